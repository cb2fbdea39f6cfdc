/*
 * Wraps one JSch session per instance to open local port forwards and to run remote commands. A
 * factory method builds the session, points it at the user's known_hosts file and sets the
 * password or key, but does not connect. connect() must run before setLocalPortForwarding,
 * unsetLocalPortForwarding or hasLocalPortForwarding, which throw SshException on a disconnected
 * session. executeCommand opens a fresh exec channel on the shared session for each call and
 * closes it afterward. Library failures are printed and rethrown as the unchecked SshException,
 * except when removing a tunnel, which only logs the failure.
 */
package tech.quarevex.cah.common.net.ssh;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import tech.quarevex.cah.common.log.Logger;

public class JschClient implements HasSshTunnel, HasSshExec {
	
	private Logger logger = Logger.getLogger();

	private String sshServerHost;
	private int sshServerPort;
	private String userName;
	private String password;
	private Path privateKeyPath;

	/**
	 * Created by a factory and opened by connect(); every tunnel and exec channel of this instance
	 * runs on it.
	 */
	private Session session;
	
	/**
	 * Instances come only from the newInstance factories, which fill the fields and build the
	 * session.
	 */
	private JschClient() {
	}

	/**
	 * Password login: the session offers this password at connect(), and no private key is added.
	 */
	public static JschClient newInstance(String sshServerHost, int sshServerPort, String userName, String password) {
		JschClient jschTunnel = new JschClient();
		jschTunnel.sshServerHost = sshServerHost;
		jschTunnel.sshServerPort = sshServerPort;
		jschTunnel.userName = userName;
		jschTunnel.password = password;
		
		JSch jsch = new JSch();
		
		try {
			// Host keys are read from the user's known_hosts, and with StrictHostKeyChecking set
			// to yes, a server whose key is not listed there is refused at connect().
			jsch.setKnownHosts(knownHostsFile());
			jschTunnel.session = jsch.getSession(jschTunnel.userName, jschTunnel.sshServerHost, jschTunnel.sshServerPort);
			// A daemon session thread does not keep the JVM alive once the other threads finish.
			jschTunnel.session.setDaemonThread(true);
			jschTunnel.session.setConfig("StrictHostKeyChecking", "yes");
			jschTunnel.session.setPassword(jschTunnel.password);
		} catch (JSchException e) {
			e.printStackTrace();
			throw new SshException("Failed to initialize JSCH session");
		}
		
		return jschTunnel;
	}
	
