// Stand-in for the plausibility runtime's check (outside library, served by no registry).
package de.statspez.pleditor.generator.runtime.plausi;

public interface PlausiInterface {
	void gesamtPlausi(SatzInterface satz, PlausiKontext kontext) throws Exception;
}
