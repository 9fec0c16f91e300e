/*
 * Wraps a PlausiFehler from the plausibility runtime and adds a Matrikelnummer, which the runtime
 * error does not carry. Most getters forward to the wrapped error. getEfs and getEfList turn the
 * error's field descriptors into names, and toString builds a readable multi-line message from
 * key, number, text and correction hint.
 */
package de.obrivik.stat.pl;

import com.google.common.base.Joiner;

import de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.statspez.pleditor.generator.runtime.plausi.PlausiFehler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ObrivikPlausiFehler {

	/**
	 * Matrikelnummer
	 */
	private String matrikelNummer;

	/**
	 * eigentlicher Fehler
	 */
	private PlausiFehler plausiFehler;

	/**
	 * Default-Konstruktor. Sollte nicht verwendet werden
	 */
	private ObrivikPlausiFehler() {
		// nop
	}

	/**
	 * Konstruktor mit {@link PlausiFehler}
	 * 
	 * @param fehler
	 */
	public ObrivikPlausiFehler(PlausiFehler fehler) {
		// With a null argument, every forwarding getter throws NullPointerException.
		this.plausiFehler = fehler;
	}

	// delegierte Methoden

	public String[] getAbschnittInfos() {
		return plausiFehler.getAbschnittInfos();
	}

	public int getFehlerArt() {
		return plausiFehler.getFehlerArt();
	}

	public int getFehlerGewicht() {
		return plausiFehler.getFehlerGewicht();
	}

	public String getFehlerId() {
		return plausiFehler.getFehlerId();
	}

	public int getFehlerInfoTyp() {
		return plausiFehler.getFehlerInfoTyp();
	}

	public String getFehlerKorrekturhinweis() {
		return plausiFehler.getFehlerKorrekturhinweis();
	}

	public String getFehlerSchluessel() {
		return plausiFehler.getFehlerSchluessel();
	}

	public String getFehlertextKurz() {
		return plausiFehler.getFehlertextKurz();
	}

	public String getFehlertextLang() {
		return plausiFehler.getFehlertextLang();
	}

	public FeldDeskriptorInterface[] getFelder() {
		return plausiFehler.getFelder();
	}

	public Throwable getLaufzeitException() {
		return plausiFehler.getLaufzeitException();
	}

	public String getMatrikelNummer() {
		return matrikelNummer;
	}

	public void setMatrikelNummer(String matrikelNummer) {
		this.matrikelNummer = matrikelNummer;
	}
	
	public List<String> getEfs() {
		// Names keep the order of the descriptor array, using each descriptor's DSB name.
		List<String> efs = new ArrayList<String>();
		for (FeldDeskriptorInterface feld: getFelder()) {
			efs.add(feld.getFeldNameDSB());
		}
		return efs;
	}
	
	public String getEfList() {
		// Joins the names as "EF1, EF2, …", then breaks lines at spaces so that they stay within
		// about 40 characters. A single name longer than that is not split.
		return WordUtils.wrap(Joiner.on(", ").join(getEfs()), 40);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// If setMatrikelNummer was never called, the header shows "null".
		result.append("Fehler " + getFehlerSchluessel() + " (Mtrknr. " + getMatrikelNummer() + "): \n");
		// An empty long text falls back to the short text. A null short text is appended as
		// "null".
		result.append(getFehlertextLang() != null && !getFehlertextLang().isEmpty() ? getFehlertextLang() : getFehlertextKurz()); //nicht alle Fehler haben einen langen Text
		result.append("\n");
		// The hint line is added only when the hint is non-null and non-empty, and it ends with
		// "\r\n", unlike the "\n" after the header and text.
		if(getFehlerKorrekturhinweis() != null && !getFehlerKorrekturhinweis().isEmpty() ) {
			result.append("Korrekturhinweis: "); //nicht immer
			result.append(getFehlerKorrekturhinweis());
			result.append("\r\n");
		}
		return result.toString();
	}
}
