package de.obrivik.stat.pl;

import de.statspez.pleditor.generator.runtime.refdat.csv.CSVReferenzDateiVerwaltung;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads the reference files of the plausibility checks: the ".csv" files in one folder, each named
 * after the Merkmal it checks, with one allowed value per line (in the first column, separated by ';').
 */
public class ObrivikReferenzDateiZugriff extends CSVReferenzDateiVerwaltung {
	private static final String ENDUNG = ".csv";
	private File verzeichnis;

	public ObrivikReferenzDateiZugriff(String verzeichnis) {
		this.verzeichnis = new File(verzeichnis);
	}

	@Override
	public String[] getReferenzdateien() {
		String[] dateien = verzeichnis.list((dir, name) -> name.endsWith(ENDUNG));
		if (dateien == null)
			return new String[0];
		Arrays.sort(dateien);
		for (int i = 0; i < dateien.length; i++)
			dateien[i] = dateien[i].substring(0, dateien[i].length() - ENDUNG.length());
		return dateien;
	}

	@Override
	public List<String> getWerte(String referenzdatei) throws IOException {
		File datei = new File(verzeichnis, referenzdatei + ENDUNG);
		if (!datei.isFile())
			return Collections.emptyList();
		List<String> werte = new ArrayList<String>();
		for (String zeile : Files.readAllLines(datei.toPath(), StandardCharsets.UTF_8))
			if (!zeile.trim().isEmpty())
				werte.add(zeile.split(";")[0].trim());
		return werte;
	}
}
