/*
 * Forwards local ports through an Apache MINA SSHD client that is started when the instance is
 * made and accepts only server keys found in known hosts. connectSshServer opens one ClientSession
 * lazily and reuses it while it stays authenticated; setTunnel and unsetTunnel both call it first,
 * so even removing a forward can log in. disconnect closes the session and then the client,
 * logging rather than throwing on failure.
 */
package tech.quarevex.cah.common.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.client.keyverifier.DefaultKnownHostsServerKeyVerifier;
import org.apache.sshd.client.keyverifier.RejectAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.session.SessionHeartbeatController;
import org.apache.sshd.common.util.net.SshdSocketAddress;

import tech.quarevex.cah.common.log.Logger;

public class SshdClient implements SshClient {

	Logger logger = Logger.getLogger();
	private String sshServerHost;
	private int sshServerPort;
	private String userName;
	private String password;
	/**
	 * Fully qualified because this package's own interface is also named SshClient.
	 */
	private org.apache.sshd.client.SshClient client;
	private ClientSession session;

	private SshdClient() {
	}

	public static SshdClient newInstance(String sshServerHost, int sshServerPort, String userName, String password) {
		SshdClient sshdClient = new SshdClient();
		sshdClient.sshServerHost = sshServerHost;
		sshdClient.sshServerPort = sshServerPort;
		sshdClient.userName = userName;
		sshdClient.password = password;
		sshdClient.client = org.apache.sshd.client.SshClient.setUpDefaultClient();
		// Server keys are checked against known hosts; a host with no entry goes to the reject-all
		// fallback, so it cannot be connected.
		sshdClient.client.setServerKeyVerifier(new DefaultKnownHostsServerKeyVerifier(RejectAllServerKeyVerifier.INSTANCE));
		sshdClient.client.start();
		return sshdClient;
	}

	public static SshdClient newInstance(String sshServerHost, String userName, String password) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, password);
	}

	private void connectSshServer() {
		if (!client.isStarted()) {
			client.start();
		}
		// An authenticated session is reused; a missing or unauthenticated one is replaced by a
		// fresh connection below.
		if (session != null) {
			if (session.isAuthenticated()) {
				return;
			}
		}
		try {
			// Connect and password login each wait up to 15 seconds, and the session sends an
			// ignore message every 10 seconds to keep idle tunnels open.
			this.session = client.connect(userName, sshServerHost, sshServerPort).verify(15, TimeUnit.SECONDS)
					.getSession();
			this.session.setSessionHeartbeat(SessionHeartbeatController.HeartbeatType.IGNORE, TimeUnit.SECONDS, 10);
			this.session.addPasswordIdentity(password);
			this.session.auth().verify(15, TimeUnit.SECONDS);
		} catch (IOException e) {
			logger.error("Failed to connect SSH Server: " + sshServerHost);
			e.printStackTrace();
			// a session whose login failed is closed, not left open behind the next one
			if (session != null) {
				session.close(true);
			}
			throw new RuntimeException("Failed to connect SSH Server: " + sshServerHost);
		}
		logger.info("Successful to connect SSH Server: " + sshServerHost);
	}

	public void disconnect() {
		// Each close failure is only logged, so the client below is still closed when closing the
		// session fails.
		if (session != null) {
			if (!session.isClosed()) {
				try {
					session.close();
				} catch (IOException e) {
					logger.error("Failed to close SSH session with SSH server: " + sshServerHost);
					e.printStackTrace();
				}
			}
		}
		if (client != null) {
			if (!client.isClosed()) {
				try {
					client.close();
					logger.info("Successful to disconnect SSH Server: " + sshServerHost);
				} catch (IOException e) {
					logger.error("Failed to close SSH client with SSH server: " + sshServerHost);
					e.printStackTrace();
				}
			}
		}
	}

	public void setTunnel(int localPort, String remoteHost, int remotePort) {
		connectSshServer();
		// Only the local port is checked, so an existing forward on it is kept even if it points
		// to a different remote host or port.
		if (session.isLocalPortForwardingStartedForPort(localPort)) {
			logger.info(
					"Successful to set up SSH tunnel with SSH server: " + sshServerHost + " and local port: " + localPort);
			return;
		}
		try {
			session.startLocalPortForwarding(localPort, new SshdSocketAddress(remoteHost, remotePort));
			logger.info(
					"Successful to set up SSH tunnel with SSH server: " + sshServerHost + " and local port: " + localPort);
			return;
		} catch (IOException e) {
			logger.error(
					"Failed to set up SSH tunnel with SSH server: " + sshServerHost + " and local port: " + localPort);
			e.printStackTrace();
			throw new RuntimeException(
					"Failed to set up SSH tunnel with SSH server: " + sshServerHost + " and local port: " + localPort);
		}
	}

	public void unsetTunnel(int localPort) {
		connectSshServer();
		// A port with no active forward is reported as removed and left alone.
		if (!session.isLocalPortForwardingStartedForPort(localPort)) {
			logger.info(
					"Successful to unset up SSH tunnel with SSH server: " + sshServerHost + " and local port: " + localPort);
			return;
		}
		try {
			// The forward is looked up by localhost and the local port; a failure here is only
			// logged.
			session.stopLocalPortForwarding(new SshdSocketAddress("localhost", localPort));
			logger.info(
					"Successful to unset up SSH tunnel with SSH server: " + sshServerHost + " and local port: " + localPort);
		} catch (IOException e) {
			logger.error(
					"Failed to unset up SSH tunnel with SSH server: " + sshServerHost + " and local port: " + localPort);
			e.printStackTrace();
		}
	}
}
