/*
 * Builds SSH tunnels by running one plink process per local port, with the plink executable copied
 * from the bundled toolkit resources into the OS temp directory when the client is made. No SSH
 * session is held here: the forwarders map from local port to process is the only state, filled by
 * setTunnel and emptied by unsetTunnel, and disconnect passes every recorded port to unsetTunnel.
 */
package tech.quarevex.cah.common.net;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.config.ConstantsGlobal;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.utils.Utilities;

public class PuttyClient implements SshClient {

	private Logger logger = Logger.getLogger();
	private String sshServerHost;
	private int sshServerPort;
	private String userName;
	private String password;
	private String plink = "plink.exe";
	/**
	 * ConcurrentHashMap lets cleanAllTunnels remove entries through unsetTunnel while iterating
	 * the key set without a ConcurrentModificationException.
	 */
	private Map<Integer, Process> forwarders = new ConcurrentHashMap<Integer, Process>();

	private PuttyClient() {
	}

	public static PuttyClient newInstance(String sshServerHost, int sshServerPort, String userName, String password) {
		PuttyClient puttyClient = new PuttyClient();
		puttyClient.sshServerHost = sshServerHost;
		puttyClient.sshServerPort = sshServerPort;
		puttyClient.userName = userName;
		puttyClient.password = password;
		try {
			puttyClient.plink = Utilities.resourceUtility
					.copyResouceAsFile(puttyClient.plink, ConstantsGlobal.INTERNAL_RESOURCE_TOOLKIT_PATH,
							CahDirectories.INSTANCE.getOsTemp().toString())
					.toString();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(
					"Failed to get plink.exe in directory: " + CahDirectories.INSTANCE.getOsTemp().toString());
		}
		return puttyClient;
	}

	public static PuttyClient newInstance(String sshServerHost, String userName, String password) {
		int defaultSshPort = 22;
		return newInstance(sshServerHost, defaultSshPort, userName, password);
	}

	public void disconnect() {
		cleanAllTunnels();
	}

	public void setTunnel(int localPort, String remoteHost, int remotePort) {
		Process p = forwarders.get(localPort);
		// A live process already serving the port is kept; a dead one falls through and is
		// replaced by the put below.
		if (p != null && p.isAlive()) {
			return;
		}
		// -batch makes plink fail instead of prompting. -N opens no shell, and -L forwards
		// localPort to remoteHost:remotePort. The password goes through a file, not the command line.
		Path pwfile = passwordFile(password);
		ProcessBuilder pb = new ProcessBuilder(plink, "-ssh", "-v", "-batch", "-C", "-N", "-L",
				localPort + ":" + remoteHost + ":" + remotePort, "-l", userName, "-pwfile", pwfile.toString(), sshServerHost, "-P",
				Integer.toString(sshServerPort));
		// Nothing reads plink's verbose output, so it is discarded rather than left to fill the pipe.
		pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
		try {
			p = pb.start();
		} catch (IOException e) {
			logger.error("Failed to set up tunnel by Putty");
			e.printStackTrace();
			// A start failure also tears down every other tunnel of this client before throwing.
			cleanAllTunnels();
			throw new SshException("Failed to set up tunnel by Putty");
		}
		// Waits before deleting the password file, since plink reads it while starting.
		Utilities.timeUtility.sleep(5);
		pwfile.toFile().delete();
		// The process is recorded even if plink exits later, for example on a rejected login under
		// -batch; the next setTunnel for this port then finds it dead and starts another.
		forwarders.put(localPort, p);
		logger.info("Putty tunnel is set: localhost:" + localPort + "->" + remoteHost + ":" + remotePort);
	}

	public void unsetTunnel(int localPort) {
		Process p = forwarders.get(localPort);
		if (p == null) {
			return;
		}
		// destroy asks the process to end without waiting for it.
		p.destroy();
		forwarders.remove(localPort);
		logger.info("Unset tunnel from local port: " + localPort);
	}

	/**
	 * Writes the password to a temp file that only this user can read; plink reads it at start.
	 */
	public static Path passwordFile(String password) {
		try {
			Path file = Files.createTempFile("plink", ".pw");
			// Removes the file at JVM exit if setTunnel never deletes it, such as when plink fails
			// to start.
			file.toFile().deleteOnExit();
			return Files.writeString(file, password);
		} catch (IOException e) {
			throw new SshException("Failed to write the password file for Putty");
		}
	}

	private void cleanAllTunnels() {
		for (int localPort : forwarders.keySet()) {
			unsetTunnel(localPort);
		}
		logger.info("All tunnels are clean");
	}
}
