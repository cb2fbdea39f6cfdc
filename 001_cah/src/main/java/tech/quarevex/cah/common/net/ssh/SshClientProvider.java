/*
 * Picks the SSH backend named by the global SSH_Client setting and returns a client built by that
 * backend's factory. The four provide overloads mirror the factories: password or key, with or
 * without an explicit port, and the short forms fill in port 22. The setting must match an
 * SshClientType constant name exactly, or valueOf throws IllegalArgumentException.
 */
package tech.quarevex.cah.common.net.ssh;

import java.nio.file.Path;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;

public class SshClientProvider {

	/**
	 * T is inferred from the caller's target type, so the cast is unchecked. A client that lacks
	 * that type fails with ClassCastException where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends HasSshTunnel & HasSshExec>T provide (String sshServerHost, int sshServerPort, String userName, String password) {
		SshClientType clientType = SshClientType.valueOf(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.SSH_Client));
		
		switch (clientType) {
		case JSCH:
			return (T) JschClient.newInstance(sshServerHost, sshServerPort, userName, password);
		case SSHJ:
			return (T) SshjClient.newInstance(sshServerHost, sshServerPort, userName, password);
		case SSHD:
			return (T) SshdClient.newInstance(sshServerHost, sshServerPort, userName, password);
		default:
			throw new RuntimeException("No SSH client can be provided based on configuration: " + clientType);
		}
	}
	
	/**
	 * Delegates with the standard SSH port 22.
	 */
	public static <T extends HasSshTunnel & HasSshExec>T provide (String sshServerHost, String userName, String password) {
		return provide(sshServerHost, 22, userName, password);
	}
	
	/**
	 * Key-file counterpart of the password overload, with the same backend choice and the same
	 * unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends HasSshTunnel & HasSshExec>T provide (String sshServerHost, int sshServerPort, String userName, Path privateKeyPath) {
		SshClientType clientType = SshClientType.valueOf(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.SSH_Client));
		
		switch (clientType) {
		case JSCH:
			return (T) JschClient.newInstance(sshServerHost, sshServerPort, userName, privateKeyPath);
		case SSHJ:
			return (T) SshjClient.newInstance(sshServerHost, sshServerPort, userName, privateKeyPath);
		case SSHD:
			return (T) SshdClient.newInstance(sshServerHost, sshServerPort, userName, privateKeyPath);
		default:
			throw new RuntimeException("No SSH client can be provided based on configuration: " + clientType);
		}
	}
	
	/**
	 * Delegates with the standard SSH port 22.
	 */
	public static <T extends HasSshTunnel & HasSshExec>T provide (String sshServerHost, String userName, Path privateKeyPath) {
		return provide(sshServerHost, 22, userName, privateKeyPath);
	}
}
