/*
 * Keeps one JSch session per client and adds or removes SSH local port forwards on it. The factory
 * only builds the session, with known hosts read from the user's ~/.ssh/known_hosts, and the
 * connection is made lazily: setTunnel and unsetTunnel both go through connectSshServer, which
 * connects on first use and reuses a live session afterwards. disconnect closes that session.
 */
package tech.quarevex.cah.common.net;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import tech.quarevex.cah.common.log.Logger;

public class JschClient implements SshClient {

	private Logger logger = Logger.getLogger();
	private String sshServerHost;
	private int sshServerPort;
	private String userName;
	private String password;
	/**
	 * Built once in newInstance and shared by every call; all forwards are added to and removed
	 * from it.
	 */
	private Session session;

	private JschClient() {
	}

	public static JschClient newInstance(String sshServerHost, int sshServerPort, String userName, String password) {
		JschClient jschClient = new JschClient();
		jschClient.sshServerHost = sshServerHost;
		jschClient.sshServerPort = sshServerPort;
		jschClient.userName = userName;
		jschClient.password = password;
		JSch jsch = new JSch();
		try {
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			jschClient.session = jsch.getSession(jschClient.userName, jschClient.sshServerHost,
					jschClient.sshServerPort);
			// A daemon session thread does not keep the JVM running once the program ends.
			jschClient.session.setDaemonThread(true);
			jschClient.session.setPassword(jschClient.password);
			return jschClient;
		} catch (JSchException e) {
			e.printStackTrace();
			throw new SshException("Failed to initialize JSCH session");
		}
	}

	public static JschClient newInstance(String sshServerHost, String userName, String password) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, password);
	}

	/**
	 * Returns true at once for a live session; otherwise it connects and reports the resulting
	 * state, and a connect failure becomes an SshException rather than a false return.
	 */
	private boolean connectSshServer() {
		if (session.isConnected()) {
			logger.info("Jcsh sesssion is already connected");
			return true;
		}
		try {
			session.connect();
		} catch (JSchException e) {
			e.printStackTrace();
			throw new SshException("Failed to ssh connect");
		}
		boolean isConnected = session.isConnected();
		logger.info("Jcsh sesssion is connected as: " + isConnected);
		return isConnected;
	}

	public void disconnect() {
		if (session.isConnected()) {
			session.disconnect();
			logger.info("Jcsh sesssion is disconnected");
		} else {
			logger.info("Jcsh sesssion is already disconnected");
		}
	}

	public void setTunnel(int localPort, String remoteHost, int remotePort) {
		if (!connectSshServer()) {
			throw new SshException("Jcsh sesssion is disconnected.");
		}

		try {
			// An identical forward already on the session is left as is, so repeating a call with
			// the same values does nothing.
			if (!hasTunnel(localPort, remoteHost, remotePort)) {
				int allocatedLocalPort = session.setPortForwardingL(localPort, remoteHost, remotePort);
				logger.info("Tunne is set up (localhost:" + allocatedLocalPort + " -> " + remoteHost + ":" + remotePort
						+ ")");
			}
		} catch (JSchException e) {
			e.printStackTrace();
			throw new SshException("Failed to set up tunnel");
		}
	}

	public void unsetTunnel(int localPort) {
		if (!connectSshServer()) {
			throw new SshException("Jcsh sesssion is disconnected.");
		}
		try {
			session.delPortForwardingL(localPort);
			logger.info("Tunnel with local port: " + localPort + " is removed");
		} catch (JSchException e) {
			// Removal errors are only printed, so this method does not throw for them.
			e.printStackTrace();
		}
	}

	private boolean hasTunnel(int localPort, String remoteHost, int remotePort) throws JSchException {
		if (!connectSshServer()) {
			throw new SshException("Jcsh sesssion is disconnected.");
		}
		for (String t : session.getPortForwardingL()) {
			// Each listed forward is matched against localPort:remoteHost:remotePort, ignoring
			// case; for 8080, db.local, 5432 that is 8080:db.local:5432.
			if (t.equalsIgnoreCase("" + localPort + ":" + remoteHost + ":" + remotePort)) {
				return true;
			}
		}
		return false;
	}
}
