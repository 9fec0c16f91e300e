// Stand-in for a Merkmal of the survey description (outside library, served by no registry).
package de.statspez.sdf.generator.meta.generated;

public class MetaSDFMerkmal {
	private final String name;
	private final long laenge;

	public MetaSDFMerkmal(String name, long laenge) {
		this.name = name;
		this.laenge = laenge;
	}

	public String getName() {
		return name;
	}

	public long getLaenge() {
		return laenge;
	}
}
