/*
 * Wraps one SSHJ client per instance to open an authenticated SSH connection, run remote commands
 * and manage local port forwards. A factory method stores host, port, user and either a password
 * or a private key path, and connect() uses them to connect and log in. The tunnel methods throw
 * SshException unless the client is connected and logged in. Active forwarders sit in a map keyed
 * by local port, so later calls can reuse or close them.
 */
package tech.quarevex.cah.common.net.ssh;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.LocalPortForwarder;
import net.schmizz.sshj.connection.channel.direct.Parameters;
import net.schmizz.sshj.connection.channel.direct.Session;

import tech.quarevex.cah.common.log.Logger;

public class SshjClient implements HasSshTunnel, HasSshExec {
	private Logger logger = Logger.getLogger();
	private String sshServerHost;
	private int sshServerPort;
	private String userName;
	private String password;
	private Path privateKeyPath;
	private SSHClient sshj;
	/**
	 * One forwarder per local port; an entry is added only after its listener thread has started,
	 * and is removed in unsetLocalPortForwarding.
	 */
	private Map<Integer, LocalPortForwarder> localPortForwarders = new HashMap<>();

	private SshjClient() {
		// Use static method newInstance() instead
	}

	public static SshjClient newInstance(String sshServerHost, int sshServerPort, String userName, String password) {
		SshjClient sshjClient = new SshjClient();
		sshjClient.sshServerHost = sshServerHost;
		sshjClient.sshServerPort = sshServerPort;
		sshjClient.userName = userName;
		sshjClient.password = password;
		sshjClient.sshj = new SSHClient();
		return sshjClient;
	}

