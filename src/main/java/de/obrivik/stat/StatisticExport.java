/*
 * Exports the rows of one of three fixed SQL queries as DatML/Raw XML, semicolon-separated CSV or
 * fixed-width text, and runs plausibility checks on them, storing the errors in the
 * sos_stat_plausi table. The class is its own DataProvider and SurveyResourceProvider: during XML
 * generation the generator calls back into getDataProvider and getFieldValue, which read rows
 * lazily through getNextRow from the row set that doQuery fills. The cursor fields (rs,
 * currentRow, currentIndex, startIndex, endIndex, columnNames) are shared by every row-reading
 * path, so generate, getCsvData, getFixedSizeData and getData each call doQuery first to reset
 * them. setDataSource must be called before any query runs, because jt stays null until then.
 */
package de.obrivik.stat;

import com.google.common.base.CharMatcher;
import com.google.common.io.ByteSource;
import com.google.common.io.Files;

import de.destatis.core.generator.AbstractDescriptor;
import de.destatis.core.generator.DataProvider;
import de.destatis.core.generator.FieldDescriptor;
import de.destatis.core.generator.StructureDescriptor;
import de.destatis.core.generator.SurveyDataDocumentGenerator;
import de.destatis.core.generator.SurveyDataDocumentGeneratorException;
import de.destatis.core.inspector.InspectionProblem;
import de.destatis.core.inspector.InspectionReport;
import de.destatis.core.inspector.Inspector;
import de.destatis.core.resource.DatmlSdfSource;
import de.destatis.core.resource.NoResourceFoundException;
import de.destatis.core.resource.ResourceConfig;
import de.destatis.core.resource.ResourceException;
import de.destatis.core.resource.SurveyResource;
import de.destatis.core.resource.SurveyResourceProvider;
import de.statspez.pleditor.generator.runtime.plausi.PlausiFactory;
import de.statspez.pleditor.generator.runtime.plausi.PlausiInterface;
import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;
import de.statspez.pleditor.generator.runtime.plausi.SatzInterface;
import de.statspez.pleditor.generator.runtime.refdat.ReferenzDateiVerwalter;
import de.statspez.pleditor.generator.runtime.refdat.csv.CSVReferenzDateiVerwaltung;
import de.statspez.sdf.generator.meta.generated.MetaErhebungsbeschreibung;
import de.statspez.sdf.generator.meta.generated.MetaSDFMerkmal;
import de.obrivik.stat.pl.ObrivikPlausiFehler;
import de.obrivik.stat.pl.ObrivikReferenzDateiZugriff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.text.StrBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.xml.sax.InputSource;

