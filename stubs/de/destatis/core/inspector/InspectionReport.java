// Stand-in for the survey document inspector's report (outside library, served by no registry).
package de.destatis.core.inspector;

import java.util.ArrayList;
import java.util.List;

public class InspectionReport {
	private final List<InspectionProblem> problems = new ArrayList<InspectionProblem>();
	private int declarations;
	private int messages;

	void addProblem(String position, String message) {
		problems.add(new InspectionProblem(position, message));
	}

	void count(int declarations, int messages) {
		this.declarations = declarations;
		this.messages = messages;
	}

	public List<InspectionProblem> getProblemList() {
		return problems;
	}

	public Integer getNumOfProblems() {
		return problems.size();
	}

	/**
	 * The metadata fields of the document.
	 */
	public Integer getNumOfDeclarations() {
		return declarations;
	}

	public Integer getNumOfMessages() {
		return messages;
	}
}