	/**
	 * Uses the standard SSH port 22 when none is given.
	 */
	public static SshjClient newInstance(String sshServerHost, String userName, String password) {
		final int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, password);
	}

	public static SshjClient newInstance(String sshServerHost, int sshServerPort, String userName,
			Path privateKeyPath) {
		SshjClient sshjClient = new SshjClient();
		sshjClient.sshServerHost = sshServerHost;
		sshjClient.sshServerPort = sshServerPort;
		sshjClient.userName = userName;
		sshjClient.privateKeyPath = privateKeyPath;
		sshjClient.sshj = new SSHClient();
		return sshjClient;
	}

	public static SshjClient newInstance(String sshServerHost, String userName, Path privateKeyPath) {
		final int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, privateKeyPath);
	}

	/**
	 * Returns true when already connected and logged in; otherwise it connects if needed, logs in
	 * and returns the client's connection state. Any IOException from host-key loading, connecting
	 * or login is wrapped in SshException, so callers see either a result or an unchecked
	 * exception.
	 */
	@Override
	public boolean connect() {
		// Returns early only on a live, logged-in connection.
		if (sshj.isConnected() && sshj.isAuthenticated()) {
			logger.info("SSHJ session already is connected with SSH server");
			return true;
		}

		try {
			// Loads known host keys so SSHJ can check the server; this runs on every call that
			// gets past the early return.
			sshj.loadKnownHosts();
			// a connection whose login failed stays open, and only the login is tried again
			if (!sshj.isConnected())
				sshj.connect(sshServerHost, sshServerPort);
			// A password wins when both credentials are set; each factory sets only one, so the
			// factory chosen decides the login method.
			if (password != null) {
				sshj.authPassword(userName, password);
			} else if (privateKeyPath != null) {
				sshj.authPublickey(userName, privateKeyPath.toString());
			} else {
				logger.error("No password or private key provided for SSH connection");
				throw new SshException("Both password and private Key Path are null, "
						+ "so SSHJ is failed to connect and login " + sshServerHost + ":" + sshServerPort);
			}
			logger.info("SSHJ is connected as: " + sshj.isConnected());
			return sshj.isConnected();

		} catch (IOException e) {
			e.printStackTrace();
			throw new SshException("SSHJ is failed to connect and login " + sshServerHost + ":" + sshServerPort);
		}
	}

	/**
	 * Disconnects and closes the client when connected; an IOException while doing so is printed
	 * and not rethrown, so callers cannot tell a failed close from a successful one.
	 */
	@Override
	public void disconnect() {
		if (!sshj.isConnected()) {
			logger.info("SSHJ sesssion is already disconnected");
		} else {
			try {
				sshj.disconnect();
				sshj.close();
				logger.info("SSHJ sesssion is disconnected now");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds localhost:localPort and forwards each connection accepted there through the SSH
	 * session to remoteHost:remotePort. A second call for a port whose forwarder is still running
	 * returns without changes, even if the remote target differs; a stopped forwarder is closed
	 * and replaced.
	 */
	@Override
	public void setLocalPortForwarding(int localPort, String remoteHost, int remotePort) {
		if ((!sshj.isConnected()) || (!sshj.isAuthenticated())) {
			throw new SshException("Set up SSH tunnel(Local Port Forwarding) is failed as SSHJ is disconnected");
		}

		// If a tunnel on this local port already exists, reuse it when possible.
		if (localPortForwarders.containsKey(localPort)) {
			// it's already setup, then return if it's actually running
			if (localPortForwarders.get(localPort).isRunning()) {
				logger.info("SSH tunnel(Local Port Forwarding) is already set up ("
						+ "localhost:" + localPort + " -> " + remoteHost + ":" + remotePort + ")");
				return;
			}
			// the service is not running, clear this tunnel
			unsetLocalPortForwarding(localPort);
		}

		Parameters params = new Parameters("localhost", localPort, remoteHost, remotePort);
		ServerSocket serverSocket;
		try {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(params.getLocalHost(), params.getLocalPort()));
		} catch (IOException e) {
			e.printStackTrace();
			throw new SshException("Failed to create a server socket and bind to local port: " + localPort);
		}
		// The forwarder accepts connections only while listen() runs, and listen() blocks, so it
		// is started on its own thread.
		LocalPortForwarder localPortForwarder = sshj.newLocalPortForwarder(params, serverSocket);
		Thread tunnelThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					localPortForwarder.listen();
				} catch (IOException e) {
					// An exception thrown here ends only the tunnel thread; the caller of
					// setLocalPortForwarding has already returned.
					e.printStackTrace();
					throw new SshException("Failed to set up SSH tunnel(Local Port Forwarding) ("
							+ "localhost:" + localPort + " -> " + remoteHost + ":" + remotePort + ")");
				}
			}
		});
		// Daemon thread, so a running tunnel does not keep the JVM alive on exit.
		tunnelThread.setDaemon(true);
		tunnelThread.start();
		localPortForwarders.put(localPort, localPortForwarder);
		logger.info("SSH tunnel(Local Port Forwarding) is set up (" + "localhost:" + localPort
				+ " -> " + remoteHost + ":" + remotePort + ")");
	}

	/**
	 * Closes and forgets the forwarder on localPort; a port with no entry is ignored, but the
	 * session must still be connected and logged in or SshException is thrown.
	 */
	@Override
	public void unsetLocalPortForwarding(int localPort) {
		if ((!sshj.isConnected()) || (!sshj.isAuthenticated())) {
			throw new SshException("Remove SSH tunnel(Local Port Forwarding) is failed as SSHJ is disconnected");
		}

		// A port with no tunnel has nothing to remove.
		if (localPortForwarders.get(localPort) == null) {
			return;
		}

		try {
			localPortForwarders.get(localPort).close();
		} catch (Exception e) {
			// Closing may throw even though the tunnel is stopped;
			// only treat it as a failure if the forwarder is still running.
			if (localPortForwarders.get(localPort).isRunning()) {
				logger.error("Failed to stop SSH tunnel (Local Port Forwarding), exception occurs: " + e.getMessage());
				e.printStackTrace();
				throw new SshException(
						"Failed to stop SSH tunnel (Local Port Forwarding), exception occurs: " + e.getMessage());
			} else {
				logger.info("SSH tunnel service is stopped, but some exceptions: " + e.getMessage());
				e.printStackTrace();
			}
		}
		localPortForwarders.remove(localPort);
		logger.info("SSH tunnel(Local Port Forwarding) with localhost:" + localPort + " is removed");
	}

	/**
	 * Opens a fresh session per command, reads all of its standard output as UTF-8, and closes
	 * both command and session through try-with-resources. Only the output stream is read, so
	 * stderr text and the exit status are not part of the result.
	 */
	@Override
	public String executeCommand(String command) {
		try (Session session = sshj.startSession();) {
			try (Session.Command execution = session.exec(command);) {
				return new String(execution.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			logger.error("Failed to execute command by SSHJ: " + command);
			e.printStackTrace();
			throw new SshException("Failed to execute command by SSHJ");
		}
	}

}
