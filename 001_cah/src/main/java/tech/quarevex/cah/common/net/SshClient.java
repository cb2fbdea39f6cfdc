/*
 * Tunnel operations each SSH backend here implements, keyed by local port.
 */
package tech.quarevex.cah.common.net;

public interface SshClient {
	public void disconnect();

	public void setTunnel(int localPort, String remoteHost, int remotePort);

	public void unsetTunnel(int localPort);
}
