// Stand-in for the survey resource provider (outside library, served by no registry).
package de.destatis.core.resource;

public interface SurveyResourceProvider {
	SurveyResource getSurveyResource(String statId, String reportingPeriod, String collector) throws NoResourceFoundException;
}
