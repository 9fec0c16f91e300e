/*
 * Abstract base for statistics records that the plausibility runtime reads through SatzInterface.
 * Subclasses supply fieldSet, the list of allowed names, and implement getString(String) and set,
 * which keep values in the shared fields map. setData is the loading path: it translates each
 * incoming key with translateFieldNameToOrig and hands it to set. Among the interface methods,
 * only getString(FeldDeskriptorInterface) and hatWert look at stored values. The other typed
 * getters return fixed defaults, and the typed setters only print their argument.
 */
package de.obrivik.stat;

import de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.statspez.pleditor.generator.runtime.plausi.SatzInterface;
import de.statspez.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class StatisticsBase implements SatzInterface {

	/**
	 * Values keyed by translated field name, for example "EF12U1". A key with a null value still
	 * counts as present for hatWert.
	 */
	protected Map<String, String> fields;
	{ fields = new HashMap<String, String>(); }

	/**
	 * Null until a subclass initializer or setFieldSet assigns it. The subclasses' contains and
	 * indexOf checks depend on it being set.
	 */
	protected List<String> fieldSet;

	protected StatisticsBase() {
		super();
	}

	/**
	 *Kategorien der unterstützten Verteilungen der Studierendenstatistik
	 * 
	 *         Typ der Zusammenfassung der Verteilung
	 */
	public enum DistributionType {
		/**
		 * Each 1990/2016 pair shares one description, so the description alone does not tell the
		 * years apart.
		 */
		COMPLETE1990("Studierende_Pruefungen"), COMPLETE2016("Studierende_Pruefungen"),

		STUDENTS1990("Studierende"), STUDENTS2016("Studierende"),

		EXAMINATIONS1990("Pruefungen"), EXAMINATIONS2016("Pruefungen"),

		GUEST_LISTENERS("Gasthoerer");

		private String description;

		/**
		 * Konstruktor
		 * 
		 * @param description
		 *            Beschreibung der Verteilung
		 */
		private DistributionType(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	//Erwartet "ef001"
	public String translateFieldNameToOrig(String fieldName) {
		// The "ef004" match is exact and case-sensitive. Other names follow the general rule:
		// "ef012u1" gives "012u1", then "12u1", then "EF12U1". An input of "ef000" gives "EF".
		if(fieldName.equals("ef004")) return "BerichtseinheitID";

		String rest = fieldName.substring(2);
		while (rest.startsWith("0"))
			rest = rest.substring(1);
		return "EF" + rest.toUpperCase();
	}

	/**
	 * 
	 * @see de.statspez.pleditor.generator.runtime.plausi.SatzInterface#getString(de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
	 */
	public String getString(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
			WertNichtTypgerechtException {
		// The descriptor's DSB name is used as the key without translation, so it must already be
		// in the stored "EF…" form.
		String efnum = feld.getFeldNameDSB();
		String result = getString(efnum);
		return result;
	}

	public abstract String getString(String name);

	public abstract void set(String name, String value);

	/**
	 * 
	 * @see de.statspez.pleditor.generator.runtime.plausi.SatzInterface#hatWert(de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
	 */
	public boolean hatWert(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		String efnum = feld.getFeldNameDSB();
		// Reads the map directly and bypasses any subclass field or range check, so a value stored
		// by any path counts.
		return fields.containsKey(efnum);
	}

	public SatzInterface getSubSatz(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		System.out.println("getSubSatz " + feld);
		return null;
	}

	public long getLong(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		System.out.println("getLong");
		return 0l;
	}

	public int getLaenge(FeldDeskriptorInterface feld, int[] indices) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		System.out.println("getLaenge");
		return 0;
	}

	public double getDouble(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		System.out.println("getDouble");
		return 0.0;
	}

	public boolean getBool(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		System.out.println("getBool");
		return false;
	}

	public void setString(FeldDeskriptorInterface feld, String v) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		System.out.println("setString: " + v);
	}

	public void setLong(FeldDeskriptorInterface feld, long v) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		System.out.println("setLong: " + v);
	}

	public void setLeerWert(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		System.out.println("setLeerWert");
	}

	public void setDouble(FeldDeskriptorInterface feld, double v) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		System.out.println("setDouble: " + v);
	}

	public void setBool(FeldDeskriptorInterface feld, boolean v) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		System.out.println("setBool: " + v);
	}

	/**
	 * Setzt die Daten des Satzes
	 * 
	 * @param efVarsAndValues
	 *            Map<efname, value>
	 */
	public void setData(Map<String, String> efVarsAndValues) {
		// Rejected keys are only logged by set, and the caller is not told. When two keys
		// translate to the same name, such as "ef01" and "ef1", the one iterated later overwrites
		// the earlier one.
		for (Map.Entry<String, String> entry : efVarsAndValues.entrySet()) {
			set(this.translateFieldNameToOrig(entry.getKey()), entry.getValue());
		}
	}

	public Set<String> getFieldNames() {
		// Returns the map's live key view: later sets show up in it, and removing from it removes
		// stored values.
		return fields.keySet();
	}

	public List<String> getFieldSet() {
		return fieldSet;
	}

	public void setFieldSet(List<String> fieldSet) {
		// The given list is used as it stands for later contains and indexOf checks.
		this.fieldSet = fieldSet;
	}

}
