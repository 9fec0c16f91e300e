// Stand-in for the survey document generator's structure descriptor (outside library, served by no registry).
package de.destatis.core.generator;

/**
 * A structure: type 1 is a message (Nachricht), type 2 a record (Satz).
 */
public class StructureDescriptor extends AbstractDescriptor {
	public StructureDescriptor(AbstractDescriptor parent, String name, int index, int type) {
		super(parent, name, index, type);
	}
}
