// Stand-in for the plausibility runtime's access to CSV reference files (outside library, served by
// no registry): the project supplies the reading.
package de.statspez.pleditor.generator.runtime.refdat.csv;

import java.io.IOException;
import java.util.List;

public abstract class CSVReferenzDateiVerwaltung {
	/**
	 * The names of the reference files, each the name of the Merkmal it checks.
	 */
	public abstract String[] getReferenzdateien();

	/**
	 * The allowed values of one reference file; empty when this access has no file of that name.
	 */
	public abstract List<String> getWerte(String referenzdatei) throws IOException;
}
