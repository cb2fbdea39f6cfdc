/*
 * Provides tunnels and remote commands through an Apache SSHD client and one authenticated
 * session. A factory only builds the client, with a host-key check against known hosts that
 * rejects any server not listed. connect() starts the client, opens the session within 10 seconds,
 * adds the password or key, and authenticates within another 10 seconds. The tunnel methods need
 * that session open and authenticated, and otherwise throw SshException; executeCommand also runs
 * on that session. disconnect() closes the session and stops the client, and a later connect()
 * starts the client again.
 */
package tech.quarevex.cah.common.net.ssh;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.future.ConnectFuture;
import org.apache.sshd.client.keyverifier.DefaultKnownHostsServerKeyVerifier;
import org.apache.sshd.client.keyverifier.RejectAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.keyprovider.FileKeyPairProvider;
import org.apache.sshd.common.util.net.SshdSocketAddress;

import tech.quarevex.cah.common.log.Logger;

public class SshdClient implements HasSshTunnel, HasSshExec {
	
	private Logger logger = Logger.getLogger();
	
	private String sshServerHost;
	private int sshServerPort;
	private String userName;
	private String password;
	private Path privateKeyPath;

	/**
	 * Built by a factory but started only in connect(); stopped in disconnect().
	 */
	private SshClient client;
	/**
	 * Null until the first connect(). Each later connect() replaces it unless the current session
	 * is still open and authenticated.
	 */
	private ClientSession session;
	
	private SshdClient() {}

	public static SshdClient newInstance(String sshServerHost, int sshServerPort, String userName, String password) {
		SshdClient sshdClient = new SshdClient();
		sshdClient.sshServerHost = sshServerHost;
		sshdClient.sshServerPort = sshServerPort;
		sshdClient.userName = userName;
		sshdClient.password = password;
		
		sshdClient.client = SshClient.setUpDefaultClient();
		// Keys of hosts already in the known-hosts file are checked there. A host missing from
		// that file falls through to the reject-all delegate, so the connection fails.
		sshdClient.client.setServerKeyVerifier(new DefaultKnownHostsServerKeyVerifier(RejectAllServerKeyVerifier.INSTANCE));
		
		return sshdClient;
	}
	
	public static SshdClient newInstance(String sshServerHost, String userName, String password) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, password);
	}
	
	public static SshdClient newInstance(String sshServerHost, int sshServerPort, String userName, Path privateKeyPath) {
		SshdClient sshdClient = new SshdClient();
		sshdClient.sshServerHost = sshServerHost;
		sshdClient.sshServerPort = sshServerPort;
		sshdClient.userName = userName;
		sshdClient.privateKeyPath = privateKeyPath;
		
		sshdClient.client = SshClient.setUpDefaultClient();
		sshdClient.client.setServerKeyVerifier(new DefaultKnownHostsServerKeyVerifier(RejectAllServerKeyVerifier.INSTANCE));
		
		return sshdClient;
	}
	
	public static SshdClient newInstance(String sshServerHost, String userName, Path privateKeyPath) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, privateKeyPath);
	}

	@Override
	public boolean connect() {
		if(!client.isStarted()) {
			client.start();
		}
		
		if(session != null && session.isOpen() && session.isAuthenticated()) {
			logger.info("SSHD sesssion is already connected with SSH server");
			return true;
		}
		
		try {
			// verify waits up to 10 seconds and throws an IOException subtype if the connection is
			// not established in time or fails; the catch below handles it.
			ConnectFuture connectFuture = client.connect(userName, sshServerHost, sshServerPort).verify(10, TimeUnit.SECONDS);
			session = connectFuture.getSession();

			// A password is used when present; the key file is loaded only when the password is
			// null.
			if (password != null) {
				session.addPasswordIdentity(password);
			}else {
				if(privateKeyPath == null) {
					logger.error("No password or private key provided for SSH connection");
					// The session is closed here because the SshException thrown next is
					// unchecked, so it skips the IOException handler that would otherwise close
					// it.
					session.close(true);
					throw new SshException("No password or private key provided for SSH connection");
				}
				FileKeyPairProvider provider = new FileKeyPairProvider(privateKeyPath);
				session.setKeyIdentityProvider(provider);
			}

			// Throws an IOException subtype on rejected credentials or on timeout, which the catch
			// below handles.
			session.auth().verify(10, TimeUnit.SECONDS);
			
			logger.info("SSHD sesssion is connected as: " + session.isAuthenticated());
			
			return true;
		} catch (IOException e) {
			logger.error("SSHD is failed to connect SSH Server: " + sshServerHost);
			e.printStackTrace();
			// a session whose login failed is closed, not left open behind the next one
			if (session != null) {
				session.close(true);
			}
			throw new SshException("SSHD is failed to connect SSH Server: " + sshServerHost);
		}
	}

	@Override
	public void disconnect() {
		if (session != null && !session.isClosed()) {
			try {
				session.close();
			} catch (IOException e) {
				logger.error("Failed to close SSHD session with SSH server: " + sshServerHost);
				e.printStackTrace();
			}
		}

		if (client != null && client.isStarted()) {
			client.stop();
			logger.info("SSHD client is disconnected from SSH Server: " + sshServerHost);
		}
	}

	@Override
	public void setLocalPortForwarding(int localPort, String remoteHost, int remotePort) {
		if (session.isOpen() && session.isAuthenticated()) {
			if (session.isLocalPortForwardingStartedForPort(localPort)) {
				logger.info("SSH tunnel(Local Port Forwarding) is already set up (localhost:" + localPort + " -> " + remoteHost + ":" + remotePort + ")");
				return;
			}

			try {
				session.startLocalPortForwarding(localPort, new SshdSocketAddress(remoteHost, remotePort));
				logger.info("SSH tunnel(Local Port Forwarding) is set up (localhost:" + localPort + " -> " + remoteHost + ":" + remotePort + ")");
				return;
			} catch (IOException e) {
				logger.error("Failed to set up SSH tunnel with SSH server: " + sshServerHost + " and local port: " + localPort);
				e.printStackTrace();
				throw new RuntimeException("Failed to set up SSH tunnel with SSH server: " + sshServerHost + " and local port: " + localPort);
			}
		} else {
			throw new SshException("Set up SSH tunnel(Local Port Forwarding) is failed as SSHD sesssion is disconnected");
		}
	}

	@Override
	public void unsetLocalPortForwarding(int localPort) {
		if (session.isOpen() && session.isAuthenticated()) {
			if (!session.isLocalPortForwardingStartedForPort(localPort)) {
				logger.info("SSH tunnel(Local Port Forwarding) with localhost:" + localPort + " is already removed");
				return;
			}

			try {
				session.stopLocalPortForwarding(new SshdSocketAddress("localhost", localPort));
				logger.info("SSH tunnel(Local Port Forwarding) with localhost:" + localPort + " is removed");
			} catch (IOException e) {
				logger.error("Failed to unset SSH tunnel(Local Port Forwarding) with localhost:" + localPort);
				e.printStackTrace();
			}
		} else {
			throw new SshException("Remove SSH tunnel(Local Port Forwarding) is failed as SSHD sesssion is disconnected");
		}
	}

	@Override
	public String executeCommand(String command) {
		try {
			return session.executeRemoteCommand(command);
		} catch (IOException e) {
			logger.error("Failed to execute the command: " + command + " at SSH server " + sshServerHost);
			e.printStackTrace();
			
			throw new SshException(e.getMessage());
		}
	}
}
