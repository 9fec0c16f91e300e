// Stand-in for the survey resource exception (outside library, served by no registry).
package de.destatis.core.resource;

public class ResourceException extends Exception {
	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
