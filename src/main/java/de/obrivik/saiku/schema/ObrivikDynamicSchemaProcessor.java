package de.obrivik.saiku.schema;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.io.Resources;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import mondrian.olap.Util;
import mondrian.spi.impl.FilterDynamicSchemaProcessor;

import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Extends {@link FilterDynamicSchemaProcessor}. Processes schema for saiku. Use
 * a custom.xml file in the same folder as the schema file to customize dynamic
 * hierarchies (Groups).
 */
public class ObrivikDynamicSchemaProcessor extends FilterDynamicSchemaProcessor {
	public static Logger logger = Logger.getLogger(ObrivikDynamicSchemaProcessor.class);
	public static final String CUSTOM_FILE_NAME = "custom.xml";
	private JdbcTemplate jt;

	public ObrivikDynamicSchemaProcessor() {
		super();
		DataSource ds = new DriverManagerDataSource("jdbc:apache:commons:dbcp:default");
		jt = new JdbcTemplate(ds);
	}

	@Override
	protected String filter(String schemaUrl, Util.PropertyList connectInfo, InputStream stream) throws Exception {
		logger.info("Processing Mondrian schema from " + schemaUrl);
		return super.filter(schemaUrl, connectInfo, stream);
	}

	/**
	 * Customizes obrivik schema. The schema path is taken from the schema url
	 * without its first four characters and resolved as a class path resource.
	 * Customization is started from the file "custom.xml" residing in the same
	 * folder as the schema file.
	 * 
	 * The latest schema stored in the db is compared to the file schema: if the
	 * original schema stored with it and the stored customization both match the
	 * files, the db schema is used. Otherwise, if the file schema is newer than
	 * the db schema or the customization has changed, the file schema is
	 * customized and the result is stored in the db together with the original
	 * file schema and the customization.
	 * 
	 * Customization happens as follows: 1) customize file schema 2) customize db
	 * tables (dim_<dimensionname>) 3) store customized schema to db.
	 */
	@Override
	public String processSchema(String schemaUrl, Util.PropertyList connectInfo) throws Exception {
		Date dbModified = null;
		String dbSchema = null;
		String originalDbSchema = "";
		String originalFileSchema;
		String dbCustomization = null;
		String fileCustomization = "";

		String filePath = "/" + schemaUrl.substring(4); // drop the url prefix
		URL fileUrl = this.getClass().getResource(filePath);
		URL customUrl = new URL(fileUrl, CUSTOM_FILE_NAME); // beside the schema, in a folder or a jar
		try {
			fileCustomization = Resources.toString(customUrl, Charsets.UTF_8);
		} catch (FileNotFoundException e) {
			// no custom file
		}

		originalFileSchema = super.processSchema(schemaUrl, connectInfo);

		Boolean mondrianSchemaTableExists = jt.queryForObject("SELECT sp_table_exists('mondrian_schema') from xdummy;",
				Boolean.class);
		if (mondrianSchemaTableExists) {
			SqlRowSet rowSet = jt.queryForRowSet(
					"SELECT schema,original_schema,customization,created FROM mondrian_schema WHERE created = (SELECT MAX(created) FROM mondrian_schema)");
			if (rowSet.next()) {
				dbSchema = rowSet.getString(1);
				originalDbSchema = rowSet.getString(2);
				dbCustomization = rowSet.getString(3);
				dbModified = rowSet.getTimestamp(4);
			}
		}

		boolean dbSchemaUpToDate = (originalDbSchema == null || originalDbSchema.isEmpty())
				|| originalFileSchema.equals(originalDbSchema);
		boolean dbCustomizationUpToDate = fileCustomization.isEmpty()
				|| fileCustomization.equals(dbCustomization);
		boolean dbInitalSchema = dbSchema == null;

		// full customize
		if (!dbSchemaUpToDate || !dbCustomizationUpToDate) {
			if (!mondrianSchemaTableExists) {
				logger.warn(
						"Database table for schema does not exist.\nFalling back to schema file without customizations.\n Please upgrade component 'kern' (Administration).");
				return originalFileSchema;
			}
			boolean fileSchemaNewer = true;
			if (dbInitalSchema)
				logger.info("Initially saving schema to db.");
			else {
				// is file newer than schema in db?
				URLConnection connection = fileUrl.openConnection();
				long fileTime = connection.getLastModified();
				connection.getInputStream().close(); // connecting opened the file
				long dbTime = dbModified != null ? dbModified.getTime() : 0L;
				fileSchemaNewer = (fileTime - dbTime > 0);
			}

			if (fileSchemaNewer || !dbCustomizationUpToDate) {
				String customizedSchema = customize(fileCustomization, originalFileSchema);

				if (customizedSchema.equals(originalFileSchema)) {
					logger.warn("customization didn't change schema. Not saving to db!");
					logger.warn(fileCustomization);
					if (!dbInitalSchema && !fileCustomization.isEmpty()) {
						logger.warn("Using previous schema.");
						return dbSchema;
					} else {
						logger.warn("Saving schema to db with empty customization.");
						fileCustomization = "";
					}
				}
				dbSchema = customizedSchema;
				jt.update(
						"INSERT INTO mondrian_schema (schema,original_schema,customization,created, node) VALUES(?, ?, ?, ?, ?)",
						dbSchema, originalFileSchema, fileCustomization, new Date(), "NA");

				logger.info("Saving changed schema from file system to db.");
			}
		}

		if (dbSchema == null)
			return originalFileSchema;

		logger.info("Loading schema from db");
		return dbSchema;
	}

