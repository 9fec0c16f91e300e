// Stand-in for the survey resource configuration (outside library, served by no registry).
package de.destatis.core.resource;

public class ResourceConfig {
	private String sdfMetaDir;
	private String surveyDir;

	public void setSdfMetaDir(String sdfMetaDir) {
		this.sdfMetaDir = sdfMetaDir;
	}

	public void setSurveyDir(String surveyDir) {
		this.surveyDir = surveyDir;
	}
}