public class StatisticExport implements DataProvider, SurveyResourceProvider {
	static private Logger logger = LoggerFactory.getLogger(StatisticExport.class);
	static private PlausiFactory factory = new PlausiFactory();
	/**
	 * The constructor picks one of these queries by index and appends the optional filter and an
	 * order clause to it; a non-numeric or out-of-range index falls back to the first query.
	 */
	static private List<String> statSql = Arrays
			.asList(
					"select ef001, ef002, ef003, ef004, ef005, ef006, ef007, ef008u1, ef008u2, ef009, ef010u1, ef010u2, "
							+ "ef011u1, ef011u2, ef012, ef013, ef014, ef015, ef016, ef017, ef018, ef019, ef020, ef021, "
							+ "ef022, ef023, ef024, ef025, ef026, ef027, ef028, ef029, ef030, ef031, ef032, ef033, "
							+ "ef034, ef035, ef036, ef037, ef038, ef039, ef040, ef041, ef042, ef043, ef044, ef045, "
							+ "ef046, ef047, ef048, ef049, ef050, ef051, ef052, ef053, ef054, ef055, ef056, ef057, "
							+ "ef058, ef059, ef060, ef061, ef062, ef063, ef064, ef065u1, ef065u2, ef066, ef067, ef068, "
							+ "ef069, ef070, ef071, ef072, ef073, ef074, ef075, ef076, ef077, ef078, ef079, ef080, "
							+ "ef081, ef082, ef083, ef084, ef085, ef086, ef087, ef088, ef089, ef090, ef091, ef092, "
							+ "ef093, ef094, ef095, ef096, ef097, ef098, ef099, ef100, ef101, ef102, ef103, ef104, "
							+ "ef105, ef106, ef107, ef108, ef109, ef110, ef111u1, ef111u2, ef112, ef113, ef114, "
							+ "ef115, ef116, ef117, ef118, ef119, ef120, ef121, ef122, ef123, ef124, ef125, ef126, "
							+ "ef127, ef128, ef129, ef130, ef131, ef132, ef133, ef134, ef135, ef136, ef137, ef138, "
							+ "ef139, ef140, ef141, ef142, ef143, ef144, ef145, ef146, ef147, ef148, ef149, ef150, "
							+ "ef151, ef152 from sos_stat",
					"SELECT ef001 , ef002 , ef003 , ef004 , ef005 , ef006 , ef007 , ef008u1 , ef008u2 , ef008u3 , ef009 , ef010 , ef011 , ef012u1 , "
							+ "ef012u2 , ef013u1 , ef013u2 , ef014 , ef015 , ef016 , ef017 , ef018 , ef019 , ef020 , ef021 , ef022 , ef023 , ef024 , ef025 , "
							+ "ef026 , ef027 , ef028 , ef029 , ef030 , ef031 , ef032 , ef033 , ef034u1 , ef034u2 , ef035 , ef036 , ef037 , ef038 , ef039 , "
							+ "ef040 , ef041 , ef042 , ef043 , ef044 , ef045 , ef046 , ef047 , ef048 , ef049 , ef050u1 , ef050u2 , ef051 , ef052 , "
							+ "ef053 , ef054 , ef055 , ef056 , ef057 , ef058 , ef059 , ef060 , ef061 , ef062 , ef063 , ef064 , ef065 , ef066 , ef067 , "
							+ "ef068 , ef069 , ef070 , ef071 , ef072 , ef073 , ef074 , ef075 , ef076 , ef077 , ef078 , ef079 , ef080 , ef081 , ef082 , ef083 , "
							+ "ef084 , ef085 , ef086 , ef087 , ef088 , ef089 , ef090 , ef091 , ef092 , ef093 , ef094 , ef095 , ef096 , ef097 , "
							+ "ef098 , ef099 , ef100 , ef101 , ef102 , ef103 , ef104 , ef105 , ef106 , ef107 , ef108 , ef109 , ef110 , ef111 , "
							+ "ef112 , ef113 , ef114 , ef115 , ef116 , ef117 , ef118 , ef119u1 , ef119u2 , ef120 , ef121 , ef122 , ef123 , ef124 , "
							+ "ef125 , ef126 , ef127 , ef128 , ef129 , ef130 , ef131 , ef132 , ef133 , ef134 , ef135 , ef136 , ef137 , ef138 , ef139 , "
							+ "ef140 , ef141 , ef142 , ef143 , ef144 , ef145 , ef146 , ef147 , ef148 , ef149 , ef150 , ef151 , ef152 , ef153 , "
							+ "ef154 , ef155 , ef156 , ef157 , ef158 , ef159 , ef160 , ef161 , ef162 , ef163 , ef164 , ef165 , ef166 , ef167 , "
							+ "ef168 , ef169 , ef170 , ef171 , ef172 , ef173 , ef174 , ef175 , ef176 , ef177 , ef178 , ef179 , ef180 , ef181 , "
							+ "ef182 , ef183 , ef184 , ef185 , ef186 , ef187 , ef188 , ef189 , ef190 , ef191 , ef192 , ef193 , ef194 , ef195 , "
							+ "ef196 , ef197 , ef198 , ef199 "
							+ "FROM sos_astat",
					"SELECT ef001, ef002, ef003, ef004, ef005, ef006u1, ef006u2, ef007, ef008, ef009, ef010, ef011, ef012 "
							+ "FROM sos_astat_guest");
	/**
	 * This caps the number of collected errors in doPlausi, not the number of records; it is
	 * checked before each record, so the total can exceed it by the errors of the last record
	 * checked.
	 */
	private static int MAX_PLAUSI_COUNT = 1000;

	/**
	 * Each format carries a mime type, a content type and a file extension; UNKNOWN has empty
	 * strings for all three.
	 */
	public enum ExportFormat {
		XML("text/xml", "text/xml", "xml"), CSV("text/csv", "text/comma-separated-values", "csv"), TXT("text/plain", "text/plain",
				"txt"), ZIP("application/zip", "application/zip", "zip"), UNKNOWN("", "", "");