	/**
	 * Customizes the mondrian schema, i.e. adds dynamic hierarchies/levels. For
	 * every dynamic hierarchy/level, the configured values are grouped under
	 * dynamic level members.
	 * 
	 * This is all done by customizing the corresponding schema xml and the database
	 * table beneath the affected dimensions.
	 * 
	 * @param custom
	 *            : custom.xml file containing customizations
	 * @param fileSchema
	 *            : original schema from file system
	 * @return customized schema, or the original schema if there is no
	 *         customization or it failed
	 */
	String customize(String custom, String fileSchema) {
		if (custom != null && !custom.isEmpty()) {

			Document schemaDoc = null, customDoc = null, customizedSchemaDoc = null;
			try {
				SAXBuilder builder = new SAXBuilder();
				schemaDoc = builder.build(new StringReader(fileSchema));
				customDoc = builder.build(new StringReader(custom));

				List<Element> custDimensions = customDoc.getRootElement().getChildren("dimension");
				/* contains the dimensions on which dynamic customizations will be done */
				Map<String, DimensionCustomization> customDimensions = new LinkedHashMap<String, DimensionCustomization>();
				for (Element custDimension : custDimensions)
					customDimensions.put(custDimension.getAttributeValue("name"),
							new DimensionCustomization(custDimension));

				// assign the schema dimensions matching by caption
				List<Element> dimensions = schemaDoc.getRootElement().getChildren("Dimension");
				for (Element dimension : dimensions) {
					String caption = dimension.getAttributeValue("caption");
					if (customDimensions.containsKey(caption))
						customDimensions.get(caption).setDimension(dimension);
				}

				// customize in file (mondrian) schema
				customizedSchemaDoc = customizeSchema(customDimensions.values());

				// generate SQL
				List<Object[]> sqlStatements = generateCustomizeSql(customDimensions.values());
				execSql(sqlStatements);
			} catch (Exception e) {
				logger.error("Couldn't customize Mondrian schema. Using original schema. Please check " + CUSTOM_FILE_NAME);
				logger.error("Error was: ", e);
				return fileSchema;
			}
			XMLOutputter xmlOutputter = new XMLOutputter();
			xmlOutputter.setFormat(Format.getPrettyFormat());
			return xmlOutputter.outputString(customizedSchemaDoc);
		}
		return fileSchema;
	}

