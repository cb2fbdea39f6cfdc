/*
 * Marker interface that extends the connect/disconnect contract and adds no methods.
 */
package tech.quarevex.cah.common.net.ssh;

public interface HasScp extends ConnectSSH {

}
