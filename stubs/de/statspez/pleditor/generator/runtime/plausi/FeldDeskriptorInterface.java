// Stand-in for the plausibility runtime's field descriptor (outside library, served by no registry).
package de.statspez.pleditor.generator.runtime.plausi;

public interface FeldDeskriptorInterface {
	/**
	 * The field's name in the record, such as "EF3".
	 */
	String getFeldNameDSB();
}