		private String mime;
		private String content;
		private String extension;

		private ExportFormat(String mime, String content, String extension) {
			this.mime = mime;
			this.content = content;
			this.extension = extension;
		}

		public String getMimeType() {
			return mime;
		}

		public String getContentType() {
			return content;
		}

		public String getExtension() {
			return extension;
		}

		/**
		 * Only the mime type is compared, so "text/comma-separated-values" (the CSV content type)
		 * and null both give UNKNOWN.
		 */
		public static ExportFormat getForMimeType(String mimeType) {
			if (CSV.getMimeType().equals(mimeType))
				return CSV;
			if (XML.getMimeType().equals(mimeType))
				return XML;
			if (TXT.getMimeType().equals(mimeType))
				return TXT;
			if (ZIP.getMimeType().equals(mimeType))
				return ZIP;
			return UNKNOWN;
		}
	}

	JdbcTemplate jt;
	DataSource dataSource;
	/**
	 * A disconnected row set from the last doQuery; it is replaced on every query.
	 */
	SqlRowSet rs;
	/**
	 * Maps trimmed column names to trimmed values for the row under the cursor; a new map is built
	 * per row.
	 */
	Map<String, String> currentRow;
	/**
	 * Zero-based index of the last row read since doQuery, or -1 before the first row.
	 */
	int currentIndex = -1;
	/**
	 * -1 means no upper limit; otherwise getNextRow stops once currentIndex equals this value, so
	 * the row with this index is the last one returned.
	 */
	int endIndex = -1;
	/**
	 * -1 means start at the first row; otherwise doQuery skips the rows before it, e.g. 5 consumes
	 * rows 0 to 4 and leaves currentIndex at 4, so the next row read is row 5.
	 */
	int startIndex = -1;
	String columnNames[];
	SurveyDataDocumentGenerator generator;
	Properties metaData = new Properties();
	String configDir;
	String sdf;
	String resourceId;
	String sql;
	/**
	 * These defaults are passed to the generator in the constructor; the setters keep field and
	 * generator in step.
	 */
	short sdfValidationMode = 0;
	short sdfMetaValidationMode = 10;
	MetaErhebungsbeschreibung meta;
	/**
	 * Filled by getSurveyResource and keyed by merkmal name; fixed-width output needs it.
	 */
	Map<String, MetaSDFMerkmal> merkmale;

	StatisticsBase.DistributionType distributionType;

	/**
	 * Builds the query text, loads the metadata properties from
	 * configDir/conf/<properties>.properties and configures the generator with the sdfmeta and sdf
	 * directories under configDir. A failed properties load is only logged, which leaves metaData
	 * empty so that metadata fields later come back as null.
	 */
	public StatisticExport(StatisticsBase.DistributionType distributionType, String configDir, String sdf, String properties,
			String staticSqlNumber, String sqlFilterClause) {
		this.distributionType = distributionType;
		try {
			// Integer.parseInt(null) throws NumberFormatException, so a null number also selects
			// the first query; a negative index is caught as IndexOutOfBoundsException.
			sql = statSql.get(Integer.parseInt(staticSqlNumber));
		} catch (NumberFormatException e) {
			sql = statSql.get(0);
		} catch (IndexOutOfBoundsException e) {
			sql = statSql.get(0);
		}
		// The filter is placed before the order clause added next, so it must be a plain condition
		// without its own ordering.
		if (sqlFilterClause != null)
			sql += " where " + sqlFilterClause;
		if (distributionType == StatisticsBase.DistributionType.GUEST_LISTENERS) {
			sql += " order by ef004";
		} else {
			sql += " order by ef006";
		}
		this.configDir = configDir;
		this.sdf = sdf;
		resourceId = "1" + sdf;
		try (InputStream in = new FileInputStream(configDir + File.separator + "conf" + File.separator + properties + ".properties")) {
			metaData.load(in);
		} catch (Exception e) {
			logger.error("Problem reading survey.properties", e);
		}

		ResourceConfig resourceConfig = new ResourceConfig();
		resourceConfig.setSdfMetaDir(configDir + File.separator + "sdfmeta");
		resourceConfig.setSurveyDir(configDir + File.separator + "sdf");
		generator = new SurveyDataDocumentGenerator(resourceConfig);
		generator.setSurveyResourceProvider(this);
		generator.setSDFValidationMode(sdfValidationMode);
		generator.setSDFMetaValidationMode(sdfMetaValidationMode);
	}

