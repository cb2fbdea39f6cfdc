/*
 * Values the global SSH_Client setting must match exactly, case included, for SshClientProvider.
 */
package tech.quarevex.cah.common.net.ssh;

public enum SshClientType {
	JSCH,
	SSHJ,
	SSHD
}
