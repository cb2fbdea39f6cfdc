/*
 * Provides tunnels and remote commands by launching the plink.exe command-line tool as a child
 * process, instead of holding a session inside this JVM. A factory copies plink.exe from internal
 * resources into the temp directory and keeps its path. connect() does nothing. Each tunnel is one
 * long-running plink process, tracked by local port in forwarders. Each command is one short plink
 * run, and its stdout is returned. disconnect() destroys every tracked tunnel process. With a
 * password, plink gets a temporary file through -pwfile, which is deleted after the tunnel wait or
 * after the command output is read.
 */
package tech.quarevex.cah.common.net.ssh;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.config.ConstantsGlobal;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.utils.Utilities;

@Deprecated
public class PuttyClient implements HasSshTunnel, HasSshExec {

	private Logger logger = Logger.getLogger();

	private String sshServerHost;
	private int sshServerPort;
	private String userName;
	private String password;
	private Path privateKeyPath;

	/**
	 * Starts as the bundled resource name; the factories replace it with the full path of the copy
	 * placed in the temp directory.
	 */
	private String plink = "plink.exe";
	/**
	 * Holds one plink process per local port. A concurrent map lets cleanAllTunnels remove entries
	 * while it iterates over the key set, without a ConcurrentModificationException.
	 */
	private Map<Integer, Process> forwarders = new ConcurrentHashMap<>();

	private PuttyClient() {}

	/**
	 * Password variant. It throws RuntimeException if plink.exe cannot be copied out, so no
	 * instance is returned without the copied plink path.
	 */
	public static PuttyClient newInstance(String sshServerHost, int sshServerPort, String userName, String password) {
		PuttyClient puttyClient = new PuttyClient();
		puttyClient.sshServerHost = sshServerHost;
		puttyClient.sshServerPort = sshServerPort;
		puttyClient.userName = userName;
		puttyClient.password = password;

		try {
			puttyClient.plink = Utilities.resourceUtility.copyResouceAsFile(puttyClient.plink,
					ConstantsGlobal.INTERNAL_RESOURCE_TOOLKIT_PATH, CahDirectories.INSTANCE.getTemp().toString()).toString();
			return puttyClient;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to get plink.exe in directory: " + CahDirectories.INSTANCE.getTemp().toString());
		}
	}