	/**
	 * Resets the cursor and lets the generator pull records through getDataProvider and
	 * getFieldValue; generator failures become unchecked exceptions.
	 */
	public void generate(OutputStream out) {
		doQuery();
		try {
			generator.generate(this, out, "2.0");
		} catch (SurveyDataDocumentGeneratorException e) {
			logger.error("Couldn't generate DatML/Raw", e);
			throw new RuntimeException("Couldn't generate DatML/Raw", e);
		}
	}

	/**
	 * Columns that have no merkmal in the SDF are left out of the line. Each value is padded on
	 * the left with spaces to the merkmal length, e.g. "42" with length 5 gives "   42";
	 * StrBuilder drops characters on the left when a value is longer, and a null value gives only
	 * spaces. merkmale must have been filled by getSurveyResource first.
	 */
	public StringBuffer generateFixedSizeRecord(StatisticsBase record) {
		StrBuilder result = new StrBuilder();
		for (String columnName : columnNames) {
			String merkmalName = record.translateFieldNameToOrig(columnName);
			MetaSDFMerkmal m = merkmale.get(merkmalName);
			if (m != null) {
				logger.debug("Merkmal: {}, Länge: {}", columnName, m.getLaenge());
				String value = record.getString(m.getName());
				result.appendFixedWidthPadLeft(value, (int) m.getLaenge(), ' ');
			}
		}
		return result.toStringBuffer();
	}

	/**
	 * The separator follows every value, including the last, and nothing is quoted or escaped;
	 * StrBuilder appends nothing for null, so values "a", null and "c" give "a;;c;".
	 */
	private StringBuffer generateCsvRecord(StatisticsBase record, String sep) {
		StrBuilder result = new StrBuilder();
		for (int i = 0; i < columnNames.length; i++) {
			String merkmalName = record.translateFieldNameToOrig(columnNames[i]);
			result.append(record.getString(merkmalName));
			result.append(sep);
		}
		return result.toStringBuffer();
	}

	/**
	 * The SDF is loaded first so that merkmale holds the field lengths; if it can't be read, the
	 * error is logged and nothing is written.
	 */
	public void getFixedSizeData(OutputStream out) {
		try {
			getSurveyResource(null, null, null);
		} catch (NoResourceFoundException e) {
			logger.error("Couldn't get survey resource", e);
			return;
		}
		doQuery();
		StatisticsBase record = next();
		while (record != null) {
			StringBuffer line = generateFixedSizeRecord(record);
			try {
				// getBytes uses the platform default charset.
				out.write(line.toString().getBytes());
				out.write('\n');
			} catch (IOException e) {
				logger.warn("Couldn't write fíxed size data", e);
				throw new RuntimeException("Couldn't write fíxed size data", e);
			}
			record = next();
		}
	}

	/**
	 * Writes one line per record with no header row; unlike the fixed-width path it does not load
	 * the SDF.
	 */
	public void getCsvData(OutputStream out) {
		doQuery();
		StatisticsBase record = next();
		while (record != null) {
			StringBuffer line = generateCsvRecord(record, ";");
			try {
				out.write(line.toString().getBytes());
				out.write('\n');
			} catch (IOException e) {
				logger.warn("Couldn't write fíxed size data", e);
				throw new RuntimeException("Couldn't write fíxed size data", e);
			}
			record = next();
		}
	}

	/**
	 * Only these three mime types are handled; any other value throws, and a null mimeType throws
	 * NullPointerException from the string switch.
	 */
	public void getOutput(String mimeType, OutputStream out) {
		switch (mimeType) {
		case "text/xml":
			generate(out);
			break;
		case "text/csv":
			getCsvData(out);
			break;
		case "text/plain":
			getFixedSizeData(out);
			break;
		default:
			throw new RuntimeException("Unknown mime-type: " + mimeType);
		}
	}

