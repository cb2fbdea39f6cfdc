/*
 * Unchecked error for failed SSH steps; SshdClient throws plain RuntimeException instead.
 */
package tech.quarevex.cah.common.net;

public class SshException extends RuntimeException {
	private static final long serialVersionUID = 1147003899655264979L;

	public SshException() {
		super();
	}

	public SshException(String message) {
		super(message);
	}
}
