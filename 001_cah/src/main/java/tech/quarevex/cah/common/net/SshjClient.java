/*
 * Forwards local ports through an SSHJ client built with known hosts loaded and a 20 second
 * keep-alive, which connects and logs in by password on the first setTunnel. Each forward gets its
 * own bound ServerSocket and a daemon thread that runs the forwarder's blocking listen and closes
 * it when listen returns. The forwarders map tracks them by local port so a running forward is
 * reused and unsetTunnel can close it.
 */
package tech.quarevex.cah.common.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.LocalPortForwarder;
import net.schmizz.sshj.connection.channel.direct.Parameters;


import tech.quarevex.cah.common.log.Logger;

public class SshjClient implements SshClient {

	private Logger logger = Logger.getLogger();
	private String sshServerHost;
	private int sshServerPort;
	private String userName;
	private String password;
	private SSHClient ssh;
	private Map<Integer, LocalPortForwarder> forwarders = new HashMap<>();

	private SshjClient() {
	}

	public static SshjClient newInstance(String sshServerHost, int sshServerPort, String userName, String password) {
		SshjClient sshjClient = new SshjClient();
		sshjClient.sshServerHost = sshServerHost;
		sshjClient.sshServerPort = sshServerPort;
		sshjClient.userName = userName;
		sshjClient.password = password;
		DefaultConfig defaultConfig = new DefaultConfig();
		sshjClient.ssh = new SSHClient(defaultConfig);
		try {
			// A known hosts load failure is only printed; the client is still returned.
			sshjClient.ssh.loadKnownHosts();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sshjClient.ssh.getConnection().getKeepAlive().setKeepAliveInterval(20);
		return sshjClient;
	}

	public static SshjClient newInstance(String sshServerHost, String userName, String password) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, password);
	}

	private boolean connectSshServer() {
		if (ssh.isConnected() && ssh.isAuthenticated()) {
			logger.info("SSHJ session already is connected.");
			return true;
		}
		try {
			// a connection whose login failed stays open, and only the login is tried again
			if (!ssh.isConnected())
				ssh.connect(sshServerHost, sshServerPort);
			// Any connect or login failure becomes an SshException.
			ssh.authPassword(userName, password);
			logger.info("SSHJ is connected: " + ssh.isConnected());
			return ssh.isConnected();
		} catch (IOException e) {
			e.printStackTrace();
			throw new SshException("Failed to connect and login " + sshServerHost + ":" + sshServerPort);
		}
	}

	public void disconnect() {
		if (!ssh.isConnected()) {
			logger.info("SSHJ sesssion is already disconnected");
		} else {
			try {
				ssh.disconnect();
				logger.info("SSHJ sesssion is disconnected");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setTunnel(int localPort, String remoteHost, int remotePort) {
		if (!connectSshServer()) {
			throw new SshException("SSHJ sesssion is disconnected.");
		}

		// A running forward on the port is kept as is; a stopped one is closed and removed so a
		// new one can bind the port.
		if (forwarders.containsKey(localPort)) {
			if (forwarders.get(localPort).isRunning()) {
				return;
			} else {
				unsetTunnel(localPort);
			}
		}
		Parameters params = new Parameters("localhost", localPort, remoteHost,
				remotePort);
		LocalPortForwarder localPortForwarder = null;

		try {
			ServerSocket ss = new ServerSocket();
			// Address reuse must be set before bind; it lets the port be bound again while a
			// socket from an earlier forward is still in TIME_WAIT.
			ss.setReuseAddress(true);
			// Binds to localhost; a port already taken ends in SshException.
			ss.bind(new InetSocketAddress(params.getLocalHost(), params.getLocalPort()));
			localPortForwarder = ssh.newLocalPortForwarder(params, ss);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SshException(
					"Failed to set up tunnel from Local:" + localPort + " -> " + remoteHost + ":" + remotePort);
		}
		final LocalPortForwarder lpf = localPortForwarder;
		Thread tunnelThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// listen blocks, accepting connections until the server socket is closed, for
					// example by unsetTunnel.
					lpf.listen();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					lpf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// Daemon so a listening tunnel does not keep the JVM alive.
		tunnelThread.setDaemon(true);
		tunnelThread.start();
		forwarders.put(localPort, localPortForwarder);
		logger.info("Tunne is set up (localhost:" + localPort + " -> " + remoteHost + ":" + remotePort + ")");
	}

	public void unsetTunnel(int localPort) {
		// Requires a connected client even though only the local forwarder is closed.
		if (!ssh.isConnected()) {
			throw new SshException("SSHJ sessin is not connected");
		}
		try {
			// Closing the forwarder closes its server socket, which ends listen in the tunnel
			// thread; an unknown port fails here and is only printed.
			forwarders.get(localPort).close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		forwarders.remove(localPort);
		logger.info("Unset tunnel from local port: " + localPort);
	}
}
