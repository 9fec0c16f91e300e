/*
 * Exercises the statistics export on three rows seeded into each source table. Records are read
 * through a Spring data source and written as DatML XML, CSV or fixed-width text depending on the
 * mime type. They are then checked by the inspector and by plausibility rules whose findings are
 * stored in a table. export() builds a fresh StatisticExport with the same arguments each time, so
 * only the distribution type and the SQL number vary between cases.
 */
package de.obrivik.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.destatis.core.inspector.InspectionReport;
import de.obrivik.stat.StatisticsBase.DistributionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class StatisticExportTest {
	static final DriverManagerDataSource DS = new DriverManagerDataSource("jdbc:postgresql://localhost:5432/obrivik", "obrivik", "CHANGE_ME");
	JdbcTemplate jt = new JdbcTemplate(DS);

	@Before
	public void rows() {
		// All three tables get the same rows; the guest table names its sixth field ef006u1. Row
		// 3's ef004 of 99999 is one digit longer than the others, and row 2's ef003 of 7 is what
		// the plausi test expects to be flagged.
		for (String table : new String[] { "sos_stat", "sos_astat", "sos_astat_guest" }) {
			jt.update("delete from " + table);
			String ef6 = table.endsWith("guest") ? "ef006u1" : "ef006";
			jt.update("insert into " + table + " (ef001, ef003, ef004, " + ef6 + ") values ('01','1','9997','1000001'), "
					+ "('02','7','9998','1000002'), ('03','2','99999','1000003')");
		}
	}

	StatisticExport export(DistributionType type, String sqlNumber) {
		StatisticExport stex = new StatisticExport(type, "test/spring", "02060810019999000002", "survey", sqlNumber, null);
		stex.setDataSource(DS);
		return stex;
	}

	/**
	 * The bytes are decoded with the platform default charset.
	 */
	String output(StatisticExport stex, String mimeType) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		stex.getOutput(mimeType, out);
		return out.toString();
	}

	@Test
	public void datMlRawHoldsMetadataAndEveryRecord() {
		String xml = export(DistributionType.COMPLETE2016, null).getDatMlRaw().toString();
		assertTrue(xml, xml.contains("<Meta name=\"Absender\">Hochschule 9999</Meta>"));
		assertTrue(xml, xml.contains("<Merkmal name=\"EF6\">1000003</Merkmal>"));
		// Counts records by splitting on <Satz>: n occurrences give n+1 pieces.
		assertEquals(3, xml.split("<Satz>").length - 1);
		assertEquals(xml, output(export(DistributionType.COMPLETE2016, null), "text/xml"));
	}

	@Test
	public void csvAndFixedSizeRecords() {
		// One CSV line per record, with fields that have no value left as empty columns. In the
		// fixed-width text each field keeps its slot, and the five-digit 99999 appears as 9999 in
		// the third line.
		String[] csv = output(export(DistributionType.COMPLETE2016, null), "text/csv").split("\n");
		assertEquals(3, csv.length);
		assertTrue(csv[1], csv[1].startsWith("02;;7;9998;;1000002;"));
		assertEquals("0119997   1000001\n0279998   1000002\n0329999   1000003\n",
				output(export(DistributionType.COMPLETE2016, null), "text/plain"));
	}

	/**
	 * A second output from the same export must still hold all three records. generate must report
	 * the stream's IOException as a RuntimeException.
	 */
	@Test
	public void xmlAfterAnotherExportHoldsEveryRecordAndABrokenOutputIsReported() {
		StatisticExport stex = export(DistributionType.COMPLETE2016, null);
		output(stex, "text/csv");
		assertEquals(3, output(stex, "text/xml").split("<Satz>").length - 1);
		try {
			stex.generate(new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					throw new IOException("Datenträger voll");
				}
			});
			fail("the broken output was not reported");
		} catch (RuntimeException e) {
		}
	}

	@Test(expected = RuntimeException.class)
	public void unknownMimeTypeIsRefused() {
		output(export(DistributionType.COMPLETE2016, null), "application/zip");
	}

	/**
	 * Start and end index 1 keep only the second row, so both bounds are 0-based and inclusive.
	 * doQuery is called after setting them so the limit takes effect.
	 */
	@Test
	public void startAndEndIndexLimitTheRecords() {
		StatisticExport stex = export(DistributionType.COMPLETE2016, null);
		stex.setStartIndex(1);
		stex.setEndIndex(1);
		stex.doQuery();
		String xml = stex.getDatMlRaw().toString();
		assertEquals(1, xml.split("<Satz>").length - 1);
		assertTrue(xml, xml.contains("1000002"));
		assertEquals("02;;7;9998;;1000002;", output(stex, "text/csv").split("\n")[0].substring(0, 20));
	}

	/**
	 * Inspected at level 4, record 2's ef004 (BerichtseinheitID) is the only problem. Renaming EF1
	 * to the unknown EF99 in all three records raises the count to 4.
	 */
	@Test
	public void inspectionReportsValuesLongerThanTheirMerkmal() {
		StatisticExport stex = export(DistributionType.COMPLETE2016, null);
		String xml = stex.getDatMlRaw().toString();
		InspectionReport report = stex.getInspectionReport(new ByteArrayInputStream(xml.getBytes()), 4);
		assertEquals(Integer.valueOf(1), report.getNumOfProblems());
		assertEquals("Nachricht[0].Satz[2].BerichtseinheitID", report.getProblemList().get(0).getPosition());
		assertEquals(Integer.valueOf(1), report.getNumOfMessages());
		String foreign = xml.replace("name=\"EF1\"", "name=\"EF99\"");
		assertEquals(Integer.valueOf(4), stex.getInspectionReport(new ByteArrayInputStream(foreign.getBytes()), 4).getNumOfProblems());
	}

	/**
	 * Only row 2, with EF3 = 7, fails the rules. readPlausiFromDb writes one line per stored
	 * error, starting with the record's ef006 value.
	 */
	@Test
	public void plausiErrorsAreSavedAndReadBack() {
		StatisticExport stex = export(DistributionType.COMPLETE2016, null);
		stex.doPlausi();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		stex.readPlausiFromDb(out);
		String[] lines = out.toString().split("\n");
		assertEquals(1, lines.length);
		assertTrue(lines[0], lines[0].startsWith("1000002 ERHEBUNG_STUDENTEN_PRUEFUNGEN.EF3 Wert '7' von EF3"));
		assertTrue(lines[0], lines[0].endsWith(" EF3 "));
	}

	/**
	 * The SQL number follows the family: 0 for the 1990 types, 1 for 2016, 2 for guest listeners.
	 * Each type must build three records of its class, with EF1 read from ef001.
	 */
	@Test
	public void everyDistributionTypeMakesItsRecords() {
		String[][] cases = { { "COMPLETE1990", "0", "StudentAndExaminationStatistics1990" }, { "STUDENTS1990", "0", "StudentStatistics1990" },
				{ "EXAMINATIONS1990", "0", "ExaminationStatistics1990" }, { "COMPLETE2016", "1", "StudentAndExaminationStatistics2016" },
				{ "STUDENTS2016", "1", "StudentStatistics2016" }, { "EXAMINATIONS2016", "1", "ExaminationStatistics2016" },
				{ "GUEST_LISTENERS", "2", "GuestListenerStatistics" } };
		for (String[] c : cases) {
			List<StatisticsBase> records = export(DistributionType.valueOf(c[0]), c[1]).getData();
			assertEquals(c[0], 3, records.size());
			assertEquals(c[2], records.get(0).getClass().getSimpleName());
			assertEquals(c[0], "01", records.get(0).getString("EF1"));
		}
	}

	/**
	 * main runs without arguments and is expected to write the text file named after the id used
	 * in export(), and to store the single plausi error.
	 */
	@Test
	public void mainWritesTheFilesAndThePlausiRows() throws Exception {
		StatisticExport.main(new String[0]);
		String txt = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("test/spring/daten_02060810019999000002.txt")));
		assertEquals(3, txt.split("\n").length);
		assertEquals(Integer.valueOf(1), jt.queryForObject("select count(*) from sos_stat_plausi", Integer.class));
	}
}
