/*
 * Adds opening and closing local port forwards, each named by its local port.
 */
package tech.quarevex.cah.common.net.ssh;

public interface HasSshTunnel extends ConnectSSH {

  void setLocalPortForwarding(int localPort, String remoteHost, int remotePort);

  void unsetLocalPortForwarding(int localPort);
}
