// Stand-in for the survey document generator (outside library, served by no registry). It writes a
// plain XML document of its own form: the metadata fields, then the messages with their records.
package de.destatis.core.generator;

import de.destatis.core.resource.ResourceConfig;
import de.destatis.core.resource.SurveyResourceProvider;
import de.statspez.sdf.generator.meta.generated.MetaErhebungsbeschreibung;
import de.statspez.sdf.generator.meta.generated.MetaSDFMerkmal;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class SurveyDataDocumentGenerator {
	private final ResourceConfig resourceConfig;
	private SurveyResourceProvider resourceProvider;
	private short sdfValidationMode;
	private short sdfMetaValidationMode;

	public SurveyDataDocumentGenerator(ResourceConfig resourceConfig) {
		this.resourceConfig = resourceConfig;
	}

	public void setSurveyResourceProvider(SurveyResourceProvider resourceProvider) {
		this.resourceProvider = resourceProvider;
	}

	public void setSDFValidationMode(short mode) {
		sdfValidationMode = mode;
	}

	public void setSDFMetaValidationMode(short mode) {
		sdfMetaValidationMode = mode;
	}

	/**
	 * Asks the provider for each metadata field, then for messages Nachricht[0], [1], ... and in each
	 * for records Satz[0], [1], ... until it answers null, and for every Merkmal of each record.
	 */
	public void generate(DataProvider provider, OutputStream out, String version) throws SurveyDataDocumentGeneratorException {
		try {
			MetaErhebungsbeschreibung meta = resourceProvider.getSurveyResource(null, null, null).getErhebungsbeschreibung();
			List<String> merkmale = new ArrayList<String>();
			for (Iterator it = meta.getMerkmale(); it.hasNext();)
				merkmale.add(((MetaSDFMerkmal) it.next()).getName());
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			xml.writeStartDocument("UTF-8", "1.0");
			xml.writeStartElement("DatML-RAW");
			xml.writeAttribute("version", version);
			for (String name : meta.getMetaFelder())
				writeField(xml, "Meta", name, provider.getFieldValue(new FieldDescriptor(null, name, 2)));
			StructureDescriptor nachricht = new StructureDescriptor(null, "Nachricht", 0, 1);
			for (DataProvider message; (message = provider.getDataProvider(nachricht)) != null;
					nachricht = new StructureDescriptor(null, "Nachricht", nachricht.getIndex() + 1, 1)) {
				xml.writeStartElement("Nachricht");
				StructureDescriptor satz = new StructureDescriptor(nachricht, "Satz", 0, 2);
				for (DataProvider record; (record = message.getDataProvider(satz)) != null;
						satz = new StructureDescriptor(nachricht, "Satz", satz.getIndex() + 1, 2)) {
					xml.writeStartElement("Satz");
					for (String name : merkmale)
						writeField(xml, "Merkmal", name, record.getFieldValue(new FieldDescriptor(satz, name, 1)));
					xml.writeEndElement();
				}
				xml.writeEndElement();
			}
			xml.writeEndElement();
			xml.writeEndDocument();
			xml.close();
			provider.close();
		} catch (Exception e) {
			throw new SurveyDataDocumentGeneratorException("Couldn't generate the document", e);
		}
	}

	private static void writeField(XMLStreamWriter xml, String element, String name, String value) throws Exception {
		xml.writeStartElement(element);
		xml.writeAttribute("name", name);
		if (value != null)
			xml.writeCharacters(value);
		xml.writeEndElement();
	}
}
