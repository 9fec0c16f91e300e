// Stand-in for the survey document generator's exception (outside library, served by no registry).
package de.destatis.core.generator;

public class SurveyDataDocumentGeneratorException extends Exception {
	public SurveyDataDocumentGeneratorException(String message, Throwable cause) {
		super(message, cause);
	}
}
