// Stand-in for the plausibility runtime's error (outside library, served by no registry).
package de.statspez.pleditor.generator.runtime.plausi;

public class PlausiFehler {
	private final String fehlerId;
	private final String fehlertextKurz;
	private final String korrekturhinweis;
	private final FeldDeskriptorInterface[] felder;

	public PlausiFehler(String fehlerId, String fehlertextKurz, String korrekturhinweis, FeldDeskriptorInterface... felder) {
		this.fehlerId = fehlerId;
		this.fehlertextKurz = fehlertextKurz;
		this.korrekturhinweis = korrekturhinweis;
		this.felder = felder;
	}

	public String[] getAbschnittInfos() {
		return new String[0];
	}

	/**
	 * 1: a Muss-Fehler, the only kind this stand-in finds.
	 */
	public int getFehlerArt() {
		return 1;
	}

	public int getFehlerGewicht() {
		return 1;
	}

	public String getFehlerId() {
		return fehlerId;
	}

	public int getFehlerInfoTyp() {
		return 0;
	}

	public String getFehlerKorrekturhinweis() {
		return korrekturhinweis;
	}

	public String getFehlerSchluessel() {
		return fehlerId;
	}

	public String getFehlertextKurz() {
		return fehlertextKurz;
	}

	/**
	 * Empty: this stand-in's errors have a short text only.
	 */
	public String getFehlertextLang() {
		return "";
	}

	public FeldDeskriptorInterface[] getFelder() {
		return felder;
	}

	public Throwable getLaufzeitException() {
		return null;
	}
}