	/**
	 * Generates custom sql that, for every dimension from
	 * {@link DimensionCustomization}, changes/customizes the dimension table to
	 * link the respective dimension group members.
	 * 
	 * @param customizations
	 *            : dimensions to customize
	 * @return list of sql statements, each the sql followed by its parameter values
	 */
	List<Object[]> generateCustomizeSql(Collection<DimensionCustomization> customizations) {
		List<Object[]> sql = new ArrayList<Object[]>();
		for (DimensionCustomization customization : customizations) {
			String dropSql = "DROP TABLE IF EXISTS " + customization.getTableName();
			String createSql = "CREATE TABLE " + customization.getTableName()
					+ " AS (SELECT apnr,druck,sortorder FROM dim_bp_apnr WHERE dimension_bp_id = "
					+ "(select D.tid from dimension_bp D where D.apnr='" + customization.getDimensionName()
					+ "') AND apnr!=0) ORDER BY 1";
			String updateSortorderSql = "UPDATE " + customization.getTableName()
					+ " SET sortorder = 99998 WHERE sortorder IS NULL";
			sql.add(new Object[] { dropSql });
			sql.add(new Object[] { createSql });
			sql.add(new Object[] { updateSortorderSql });

			// add custom level columns
			for (Element level : customization.getLevels()) {
				String levelLongNameAlpha = stringToLowerAlpha(level.getAttributeValue("name"));
				// add column for level
				String addColumnSql = "ALTER TABLE " + customization.getTableName() + " ADD COLUMN " + levelLongNameAlpha
						+ " VARCHAR(255)";
				sql.add(new Object[] { addColumnSql });

				// add column for ordinal
				String addSortColumnSql = "ALTER TABLE " + customization.getTableName() + " ADD COLUMN "
						+ levelLongNameAlpha + "_sort INTEGER";
				sql.add(new Object[] { addSortColumnSql });

				// update the inserted columns with custom level values
				sql.addAll(getLevelMappings(level, customization.getDimensionName(), levelLongNameAlpha,
						customization.getTableName()));
			}
		}
		return sql;
	}

	/**
	 * Customizes mondrian schema file: Creates a new hierarchy for every level, or
	 * adds the level to the base hierarchy if the level has addToBaseHierarchy set.
	 * The hierarchy uses the customized dimension table.
	 * 
	 * @param customizations
	 * @return customized schema, i.e. schema with dynamic hierarchies
	 */
	Document customizeSchema(Collection<DimensionCustomization> customizations) {
		for (DimensionCustomization customization : customizations) {
			Element dimension = customization.getDimension();
			Element origHierarchy = dimension.getChild("Hierarchy");
			boolean removeOrigHierarchy = true;
			for (Element level : customization.getLevels()) {
				String levelLongName = level.getAttributeValue("name");
				String levelLongNameAlpha = stringToLowerAlpha(levelLongName);
				Element table = new Element("Table");
				table.setAttribute(new Attribute("name", customization.getTableName()));
				Element lev = new Element("Level");
				lev.setAttributes(Arrays.asList(new Attribute("name", levelLongName), new Attribute("caption", levelLongName),
						new Attribute("column", levelLongNameAlpha), new Attribute("uniqueMembers", "false"),
						new Attribute("ordinalColumn", levelLongNameAlpha + "_sort")));

				XMLOutputter xmlOutputter = new XMLOutputter();
				xmlOutputter.setFormat(Format.getPrettyFormat());
				logger.debug("Original Hierarchy: " + xmlOutputter.outputString(origHierarchy));

				if (!Boolean.parseBoolean(level.getAttributeValue("addToBaseHierarchy"))) {
					Element hierarchy = new Element("Hierarchy");
					hierarchy.setAttributes(Arrays.asList(new Attribute("hasAll", "true"), new Attribute("caption", levelLongName),
							new Attribute("name", levelLongName), new Attribute("allMemberName", "Insgesamt")));
					List<Element> origLevels = origHierarchy.getChildren("Level");
					Element origLevel = origLevels.get(origLevels.size() - 1);

					hierarchy.addContent(table);
					hierarchy.addContent(lev);
					hierarchy.addContent(origLevel.clone());
					logger.debug("Adding new hierarchy " + xmlOutputter.outputString(hierarchy));
					dimension.addContent(hierarchy);

				} else {
					Element origTable = origHierarchy.getChild("Table");
					origTable.detach();  // replace the original table with the customized one
					origHierarchy.addContent(0, table);
					List<Element> children = origHierarchy.getChildren();
					origHierarchy.addContent(origHierarchy.indexOf(children.get(children.size() - 1)), lev);
					logger.debug("Modifying hierarchy " + xmlOutputter.outputString(origHierarchy));
					removeOrigHierarchy = false;
				}
			}
		}

		return customizations.iterator().next().getSchemaDocument();
	}

