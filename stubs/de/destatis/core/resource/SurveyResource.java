// Stand-in for the survey resource (outside library, served by no registry).
package de.destatis.core.resource;

import de.statspez.sdf.generator.meta.generated.MetaErhebungsbeschreibung;

public interface SurveyResource {
	MetaErhebungsbeschreibung getErhebungsbeschreibung() throws ResourceException;
}
