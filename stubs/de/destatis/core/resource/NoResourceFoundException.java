// Stand-in for the survey resource exception (outside library, served by no registry).
package de.destatis.core.resource;

public class NoResourceFoundException extends ResourceException {
	public NoResourceFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
