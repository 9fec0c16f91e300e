// Stand-in for the survey document generator's field descriptor (outside library, served by no registry).
package de.destatis.core.generator;

/**
 * A field: type 1 is a Merkmal of a record, type 2 a metadata field.
 */
public class FieldDescriptor extends AbstractDescriptor {
	public FieldDescriptor(AbstractDescriptor parent, String name, int type) {
		super(parent, name, -1, type);
	}
}
