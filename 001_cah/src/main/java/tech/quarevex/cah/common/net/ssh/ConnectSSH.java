/*
 * Base lifecycle contract: open the SSH connection before use, close it after.
 */
package tech.quarevex.cah.common.net.ssh;

public interface ConnectSSH {

	boolean connect();

	void disconnect();
}
