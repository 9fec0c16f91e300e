// Stand-in for the survey description source (outside library, served by no registry). The survey
// description (SDF) is a plain XML file of this stand-in's own form:
// <Erhebungsbeschreibung><Meta name="..."/>...<Merkmal name="EF1" laenge="4"/>...</Erhebungsbeschreibung>
package de.destatis.core.resource;

import de.statspez.sdf.generator.meta.generated.MetaErhebungsbeschreibung;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class DatmlSdfSource implements SurveyResource {
	private final String resourceId;
	private final byte[] sdf;

	public DatmlSdfSource(String resourceId, byte[] sdf) {
		this.resourceId = resourceId;
		this.sdf = sdf;
	}

	public MetaErhebungsbeschreibung getErhebungsbeschreibung() throws ResourceException {
		try {
			return new MetaErhebungsbeschreibung(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(sdf)).getDocumentElement());
		} catch (Exception e) {
			throw new ResourceException("Couldn't read the survey description " + resourceId, e);
		}
	}
}
