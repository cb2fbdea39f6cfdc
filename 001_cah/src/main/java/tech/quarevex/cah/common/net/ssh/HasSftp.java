/*
 * Marker interface that adds no methods to the connect/disconnect contract.
 */
package tech.quarevex.cah.common.net.ssh;

public interface HasSftp extends ConnectSSH {

}
