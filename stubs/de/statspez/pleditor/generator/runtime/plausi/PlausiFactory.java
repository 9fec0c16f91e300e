// Stand-in for the plausibility runtime's factory (outside library, served by no registry). Its
// check compares each Merkmal that has a reference file with the values that file allows.
package de.statspez.pleditor.generator.runtime.plausi;

import de.statspez.pleditor.generator.runtime.refdat.ReferenzDateiVerwalter;

public class PlausiFactory {
	/**
	 * One check serves every survey: each value that the Merkmal's reference file does not list is
	 * an error; empty values are not checked.
	 */
	public PlausiInterface createPlausi(String erhebung) {
		return (satz, kontext) -> {
			ReferenzDateiVerwalter verwalter = kontext.getReferenzDateien();
			for (String merkmal : verwalter.getReferenzdateien()) {
				FeldDeskriptorInterface feld = () -> merkmal;
				String wert = satz.hatWert(feld) ? satz.getString(feld) : null;
				if (wert != null && !wert.isEmpty() && !verwalter.getWerte(merkmal).contains(wert))
					kontext.addFehler(new PlausiFehler(erhebung + "." + merkmal, "Wert '" + wert + "' von " + merkmal
							+ " ist nicht zulässig", "Wert aus der Referenzdatei " + merkmal + " eintragen", feld));
			}
		};
	}
}
