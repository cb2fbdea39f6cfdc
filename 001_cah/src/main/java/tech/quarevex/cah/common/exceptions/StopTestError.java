package tech.quarevex.cah.common.exceptions;

/**
 * Thrown to stop the current test at once.
 */
public class StopTestError extends Error {
	private static final long serialVersionUID = 1L;

	public StopTestError(String message) {
		super(message);
	}
}
