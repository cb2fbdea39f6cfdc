/*
 * Adds one call: run a remote command and return its output text.
 */
package tech.quarevex.cah.common.net.ssh;

public interface HasSshExec extends ConnectSSH {

  String executeCommand(String command);
}