	/**
	 * Same as the four-argument password factory, using the standard SSH port 22.
	 */
	public static JschClient newInstance(String sshServerHost, String userName, String password) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, password);
	}
	
	/**
	 * Key login: the key file is registered as an identity of this JSch object, and no password is
	 * set on the session.
	 */
	public static JschClient newInstance(String sshServerHost, int sshServerPort, String userName, Path privateKeyPath) {
		JschClient jschTunnel = new JschClient();
		jschTunnel.sshServerHost = sshServerHost;
		jschTunnel.sshServerPort = sshServerPort;
		jschTunnel.userName = userName;
		jschTunnel.privateKeyPath = privateKeyPath;
		
		JSch jsch = new JSch();
		
		try {
			jsch.addIdentity(jschTunnel.privateKeyPath.toString());
			jsch.setKnownHosts(knownHostsFile());
			
			jschTunnel.session = jsch.getSession(jschTunnel.userName, jschTunnel.sshServerHost, jschTunnel.sshServerPort);
			jschTunnel.session.setDaemonThread(true);
			jschTunnel.session.setConfig("StrictHostKeyChecking", "yes");
		} catch (JSchException e) {
			e.printStackTrace();
			throw new SshException("Failed to initialize JSCH session");
		}
		
		return jschTunnel;
	}
	
	public static JschClient newInstance(String sshServerHost, String userName, Path privateKeyPath) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, privateKeyPath);
	}

	/**
	 * Builds the path from the user.home system property; for example, /home/ops becomes
	 * /home/ops/.ssh/known_hosts.
	 */
	private static String knownHostsFile() {
		return System.getProperty("user.home") + "/.ssh/known_hosts";
	}

	@Override
	public boolean connect() {
		if(session.isConnected()) {
			logger.info("Jcsh sesssion is already connected with SSH server");
			return true;
		}
		
		try {
			session.connect();
			
			boolean isConnected = session.isConnected();
			logger.info("Jcsh sesssion is connected as: " + isConnected);
			
			return isConnected;
		} catch (JSchException e) {
			e.printStackTrace();
			throw new SshException("Failed to ssh connect");
		}
	}

	@Override
	public void disconnect() {
		if(!session.isConnected()) {
			logger.info("Jcsh sesssion is already disconnected");
		}else {
			session.disconnect();
			logger.info("Jcsh sesssion is disconnected now");
		}	
	}

	@Override
	public void setLocalPortForwarding(int localPort, String remoteHost, int remotePort) {
		if (!session.isConnected()) {
			throw new SshException("Set up SSH tunnel(Local Port Forwarding) is failed as Jcsh sesssion is disconnected");
		}
		
		try {
			if (!hasLocalPortForwarding(localPort, remoteHost, remotePort)) {
				int allocatedLocalPort = session.setPortForwardingL(localPort, remoteHost, remotePort);
				logger.info("SSH tunnel(Local Port Forwarding) is set up (localhost:" + allocatedLocalPort + " -> " + remoteHost + ":" + remotePort + ")");
			} else {
				logger.info("SSH tunnel(Local Port Forwarding) is already set up (localhost:" + localPort + " -> " + remoteHost + ":" + remotePort + ")");
			}
		} catch (JSchException e) {
			e.printStackTrace();
			throw new SshException("Failed to set up SSH tunnel(Local Port Forwarding) (localhost:" + localPort + " -> " + remoteHost + ":" + remotePort + ")");
		}
	}

	@Override
	public void unsetLocalPortForwarding(int localPort) {
		if (!session.isConnected()) {
			throw new SshException("Remove SSH tunnel(Local Port Forwarding) is failed as Jcsh sesssion is disconnected");
		}

		try {
			session.delPortForwardingL(localPort);
			logger.info("SSH tunnel(Local Port Forwarding) with localhost:" + localPort + " is removed");
		} catch (JSchException e) {
			logger.error("Failed to unset SSH tunnel(Local Port Forwarding) with localhost:" + localPort);
			e.printStackTrace();
		}
	}

	/**
	 * JSch lists its forwards as strings of the form local:host:remote, and the match ignores
	 * case. So 8080, DB.local and 5432 build 8080:DB.local:5432, which equals a listed
	 * 8080:db.local:5432 and counts as present.
	 */
	private boolean hasLocalPortForwarding(int localPort, String remoteHost, int remotePort) throws JSchException {
		if (!session.isConnected()) {
			throw new SshException("Jcsh sesssion is disconnected");
		}
		
		for(String t : session.getPortForwardingL()) {
			if(t.equalsIgnoreCase(localPort + ":" + remoteHost + ":" + remotePort)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public String executeCommand(String command) {
		ChannelExec channel = null;
		String result;
		
		try {
			channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand(command);
			// Remote stderr goes straight to this process's stderr, so the returned string holds
			// only stdout. JSch leaves that stream open when the channel closes.
			channel.setErrStream(System.err, true);
			// The stream is taken before connect, so output that comes at once is not lost.
			InputStream in = channel.getInputStream();
			channel.connect();
			
			result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (JSchException | IOException e) {
			e.printStackTrace();
			if(channel != null) {
				channel.disconnect();
			}
			throw new SshException("Jcsh is failed to execute the command: " + command);
		}
		
		channel.disconnect();
		return result;
	}

}