	/**
	 * Generates database colum mapping (updates) for one level, i.e. dimension group
	 * 
	 * @param levelElement
	 *            : members of one level
	 * @param dimensionName
	 *            : name of the dimension
	 * @param levelLongNameAlpha
	 *            : lower case alphabetic name of level
	 * @param tableName
	 *            : name of db table that needs to be updated to customize the
	 *            dimension in the database
	 * @return list of sql update statements to apply customization in db, each
	 *         the sql followed by its parameter values
	 */
	List<Object[]> getLevelMappings(Element levelElement, String dimensionName, String levelLongNameAlpha, String tableName) {
		List<Object[]> sql = new ArrayList<Object[]>();
		List<Element> members = levelElement.getChildren("member");

		int sort = 0;
		for (Element member : members) {
			String memberName = member.getAttributeValue("name");
			logger.warn("Getting mapping for member " + memberName);
			Iterable<String> mapping = Splitter.on(",").trimResults().omitEmptyStrings().split(member.getTextTrim());
			String m = "";
			for (String apnr : mapping) {
				// quoted values are source ids that need to be translated to apnr
				if (apnr.startsWith("\"") && apnr.endsWith("\""))
					apnr = getApnrForSourceId(dimensionName, apnr.replaceAll("\"", ""));
				m = m + apnr + ",";
			}
			m = m.substring(0, m.length() - 1);

			String updateSql = "UPDATE " + tableName + " SET " + levelLongNameAlpha + "=? WHERE apnr IN (" + m
					+ ")";
			sql.add(new Object[] { updateSql, memberName });

			String updateSortSql = "UPDATE " + tableName + " SET " + levelLongNameAlpha + "_sort=" + sort + " WHERE " + levelLongNameAlpha + " = ?";
			sql.add(new Object[] { updateSortSql, memberName });

			sort++;
		}
		String emptyMemberName = levelElement.getAttributeValue("emptyMember");
		if (emptyMemberName != null && !emptyMemberName.isEmpty()) {
			String updateSql = "UPDATE " + tableName + " SET " + levelLongNameAlpha + "=? WHERE "
					+ levelLongNameAlpha + " is null";
			sql.add(new Object[] { updateSql, emptyMemberName });
		}

		return sql;
	}

	/**
	 * Executes given sql statements and logs
	 * 
	 * @param sqlStatements
	 */
	private void execSql(List<Object[]> sqlStatements) {
		for (Object[] sql : sqlStatements) {
			logger.warn("EXEC: " + Arrays.toString(sql));
			jt.update((String) sql[0], Arrays.copyOfRange(sql, 1, sql.length));
		}
	}

	/**
	 * Gets apnr for source id from the trans_dim_bp_apnr table
	 * 
	 * @param bluep
	 *            : apnr of the dimension in dimension_bp
	 * @param sourceId
	 * @return apnr for given source id, or the source id if none was found
	 */
	String getApnrForSourceId(String bluep, String sourceId) {
		String query = "SELECT apnr FROM trans_dim_bp_apnr WHERE sourcesystem_id=?"
				+ " AND dimension_bp_id=(select D.tid from dimension_bp D where D.apnr=?)";
		logger.debug(query);
		List<String> apnrs = jt.queryForList(query, String.class, sourceId, bluep);
		String apnr = apnrs.isEmpty() ? null : apnrs.get(0);
		return (apnr != null && !apnr.isEmpty()) ? apnr : sourceId;
	}

	/**
	 * Holds customization for a schema dimension. Dimension cannot be initialized
	 * at construction time. First creation of this class happens where the
	 * dimension name is not yet known.
	 */
	public static class DimensionCustomization {
		private Element dimension, custDimension;
		private String dimensionName, dimensionCaption, tableName;
		private List<Element> levels;

		public DimensionCustomization(Element dimension, Element custDimension) {
			this(custDimension);
			setDimension(dimension);
		}

		public DimensionCustomization(Element custDimension) {
			this.custDimension = custDimension;
			this.levels = custDimension.getChildren("level");
		}

		public void setDimension(Element dimension) {
			this.dimension = dimension;
			this.dimensionName = dimension.getAttributeValue("name");
			this.dimensionCaption = dimension.getAttributeValue("caption");
			this.tableName = "dim_" + dimensionName;
		}

		public Element getDimension() {
			return dimension;
		}

		public Element getCustomDimension() {
			return custDimension;
		}

		public String getDimensionName() {
			return dimensionName;
		}

		public String getDimensionCaption() {
			return dimensionCaption;
		}

		public String getTableName() {
			return tableName;
		}

		public List<Element> getLevels() {
			return levels;
		}

		public Document getSchemaDocument() {
			return dimension.getDocument();
		}

	}

	public void setDataSource(DataSource ds) {
		jt = new JdbcTemplate(ds);
	}

	public static String stringToLowerAlpha(String s) {
		return s.toLowerCase().replaceAll("[^a-z]", "");
	}
}
