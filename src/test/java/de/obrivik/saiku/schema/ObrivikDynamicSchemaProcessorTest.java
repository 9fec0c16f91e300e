/*
 * Checks the dynamic schema processor against a database loaded from the example SQL before each
 * test. A custom.xml next to the schema groups source ids under member names per level. The
 * processor is expected to write those names into a column of the dimension table, add a matching
 * level to the Mondrian schema, and keep the result in mondrian_schema, so an unchanged custom
 * file serves the stored schema again. Tests edit the copies of custom.xml and schema.xml under
 * target/test-classes, and restoreCustomXml puts both back after every test, because these files
 * are shared by all tests.
 */
package de.obrivik.saiku.schema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import de.obrivik.examples.MondrianExample;

import mondrian.olap.Connection;
import mondrian.olap.Result;
import mondrian.olap.Util;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class ObrivikDynamicSchemaProcessorTest {
	/**
	 * A res: location on the test classpath. Its files are the copies under target/test-classes
	 * that the tests rewrite.
	 */
	static final String SCHEMA = "res:mondrian/schema.xml";
	static final File CUSTOM = new File("target/test-classes/mondrian/custom.xml");
	static final File SCHEMA_FILE = new File("target/test-classes/mondrian/schema.xml");
	DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:postgresql://localhost:5432/obrivik", "obrivik", "CHANGE_ME");
	JdbcTemplate jt = new JdbcTemplate(ds);
	ObrivikDynamicSchemaProcessor processor = new ObrivikDynamicSchemaProcessor();
	String custom;

	@Before
	public void sampleRows() throws Exception {
		// Runs the whole sample script in one call. The first-run counts below rely on it leaving
		// mondrian_schema empty.
		jt.execute(new String(Files.readAllBytes(Paths.get("examples/mondrian/sample.sql")), StandardCharsets.UTF_8));
		// The pristine custom text is kept in memory. Tests derive variants from it with replace,
		// and @After writes it back.
		custom = new String(Files.readAllBytes(Paths.get("examples/mondrian/custom.xml")), StandardCharsets.UTF_8);
		processor.setDataSource(ds);
	}

	@After
	public void restoreCustomXml() throws Exception {
		writeCustom(custom);
		// The schema copy is restored as well, because one test rewrites it.
		Files.copy(Paths.get("examples/mondrian/schema.xml"), SCHEMA_FILE.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	void writeCustom(String text) throws Exception {
		Files.write(CUSTOM.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * An empty property list, so only the schema location, the custom file and the database decide
	 * the result.
	 */
	String process() throws Exception {
		return processor.processSchema(SCHEMA, new Util.PropertyList());
	}

	int storedSchemas() {
		return jt.queryForObject("select count(*) from mondrian_schema", Integer.class);
	}

	/**
	 * Runs MDX through a live Mondrian connection on the customized schema. It expects three
	 * Fachgruppe members, MINT first with 30 facts and the third member with 7.
	 */
	@Test
	public void mondrianGroupsTheFactsByTheCustomLevel() throws Exception {
		Connection connection = MondrianExample.connect();
		Result result = connection.execute(connection.parseQuery(
				"select {[Measures].[Anzahl]} on columns, {[studiengang.Fachgruppe].[Fachgruppe].Members} on rows from [Studierende]"));
		assertEquals(3, result.getAxes()[1].getPositions().size());
		assertEquals("MINT", result.getAxes()[1].getPositions().get(0).get(0).getName());
		assertEquals("30", result.getCell(new int[] { 0, 0 }).getFormattedValue());
		assertEquals("7", result.getCell(new int[] { 0, 2 }).getFormattedValue());
		connection.close();
	}

	/**
	 * The stored count stays 1 when the same custom file is processed again and becomes 2 once the
	 * file changes. Adding 4 to the list that holds LAT moves apnr 4 from the empty member
	 * Sonstige to Sprachen.
	 */
	@Test
	public void firstRunCustomizesAndStoresThenTheStoredSchemaIsServed() throws Exception {
		String first = process();
		assertTrue(first, first.contains("<Hierarchy hasAll=\"true\" caption=\"Fachgruppe\" name=\"Fachgruppe\""));
		assertEquals("Sprachen", jt.queryForObject("select fachgruppe from dim_studiengang where apnr = 3", String.class));
		assertEquals("Sonstige", jt.queryForObject("select fachgruppe from dim_studiengang where apnr = 4", String.class));
		assertEquals(1, storedSchemas());
		assertEquals(first, process());
		assertEquals(1, storedSchemas());
		writeCustom(custom.replace("\"LAT\"", "\"LAT\", 4"));
		process();
		assertEquals(2, storedSchemas());
		assertEquals("Sprachen", jt.queryForObject("select fachgruppe from dim_studiengang where apnr = 4", String.class));
	}

	/**
	 * With LAT replaced by an id that cannot be resolved, the original schema is served (compared
	 * without whitespace) and stored with an empty customization. After a good run, a custom file
	 * whose level cannot be applied keeps the last customized schema in use.
	 */
	@Test
	public void customXmlThatCannotBeAppliedLeavesTheOriginalSchema() throws Exception {
		String original = new String(Files.readAllBytes(Paths.get("examples/mondrian/schema.xml")), StandardCharsets.UTF_8);
		writeCustom(custom.replace("\"LAT\"", "\"UNKNOWN\""));
		String served = process();
		assertFalse(served.contains("Fachgruppe"));
		assertEquals("", jt.queryForObject("select customization from mondrian_schema", String.class));
		assertEquals(original.replaceAll("\\s", ""), served.replaceAll("\\s", ""));
		writeCustom(custom);
		assertTrue(process().contains("Fachgruppe"));
		writeCustom("<customization><dimension name=\"Studiengang\"><level name=\"x\"><member name=\"a\">\"NO\"</member></level></dimension></customization>");
		assertTrue("the previous customized schema stays in use", process().contains("Fachgruppe"));
	}

	/**
	 * With an empty custom file, an edit to schema.xml is served and the Fachgruppe level
	 * disappears, so an empty file does not fall back to the stored customized schema.
	 */
	@Test
	public void aChangedSchemaFileIsServedWhenTheCustomFileIsEmpty() throws Exception {
		assertTrue(process().contains("Fachgruppe"));
		writeCustom("");
		String changed = new String(Files.readAllBytes(SCHEMA_FILE.toPath()), StandardCharsets.UTF_8).replace("Insgesamt", "Alle");
		Files.write(SCHEMA_FILE.toPath(), changed.getBytes(StandardCharsets.UTF_8));
		String served = process();
		assertTrue(served, served.contains("Alle") && !served.contains("Fachgruppe"));
	}

	/**
	 * The space in the folder name must still lead to the schema and to the custom.xml copied
	 * beside it.
	 */
	@Test
	public void aSchemaInAFolderWithSpacesIsCustomized() throws Exception {
		Path folder = Files.createDirectories(Paths.get("target/test-classes/mondrian space"));
		Files.copy(SCHEMA_FILE.toPath(), folder.resolve("schema.xml"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(CUSTOM.toPath(), folder.resolve("custom.xml"), StandardCopyOption.REPLACE_EXISTING);
		assertTrue(processor.processSchema("res:mondrian space/schema.xml", new Util.PropertyList()).contains("Fachgruppe"));
	}

	/**
	 * customize runs on an inline schema. With addToBaseHierarchy, the second dimension's
	 * hierarchy switches its table to dim_studiengang and gets Fachgruppe inserted between Bereich
	 * and Studiengang, just above its last level.
	 */
	@Test
	public void levelAddedToTheBaseHierarchyStandsAboveItsLastLevel() throws Exception {
		String schema = "<Schema name=\"S\">\n<Dimension name=\"semester\">\n<Hierarchy hasAll=\"true\">\n<Table name=\"fact_studierende\" />\n"
				+ "<Level name=\"Semester\" column=\"studiengang\" />\n</Hierarchy>\n</Dimension>\n"
				+ "<Dimension name=\"studiengang\" caption=\"Studiengang\">\n<Hierarchy hasAll=\"true\" primaryKey=\"apnr\">\n<Table name=\"dim_bp_apnr\" />\n"
				+ "<Level name=\"Bereich\" column=\"sortorder\" />\n<Level name=\"Studiengang\" column=\"apnr\" />\n</Hierarchy>\n</Dimension>\n</Schema>";
		String customized = processor.customize(custom.replace("emptyMember", "addToBaseHierarchy=\"true\" emptyMember"), schema);
		Element hierarchy = new SAXBuilder().build(new java.io.StringReader(customized)).getRootElement().getChildren("Dimension").get(1).getChild("Hierarchy");
		assertEquals("dim_studiengang", hierarchy.getChild("Table").getAttributeValue("name"));
		List<Element> levels = hierarchy.getChildren("Level");
		assertEquals("Bereich Fachgruppe Studiengang", levels.get(0).getAttributeValue("name") + " " + levels.get(1).getAttributeValue("name") + " "
				+ levels.get(2).getAttributeValue("name"));
	}

	/**
	 * An apostrophe in a member name must reach the column intact, and the quoted id "4" is taken
	 * as a source id just as the number 4 is. apnr 3 in the renamed group keeps sort value 1.
	 */
	@Test
	public void memberNamesWithApostrophesAndUntranslatedSourceIdsAreMapped() throws Exception {
		writeCustom(custom.replace("Sprachen", "Master's").replace("\"LAT\"", "\"LAT\", \"4\""));
		assertTrue(process().contains("Fachgruppe"));
		assertEquals("Master's", jt.queryForObject("select fachgruppe from dim_studiengang where apnr = 4", String.class));
		assertEquals(1, jt.queryForObject("select fachgruppe_sort from dim_studiengang where apnr = 3", Integer.class).intValue());
	}

	/**
	 * getLevelMappings returns pairs of SQL and parameter. Index 0 sets MINT for apnr 1 and 2,
	 * index 2 maps LAT to apnr 3 for Sprachen, index 3 sets the sort value through the member
	 * name, and index 4 fills rows still null with the empty member Sonstige. stringToLowerAlpha
	 * keeps only letters, lower-cased, so "Fach-Gruppe 2" becomes fachgruppe. An empty custom text
	 * leaves the schema untouched.
	 */
	@Test
	public void levelMappingsTranslateSourceIdsAndFillTheEmptyMember() throws Exception {
		Element level = new SAXBuilder().build(new java.io.StringReader(custom)).getRootElement().getChild("dimension").getChild("level");
		List<Object[]> sql = processor.getLevelMappings(level, "studiengang", "fachgruppe", "dim_studiengang");
		assertArrayEquals(new Object[] { "UPDATE dim_studiengang SET fachgruppe=? WHERE apnr IN (1,2)", "MINT" }, sql.get(0));
		assertArrayEquals(new Object[] { "UPDATE dim_studiengang SET fachgruppe_sort=1 WHERE fachgruppe = ?", "Sprachen" }, sql.get(3));
		assertArrayEquals(new Object[] { "UPDATE dim_studiengang SET fachgruppe=? WHERE apnr IN (3)", "Sprachen" }, sql.get(2));
		assertArrayEquals(new Object[] { "UPDATE dim_studiengang SET fachgruppe=? WHERE fachgruppe is null", "Sonstige" }, sql.get(4));
		assertEquals("fachgruppe", ObrivikDynamicSchemaProcessor.stringToLowerAlpha("Fach-Gruppe 2"));
		assertEquals("<Schema/>", processor.customize("", "<Schema/>"));
	}
}
