/*
 * Pins the field slices of the record classes. The combined 1990 type holds the full field list,
 * while the student, examination and guest types keep only their own names, so setting any other
 * name leaves no field. Field names are translated between the lower-case column form and the
 * survey form, and reference value files are read per field from a folder.
 */
package de.obrivik.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.obrivik.stat.pl.ObrivikReferenzDateiZugriff;

import java.util.Arrays;

import org.junit.Test;

public class StatisticsRecordTest {

	/**
	 * Sets each name to "x" and returns the names the record kept, sorted as strings, so EF110
	 * comes before EF6.
	 */
	static String[] accepted(StatisticsBase record, String... names) {
		for (String name : names)
			record.set(name, "x");
		return record.getFieldNames().stream().sorted().toArray(String[]::new);
	}

	@Test
	public void recordTypesAcceptTheirSlices() {
		// 157 fields, with EF152 last at index 156.
		assertEquals(157, new StudentAndExaminationStatistics1990().getFieldSet().size());
		assertEquals(156, new StudentAndExaminationStatistics1990().getFieldSet().indexOf("EF152"));
		assertEquals(Arrays.asList("EF110", "EF6"), Arrays.asList(accepted(new StudentStatistics1990(), "EF6", "EF110", "EF111U1", "EF199")));
		assertEquals(Arrays.asList("EF111U1", "EF11U2", "EF152"),
				Arrays.asList(accepted(new ExaminationStatistics1990(), "EF11U2", "EF12", "EF110", "EF111U1", "EF152", "EF153")));
		assertEquals(Arrays.asList("EF125"), Arrays.asList(accepted(new StudentStatistics2016(), "EF125", "EF126")));
		assertEquals(Arrays.asList("EF11", "EF126", "EF199"),
				Arrays.asList(accepted(new ExaminationStatistics2016(), "EF11", "EF12", "EF125", "EF126", "EF199")));
		assertEquals(Arrays.asList("EF4", "EF6U1"), Arrays.asList(accepted(new GuestListenerStatistics(), "EF4", "EF6U1", "EF13")));
	}

	@Test
	public void unknownNamesReadAsNullAndUnsetOnesAsEmpty() {
		StatisticsBase record = new StudentStatistics1990();
		assertNull(record.getString("EF111U1"));
		assertEquals("", record.getString("EF110"));
		assertNull(new ExaminationStatistics1990().getString("EF12"));
	}

	@Test
	public void fieldNamesTranslateBothWays() {
		StatisticsBase record = new StudentAndExaminationStatistics1990();
		// ef004 becomes BerichtseinheitID for 1990 records but EF4 for guest listeners.
		// translateFieldName maps back to lower case and pads the number to three digits, so EF8U2
		// becomes ef008u2.
		assertEquals("BerichtseinheitID", record.translateFieldNameToOrig("ef004"));
		assertEquals("EF8U2", record.translateFieldNameToOrig("ef008u2"));
		assertEquals("EF4", new GuestListenerStatistics().translateFieldNameToOrig("ef004"));
		assertEquals("ef004", StatisticExport.translateFieldName("BerichtseinheitID"));
		assertEquals("ef008u2", StatisticExport.translateFieldName("EF8U2"));
		assertEquals("ef152", StatisticExport.translateFieldName("EF152"));
	}

	@Test
	public void referenceFilesAreReadFromTheirFolder() throws Exception {
		// The folder holds one reference file, for EF3, with values 1 and 2. An unknown field
		// gives an empty list, and a missing folder gives no files rather than an exception.
		ObrivikReferenzDateiZugriff zugriff = new ObrivikReferenzDateiZugriff("test/spring/astat/csv");
		assertEquals(Arrays.asList("EF3"), Arrays.asList(zugriff.getReferenzdateien()));
		assertEquals(Arrays.asList("1", "2"), zugriff.getWerte("EF3"));
		assertEquals(0, zugriff.getWerte("EF99").size());
		assertEquals(0, new ObrivikReferenzDateiZugriff("test/missing").getReferenzdateien().length);
	}
}
