// Stand-in for the plausibility runtime's reference file registry (outside library, served by no registry).
package de.statspez.pleditor.generator.runtime.refdat;

import de.statspez.pleditor.generator.runtime.refdat.csv.CSVReferenzDateiVerwaltung;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ReferenzDateiVerwalter {
	private final List<CSVReferenzDateiVerwaltung> zugriffe = new ArrayList<CSVReferenzDateiVerwaltung>();

	public void registriereReferenzdateiZugriff(CSVReferenzDateiVerwaltung zugriff) {
		zugriffe.add(zugriff);
	}

	public Set<String> getReferenzdateien() {
		Set<String> namen = new LinkedHashSet<String>();
		for (CSVReferenzDateiVerwaltung zugriff : zugriffe)
			for (String name : zugriff.getReferenzdateien())
				namen.add(name);
		return namen;
	}

	/**
	 * The allowed values of the reference file of that name, from every registered access.
	 */
	public Set<String> getWerte(String referenzdatei) throws IOException {
		Set<String> werte = new LinkedHashSet<String>();
		for (CSVReferenzDateiVerwaltung zugriff : zugriffe)
			werte.addAll(zugriff.getWerte(referenzdatei));
		return werte;
	}
}
