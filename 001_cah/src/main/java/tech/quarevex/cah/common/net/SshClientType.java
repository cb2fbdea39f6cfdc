/*
 * Backend names the SSH_Client setting must match exactly, one per client.
 */
package tech.quarevex.cah.common.net;

public enum SshClientType {
	JSCH, SSHJ, SSHD, PUTTY;
}
