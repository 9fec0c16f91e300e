// Stand-in for the plausibility runtime's record (outside library, served by no registry).
package de.statspez.pleditor.generator.runtime.plausi;

public interface SatzInterface {
	String getString(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
			WertNichtTypgerechtException;

	boolean hatWert(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;
}
