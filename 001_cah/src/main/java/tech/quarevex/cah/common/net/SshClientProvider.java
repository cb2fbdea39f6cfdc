/*
 * Picks the SSH backend named by the global SSH_Client setting and builds it for the given server
 * and credentials.
 */
package tech.quarevex.cah.common.net;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;

public class SshClientProvider {
	
	public static SshClient provide(String sshServerHost, int sshServerPort, String userName, String password) {
		// valueOf needs the exact constant name, such as PUTTY; any other text throws
		// IllegalArgumentException before the switch.
		SshClientType clientType = SshClientType.valueOf(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.SSH_Client));
		switch (clientType) {
		case JSCH:
			return JschClient.newInstance(sshServerHost, sshServerPort, userName, password);
		case SSHJ:
			return SshjClient.newInstance(sshServerHost, sshServerPort, userName, password);
		case SSHD:
			return SshdClient.newInstance(sshServerHost, sshServerPort, userName, password);
		case PUTTY:
			return PuttyClient.newInstance(sshServerHost, sshServerPort, userName, password);
		default:
			throw new RuntimeException("No SSH client can be provided based on configuration: " + clientType);

		}
	}
	
	
	/**
	 * Uses the standard SSH port 22.
	 */
	public static SshClient provide(String sshServerHost, String userName, String password) {
		return provide(sshServerHost, 22, userName, password);
	}
}
