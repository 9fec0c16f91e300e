// Stand-in for the plausibility runtime's context (outside library, served by no registry).
package de.statspez.pleditor.generator.runtime.plausi;

import de.statspez.pleditor.generator.runtime.refdat.ReferenzDateiVerwalter;

import java.util.ArrayList;
import java.util.List;

public class PlausiKontext {
	private ReferenzDateiVerwalter referenzDateien;
	private int wertAbfrageStrategie;
	private String plausiAblauf;
	private final List<PlausiFehler> fehler = new ArrayList<PlausiFehler>();

	public void setReferenzDateien(ReferenzDateiVerwalter referenzDateien) {
		this.referenzDateien = referenzDateien;
	}

	ReferenzDateiVerwalter getReferenzDateien() {
		return referenzDateien;
	}

	public void setMerkmalsPruefungWertAbfrageStrategie(int strategie) {
		wertAbfrageStrategie = strategie;
	}

	public void setPlausiAblauf(String plausiAblauf) {
		this.plausiAblauf = plausiAblauf;
	}

	void addFehler(PlausiFehler f) {
		fehler.add(f);
	}

	/**
	 * 0 without errors, 1 (Muss-Fehler) with any.
	 */
	public int getPlausiErgebnis() {
		return fehler.isEmpty() ? 0 : 1;
	}

	public int getAnzahlFehler() {
		return fehler.size();
	}

	public PlausiFehler getFehler(int i) {
		return fehler.get(i);
	}
}
