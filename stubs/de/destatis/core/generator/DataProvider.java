// Stand-in for the survey document generator's data provider (outside library, served by no registry).
package de.destatis.core.generator;

public interface DataProvider {
	/**
	 * The provider of a structure's content, or null when there is no such structure.
	 */
	DataProvider getDataProvider(StructureDescriptor structure);

	String getFieldValue(FieldDescriptor field);

	void close();
}
