// Stand-in for the survey document generator's descriptor (outside library, served by no registry).
package de.destatis.core.generator;

/**
 * A node of the generated document: a structure (message, record) or a field, with its parent.
 */
public abstract class AbstractDescriptor {
	private final AbstractDescriptor parent;
	private final String name;
	private final int index;
	private final int type;

	protected AbstractDescriptor(AbstractDescriptor parent, String name, int index, int type) {
		this.parent = parent;
		this.name = name;
		this.index = index;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The path of names from the top, such as "Nachricht[0].Satz[2].EF1"; an index below 0 is left out.
	 */
	public static String getCustomNamesPathString(AbstractDescriptor descriptor) {
		String own = descriptor.name + (descriptor.index < 0 ? "" : "[" + descriptor.index + "]");
		return descriptor.parent == null ? own : getCustomNamesPathString(descriptor.parent) + "." + own;
	}
}
