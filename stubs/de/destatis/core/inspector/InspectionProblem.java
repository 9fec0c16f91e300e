// Stand-in for a problem found by the survey document inspector (outside library, served by no registry).
package de.destatis.core.inspector;

public class InspectionProblem {
	private final String position;
	private final String message;

	public InspectionProblem(String position, String message) {
		this.position = position;
		this.message = message;
	}

	/**
	 * The path of the value, such as "Nachricht[0].Satz[2].EF1".
	 */
	public String getPosition() {
		return position;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return position + ": " + message;
	}
}