	public static PuttyClient newInstance(String sshServerHost, String userName, String password) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, password);
	}

	/**
	 * Key variant: the key path is passed to plink with -i on every run.
	 */
	public static PuttyClient newInstance(String sshServerHost, int sshServerPort, String userName, Path privateKeyPath) {
		PuttyClient puttyClient = new PuttyClient();
		puttyClient.sshServerHost = sshServerHost;
		puttyClient.sshServerPort = sshServerPort;
		puttyClient.userName = userName;
		puttyClient.privateKeyPath = privateKeyPath;
		
		try {
			puttyClient.plink = Utilities.resourceUtility.copyResouceAsFile(puttyClient.plink,
					ConstantsGlobal.INTERNAL_RESOURCE_TOOLKIT_PATH, CahDirectories.INSTANCE.getTemp().toString()).toString();
			return puttyClient;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to get plink.exe in directory: " + CahDirectories.INSTANCE.getTemp().toString());
		}
	}

	public static PuttyClient newInstance(String sshServerHost, String userName, Path privateKeyPath) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, privateKeyPath);
	}

	@Override
	public boolean connect() {
		return true;
	}

	@Override
	public void disconnect() {
		cleanAllTunnels();
	}

	@Override
	public void setLocalPortForwarding(int localPort, String remoteHost, int remotePort) {
		Process p = forwarders.get(localPort);

		if (p != null && p.isAlive()) {
			logger.info("SSH tunnel(Local Port Forwarding) is already set up (localhost:" + localPort + " -> " + remoteHost + ":" + remotePort + ")");
			return;
		}

		ProcessBuilder pb;
		Path pwfile = null;
		
		if (password != null) {
			//-ssh protocol, -v verbose, -batch no prompts, -C compression, -N no shell or command, -L local port forwarding, -l SSH user name, -pwfile file holding the SSH password (kept off the command line), host, -P port
			pwfile = tech.quarevex.cah.common.net.PuttyClient.passwordFile(password);
			pb = new ProcessBuilder(plink, "-ssh", "-v", "-batch", "-C", "-N", "-L", localPort + ":" + remoteHost + ":" + remotePort,
					"-l", userName, "-pwfile", pwfile.toString(), sshServerHost, "-P", Integer.toString(sshServerPort));
		}else {
			if(privateKeyPath == null) {
				logger.error("No password or private key provided for SSH connection");
				throw new SshException("No password or private key provided for SSH connection");
			}
			pb = new ProcessBuilder(plink, "-i", privateKeyPath.toString(), "-ssh", "-v", "-batch", "-C", "-N", "-L", localPort + ":" + remoteHost + ":" + remotePort,
					"-l", userName, sshServerHost, "-P", Integer.toString(sshServerPort));
		}
		
		pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD); //Tell Builder to merge error and output stream, and discard it so plink never blocks on a full pipe

		try {
			p = pb.start();
		} catch (IOException e) {
			logger.error("Failed to set up tunnel by Putty");
			e.printStackTrace();
			// If plink cannot be started, every other tunnel of this instance is torn down as well
			// before SshException is thrown.
			cleanAllTunnels();
			throw new SshException("Failed to set up tunnel by Putty");
		}

		Utilities.timeUtility.sleep(5);//Give some time to build SSH connection up, then map to local port
		// The password file is removed only after the wait, while the new plink process is still
		// starting up.
		if (pwfile != null) {
			pwfile.toFile().delete();
		}

		forwarders.put(localPort, p);

		logger.info("Putty tunnel is set: " + "localhost:" + localPort + "->" + remoteHost + ":" + remotePort);
	}

	@Override
	public void unsetLocalPortForwarding(int localPort) {
		Process p = forwarders.get(localPort);

		if (p == null) {
			return;
		}

		p.destroy();
		forwarders.remove(localPort);
		logger.info("Unset tunnel from local port: " + localPort);
	}

	/**
	 * Runs unsetLocalPortForwarding for each tracked port, so each plink process is destroyed and
	 * its entry removed.
	 */
	private void cleanAllTunnels() {
		for (int localPort : forwarders.keySet()) {
			unsetLocalPortForwarding(localPort);
		}
		logger.info("All tunnels are clean");
	}

	@Override
	public String executeCommand(String command) {
		ProcessBuilder pb;
		Path pwfile = null;
		
		if (password != null) {
		pwfile = tech.quarevex.cah.common.net.PuttyClient.passwordFile(password);
		pb = new ProcessBuilder(plink, "-ssh", "-v", "-batch",
				"-l", userName, "-pwfile", pwfile.toString(), sshServerHost, "-P", Integer.toString(sshServerPort), command);
		}else {
			if(privateKeyPath == null) {
				logger.error("No password or private key provided for SSH connection");
				throw new SshException("No password or private key provided for SSH connection");
			}
			pb = new ProcessBuilder(plink, "-i", privateKeyPath.toString(), "-ssh", "-v", "-batch",
					"-l", userName, sshServerHost, "-P", Integer.toString(sshServerPort), command);
		}

		// plink's verbose log goes to stderr, which is dropped, so the result holds only the
		// command output.
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);

		Process p = null;
		try {
			p = pb.start();

			String result = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			p.destroy();
			if (pwfile != null) {
				pwfile.toFile().delete();
			}

			return result;
		} catch (IOException e) {
			logger.error("Failed to execute command by Putty");
			e.printStackTrace();
			throw new SshException("Failed to execute command by Putty");
		} 
	}
}
