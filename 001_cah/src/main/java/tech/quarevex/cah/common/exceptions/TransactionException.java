package tech.quarevex.cah.common.exceptions;

/**
 * A retried workflow or its procedures could not complete.
 */
public class TransactionException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransactionException(String message) {
		super(message);
	}

	public TransactionException(String message, Throwable cause) {
		super(message, cause);
	}
}