	/**
	 * Returns null when the inspection throws, since the exception is only logged, so callers must
	 * handle a null report.
	 */
	public InspectionReport getInspectionReport(InputStream inputStream, int inspectionLevel) {
		Inspector inspector = new Inspector();
		inspector.setSurveyResourceProvider(this);
		inspector.setInspectionLevel(inspectionLevel);
		InputSource inputSource = null;
		InspectionReport report = null;
		try {
			inputSource = new InputSource(inputStream);
			report = inspector.inspect(inputSource);
		} catch (Exception e) {
			logger.error("Problem reading DatML/RAW", e);
		}
		return report;
	}

	/**
	 * The whole document is buffered in memory in the returned stream.
	 */
	public OutputStream getDatMlRaw() {
		OutputStream out = new ByteArrayOutputStream();
		generate(out);
		return out;
	}

	/**
	 * Runs the query at once, so SQL errors surface here; the output methods run it again before
	 * reading.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		jt = new JdbcTemplate(dataSource);
		doQuery();
	}

	public void setSdfValidationMode(short sdfValidationMode) {
		generator.setSDFValidationMode(sdfValidationMode);
		this.sdfValidationMode = sdfValidationMode;
	}

	public void setSdfMetaValidationMode(short sdfMetaValidationMode) {
		generator.setSDFMetaValidationMode(sdfMetaValidationMode);
		this.sdfMetaValidationMode = sdfMetaValidationMode;
	}

	/**
	 * Runs a sample flow: generate XML to a file, inspect it at level 4, write fixed-width data,
	 * then clear the plausi table and check every record, saving the errors record by record.
	 */
	public static void main(String[] args) {
		ApplicationContext ctx = new FileSystemXmlApplicationContext("test/spring/testApplicationContextPg.xml");
		StatisticExport stex = new StatisticExport(StatisticsBase.DistributionType.COMPLETE2016, "test/spring", "02060810019999000002", "survey", null, null);
		stex.setDataSource((DataSource) ctx.getBean("dataSource"));
		try (OutputStream out = new FileOutputStream(stex.getConfigDir() + File.separator + "daten_02060810019999000002.xml")) {
			stex.generate(out);
		} catch (Exception e) {
			logger.error("Couldn't generate DatML/RAW", e);
		}
		logger.debug("Successfully created DatML/RAW.");
		try (InputStream in = new FileInputStream(stex.getConfigDir() + File.separator + "daten_02060810019999000002.xml")) {
			InspectionReport report = stex.getInspectionReport(in, 4);
			List<InspectionProblem> problems = report.getProblemList();
			Integer numProblems = report.getNumOfProblems();
			Integer numDecls = report.getNumOfDeclarations();
			Integer numMsgs = report.getNumOfMessages();

			logger.warn("Probleme: {}, Nachrichten: {}, Deklarationen: {}, Probleme im Report: {}",
					numProblems, numMsgs, numDecls, "" + problems.size());
			for (InspectionProblem problem : problems) {
				problem.getPosition();
			}

		} catch (Exception e) {
			logger.error("Couldn't inspect DatML/RAW", e);
		}
		List<StatisticsBase> ses = stex.getData();
		logger.debug("Anzahl Datensätze: {}", ses.size());
		try (OutputStream out = new FileOutputStream(stex.getConfigDir() + File.separator + "daten_02060810019999000002.txt")) {
			stex.getFixedSizeData(out);
		} catch (Exception e) {
			logger.error("Couldn't generate fixed size data", e);
		}
		// Results from earlier runs are deleted so that the table holds only the errors found in
		// this run.
		stex.jt.execute("delete from sos_stat_plausi");
		for (StatisticsBase se : ses) {
			List<ObrivikPlausiFehler> errors = stex.plausi(se);
			stex.savePlausiToDb(errors);
		}
	}

	/**
	 * Re-runs the query on each call and loads its whole result into the disconnected row set,
	 * then consumes rows until currentIndex reaches startIndex - 1 so that the next read returns
	 * row startIndex.
	 */
	public void doQuery() {
		currentIndex = -1;
		currentRow = null;
		rs = jt.queryForRowSet(sql);
		SqlRowSetMetaData srsmt = rs.getMetaData();
		columnNames = srsmt.getColumnNames();
		while (currentIndex < startIndex - 1 && getNextRow())
			logger.debug("Skipping " + currentIndex);
	}

	/**
	 * Returns null once the data or endIndex is reached. The record class is chosen by
	 * distributionType and gets the current row map.
	 */
	public StatisticsBase next() {
		if (getNextRow()) {
			StatisticsBase s = getStatisticsRecord(distributionType);
			s.setData(currentRow);
			return s;
		}
		return null;
	}

	/**
	 * Loads every record, clears the plausi table, checks records until the error count reaches
	 * MAX_PLAUSI_COUNT, and saves all errors in one batch.
	 */
	public void doPlausi() {
		List<StatisticsBase> ses = getData();
		logger.debug("Anzahl Datensätze: {}", ses.size());
		jt.execute("delete from sos_stat_plausi");

		List<ObrivikPlausiFehler> allErrors = new ArrayList<ObrivikPlausiFehler>();
		Iterator<StatisticsBase> sei = ses.iterator();
		int count = 0;
		while (sei.hasNext() && count < MAX_PLAUSI_COUNT) {
			List<ObrivikPlausiFehler> errors = plausi(sei.next());
			allErrors.addAll(errors);
			count += errors.size();
		}
		savePlausiToDb(allErrors);
	}

	/**
	 * Sends one batch with one insert per error; an empty list gives a batch of size zero.
	 */
	public void savePlausiToDb(final List<ObrivikPlausiFehler> errors) {
		jt.batchUpdate(
				"insert into sos_stat_plausi (matrikelnr,fehlerid,fehlertext,korrekturhinweis,einzelfelder) " + "values (?,?,?,?,?)",
				new BatchPreparedStatementSetter() {

					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						final String fehlertextLang = errors.get(i).getFehlertextLang();
						// The long error text is stored unless it is empty, in which case the
						// short text is used.
						final String fehlertext = fehlertextLang.isEmpty() ? errors.get(i).getFehlertextKurz() : fehlertextLang;
						ps.setString(1, errors.get(i).getMatrikelNummer());
						ps.setString(2, errors.get(i).getFehlerId());
						ps.setString(3, fehlertext);
						ps.setString(4, errors.get(i).getFehlerKorrekturhinweis());
						ps.setString(5, errors.get(i).getEfList());
					}

					@Override
					public int getBatchSize() {
						return errors.size();
					}

				});
	}

	/**
	 * Reads the stored errors without touching the export cursor. Each row becomes its five
	 * columns, each followed by a space, then a newline; StringBuilder writes a null column as
	 * "null".
	 */
	public void readPlausiFromDb(final OutputStream out) {
		jt.query("select matrikelnr,fehlerid,fehlertext,korrekturhinweis,einzelfelder from sos_stat_plausi", new RowCallbackHandler() {

			@Override
			public void processRow(ResultSet rsPar) throws SQLException {
				StringBuilder stb = new StringBuilder();
				for (int i = 1; i <= 5; i++)
					stb.append(rsPar.getString(i)).append(" ");
				stb.append('\n');
				try {
					out.write(stb.toString().getBytes());
				} catch (IOException e) {
					logger.error("Couldn't write to output stream", e);
					throw new RuntimeException("Couldn't write to output stream", e);
				}
			}
		});
	}

	public void setEndIndex(int index) {
		this.endIndex = index;
	}

	public void setStartIndex(int index) {
		this.startIndex = index;
	}

	/**
	 * -1 means no limit. getNextRow runs before the limit test, so when the limit is hit one more
	 * row is consumed and dropped; maxRows 0 thus returns an empty list but still reads a row.
	 */
	public List<StatisticsBase> getData(int maxRows) {
		doQuery();
		List<StatisticsBase> ses = new ArrayList<StatisticsBase>();
		int rows = 0;
		while (getNextRow() && (maxRows == -1 || rows < maxRows)) {
			StatisticsBase s = getStatisticsRecord(distributionType);
			s.setData(currentRow);
			ses.add(s);
			rows++;
		}
		return ses;
	}

	public List<StatisticsBase> getData() {
		return getData(-1);
	}

	/**
	 * Builds a fresh plausi, reference file manager and context on every call, reading reference
	 * CSV files from configDir/astat/csv. An exception during the check is only logged, and the
	 * errors already recorded in the context are still collected.
	 */
	public List<ObrivikPlausiFehler> plausi(SatzInterface record) {
		List<ObrivikPlausiFehler> plausiErrors = new ArrayList<ObrivikPlausiFehler>();
		PlausiInterface plausi = factory.createPlausi("ERHEBUNG_STUDENTEN_PRUEFUNGEN");
		ReferenzDateiVerwalter dateiVerwalter = new ReferenzDateiVerwalter();
		PlausiKontext ctx = new PlausiKontext();
		CSVReferenzDateiVerwaltung csvRefVerw = new ObrivikReferenzDateiZugriff(
				getConfigDir() + File.separator + "astat" + File.separator + "csv");
		dateiVerwalter.registriereReferenzdateiZugriff(csvRefVerw);
		String[] refDats = csvRefVerw.getReferenzdateien();
		for (String refDat : refDats) {
			logger.debug("Referenzdatei: " + refDat);
		}
		ctx.setReferenzDateien(dateiVerwalter);
		ctx.setMerkmalsPruefungWertAbfrageStrategie(2);
		try {
			ctx.setPlausiAblauf("Ablauf_Studenten_Pruefungen");
			plausi.gesamtPlausi(record, ctx);
		} catch (Exception e) {
			logger.error("Validation with astat plausis failed.", e);
		}
		int res = ctx.getPlausiErgebnis();
		// The result code is turned into text only for the debug log; it does not change what is
		// returned.
		String plausiErgebnis = "Ergebnis der AStat Validierung: " + (res == 0 ? "Keine Fehler"
				: res == 1 ? "Muss-Fehler oder fehlende Merkmale"
						: res == 2 ? "Kann-Fehler"
								: res == 3 ? "Automatische Korrektur oder Längen Fehler"
										: res == 4 ? "Fehler Wertebereich" : "Unbekanntes Ergebnis");
		logger.debug(plausiErgebnis);

		for (int i = 0; i < ctx.getAnzahlFehler(); i++) {
			// Each error gets the value of field EF6 of the record as its matrikel number, so
			// record must be a StatisticsBase or the cast throws.
			ObrivikPlausiFehler sxPlFehler = new ObrivikPlausiFehler(ctx.getFehler(i));
			sxPlFehler.setMatrikelNummer(((StatisticsBase) record).getString("EF6"));
			plausiErrors.add(sxPlFehler);
		}
		return plausiErrors;
	}

	/**
	 * Nothing to release: the row set is disconnected and the data source is not owned here.
	 */
	@Override
	public void close() {
	}

	@Override
	public DataProvider getDataProvider(StructureDescriptor structure) {
		String path = AbstractDescriptor.getCustomNamesPathString(structure);
		if (path.equals("Nachricht[1]"))
			return null;
		logger.debug("getDataProvider: {}", path);
		// type 2: record structure
		if (structure.getType() == 2) {
			logger.debug("RECORD {}", structure.getIndex());
			int index = structure.getIndex();
			if (startIndex != -1)
				index += startIndex;
			// rs.isLast() is true once the cursor sits on the final row, so no record structure
			// follows the last row read.
			if (rs.isLast() || endIndex != -1 && index > endIndex)
				return null;
		}
		return this;
	}

	@Override
	public String getFieldValue(FieldDescriptor field) {
		String path = AbstractDescriptor.getCustomNamesPathString(field);
		logger.debug("getFieldValue: {}", path);
		// type 2: metadata field, taken from the properties
		if (field.getType() == 2) {
			logger.debug("Type: Metadata Value: {}", metaData.getProperty(path));
			return metaData.getProperty(path);
		}
		int endPos = path.lastIndexOf('.');
		String parentPath = "";
		if (endPos > 0)
			parentPath = path.substring(0, endPos);
		String fieldName = path.substring(endPos + 1);
		fieldName = translateFieldName(fieldName);

		return getFromRow(parentPath, fieldName);
	}

	@Override
	public SurveyResource getSurveyResource(String statId, String reportingPeriod, String collector) throws NoResourceFoundException {
		logger.debug("statId: {}", statId);
		logger.debug("reportingPeriod: {}", reportingPeriod);
		logger.debug("collector: {}", collector);
		ByteSource bs = Files.asByteSource(new File(configDir + File.separator + "sdf" + File.separator + sdf + ".xml"));
		SurveyResource res = null;
		try {
			res = new DatmlSdfSource(resourceId, bs.read());

			meta = res.getErhebungsbeschreibung();
			Iterator it = meta.getMerkmale();
			merkmale = new HashMap<String, MetaSDFMerkmal>();
			while (it.hasNext()) {
				MetaSDFMerkmal m = (MetaSDFMerkmal) it.next();
				logger.debug("Merkmal: {}", m.getName());
				merkmale.put(m.getName(), m);
			}
		} catch (IOException e) {
			logger.error("Problem reading sdf", e);
			throw new NoResourceFoundException("Problem reading sdf", e);
		} catch (ResourceException e) {
			logger.error("Problem getting MetaErhebungsBeschreibung", e);
			throw new NoResourceFoundException("Problem getting MetaErhebungsBeschreibung", e);
		}
		return res;
	}

	/**
	 * The digits of the last path segment give the record index, e.g. "Satz[3]" gives 3, offset by
	 * startIndex; a segment with no digits makes parseInt throw. At most one row is read per call;
	 * when the index is not ahead of currentIndex the row under the cursor is used as it is.
	 */
	private String getFromRow(String path, String fieldName) {
		int endPos = path.lastIndexOf('.');
		String satz = path.substring(endPos + 1);
		int index = Integer.parseInt(CharMatcher.DIGIT.retainFrom(satz));
		if (startIndex != -1)
			index += startIndex;
		if (index > currentIndex && !getNextRow()) {
			logger.debug("End of data reached at line {}", index);
			return null;
		}
		logger.debug("Getting data line {} field {}", index, fieldName);
		return currentRow.get(fieldName);
	}

	/**
	 * Returns false with no row set, on the last row or once endIndex is reached. Values are
	 * trimmed but nulls stay null, and a new map per row keeps earlier records' maps unchanged.
	 */
	private boolean getNextRow() {
		if (rs == null || rs.isLast() || (endIndex != -1 && (currentIndex == endIndex))) {
			logger.debug("END OF DATA for index " + currentIndex);
			return false;
		}
		Map<String, String> row = new HashMap<String, String>();
		if (rs.next()) {
			for (String columnName : columnNames) {
				String value = rs.getString(columnName);
				if (value != null)
					value = value.trim();
				row.put(columnName.trim(), value);
			}
			currentRow = row;
			currentIndex++;
			logger.debug("DATA LINE #" + currentIndex);
			return true;
		} else {
			return false;
		}
	}

	private String getConfigDir() {
		return configDir;
	}

	/**
	 * Lower-cases the name, drops its first two characters and pads the number before any "u"
	 * suffix to three digits: "EF6" gives "ef006", "EF8U1" gives "ef008u1" and "EF152" stays
	 * "ef152". "berichtseinheitid" maps to "ef004"; a name shorter than two characters makes
	 * substring throw.
	 */
	public static String translateFieldName(String origFieldName) {
		String fieldNameOrig = origFieldName.toLowerCase();
		if (fieldNameOrig.equals("berichtseinheitid"))
			return "ef004";
		String fieldName = "ef";
		String numPart = fieldNameOrig.substring(2);
		String lenNumPart = numPart;
		if (numPart.contains("u"))
			lenNumPart = numPart.substring(0, numPart.indexOf('u'));
		// pad the number before any "u" suffix to three digits
		for (int len = lenNumPart.length(); len < 3; len++)
			fieldName += "0";
		fieldName += numPart;
		return fieldName;
	}

	/**
	 * Picks the record class for the distribution type; the default case returns null.
	 */
	private static StatisticsBase getStatisticsRecord(StatisticsBase.DistributionType distributiontype) {
		StatisticsBase statisticsBase = null;
		switch (distributiontype) {
		case COMPLETE1990:
			statisticsBase = new StudentAndExaminationStatistics1990();
			break;
		case COMPLETE2016:
			statisticsBase = new StudentAndExaminationStatistics2016();
			break;
		case STUDENTS1990:
			statisticsBase = new StudentStatistics1990();
			break;
		case STUDENTS2016:
			statisticsBase = new StudentStatistics2016();
			break;
		case EXAMINATIONS1990:
			statisticsBase = new ExaminationStatistics1990();
			break;
		case EXAMINATIONS2016:
			statisticsBase = new ExaminationStatistics2016();
			break;
		case GUEST_LISTENERS:
			statisticsBase = new GuestListenerStatistics();
			break;
		default:
			break;
		}
		return statisticsBase;
	}
}
