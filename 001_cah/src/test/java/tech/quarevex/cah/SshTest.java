/*
 * Exercises SSH tunnels and remote commands for each client type against a local SSH server, using
 * a throwaway TCP echo server as the tunnel target. startEchoServer binds the echo server on HOST
 * at a free port and copies /usr/bin/plink into two temp directories as plink.exe. Each check
 * forwards a fresh local port through SSH to the echo server, sends "ping" and expects "echo:
 * ping" back, and then runs a shell command. Clients are chosen through the SSH_Client system
 * property, which asClient sets only for the length of one provider call.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.net.SshClient;
import tech.quarevex.cah.common.net.ssh.HasSshExec;
import tech.quarevex.cah.common.net.ssh.HasSshTunnel;
import tech.quarevex.cah.common.net.ssh.PuttyClient;
import tech.quarevex.cah.common.net.ssh.SshClientProvider;
import tech.quarevex.cah.common.net.ssh.SshException;

/**
 * Runs against the OpenSSH server that .ci/services starts on 127.0.0.1; the ssh.test.* system
 * properties point elsewhere.
 */
public class SshTest {

	static final String HOST = "127.0.0.1";
	/**
	 * Each ssh.test.* property falls back to its default when unset, so a plain run targets port
	 * 2222 with the cahtest account.
	 */
	static final int PORT = Integer.getInteger("ssh.test.port", 2222);
	static final String USER = System.getProperty("ssh.test.user", "cahtest");
	static final String PASSWORD = System.getProperty("ssh.test.password", "cahtest-pw");
	/**
	 * The default key path is built from user.home, so it follows whichever account runs the
	 * tests.
	 */
	static final Path KEY = Paths.get(System.getProperty("ssh.test.key", System.getProperty("user.home") + "/.ssh/cah_test_key"));

	private ServerSocket echoServer;

	/**
	 * A TCP server that answers each line with "echo: " and the line.
	 */
	@BeforeClass
	public void startEchoServer() throws Exception {
		// Port 0 lets the OS pick a free port that the tests read back through getLocalPort, and
		// binding to HOST keeps the server on loopback; the backlog is 50.
		echoServer = new ServerSocket(0, 50, java.net.InetAddress.getByName(HOST));
		Thread thread = new Thread(() -> {
			// Connections are served one at a time, one line each; after close, accept throws, the
			// catch swallows it and the isClosed check ends the loop. A client that closes without
			// a line gets "echo: null".
			while (!echoServer.isClosed()) {
				try (Socket s = echoServer.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
					new PrintWriter(s.getOutputStream(), true).println("echo: " + in.readLine());
				} catch (Exception e) {
					// closed
				}
			}
		});
		// As a daemon, the thread cannot keep the JVM alive if stopEchoServer never runs.
		thread.setDaemon(true);
		thread.start();
		// plink, as the PuTTY clients run it, from where they look for plink.exe
		for (Path dir : new Path[] { CahDirectories.INSTANCE.getTemp(), CahDirectories.INSTANCE.getOsTemp() }) {
			Path plink = dir.resolve("plink.exe");
			// REPLACE_EXISTING lets reruns overwrite an earlier copy, and Files.copy without
			// COPY_ATTRIBUTES need not carry the execute bit, so it is set explicitly.
			Files.copy(Paths.get("/usr/bin/plink"), plink, StandardCopyOption.REPLACE_EXISTING);
			plink.toFile().setExecutable(true);
		}
	}

	@AfterClass(alwaysRun = true)
	public void stopEchoServer() throws Exception {
		echoServer.close();
	}

	private static int freePort() throws Exception {
		// Binds port 0 only to learn a free port number, then closes the socket so a tunnel can
		// bind that number.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static String roundTrip(int localPort) throws Exception {
		try (Socket s = new Socket("localhost", localPort);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
			// A 10-second read timeout makes a stalled tunnel fail with a SocketTimeoutException
			// instead of hanging the test.
			s.setSoTimeout(10000);
			new PrintWriter(s.getOutputStream(), true).println("ping");
			return in.readLine();
		}
	}

	/**
	 * Provides a client of the given SSH_Client type.
	 */
	private static <T> T asClient(String client, Supplier<T> provider) {
		// The finally clears the property even when provide throws, so one test's client choice
		// never leaks into another.
		System.setProperty("SSH_Client", client);
		try {
			return provider.get();
		} finally {
			System.clearProperty("SSH_Client");
		}
	}

	private <T extends HasSshTunnel & HasSshExec> T provide(String client, boolean withKey) {
		// withKey selects the key-file overload and otherwise the password one; T must be both
		// HasSshTunnel and HasSshExec and is inferred from the caller's target type.
		return asClient(client, () -> withKey ? SshClientProvider.provide(HOST, PORT, USER, KEY) : SshClientProvider.provide(HOST, PORT, USER, PASSWORD));
	}

	private void tunnelAndCommand(HasSshTunnel tunnel, HasSshExec exec) throws Exception {
		// connect must succeed before any forwarding is set, and disconnect runs in finally
		// whatever fails in between.
		assertTrue(tunnel.connect());
		try {
			int localPort = freePort();
			tunnel.setLocalPortForwarding(localPort, HOST, echoServer.getLocalPort());
			assertEquals(roundTrip(localPort), "echo: ping");
			// $USER is expanded by the remote shell, so the output shows the command ran as USER
			// on the server; trim drops the trailing newline.
			assertEquals(exec.executeCommand("echo hello from $USER").trim(), "hello from " + USER);
			tunnel.unsetLocalPortForwarding(localPort);
		} finally {
			tunnel.disconnect();
		}
	}

	private void check(String client) throws Exception {
		HasSshTunnel withPassword = provide(client, false);
		// The cast is needed only because the variable is declared as HasSshTunnel; the same
		// object serves both roles.
		tunnelAndCommand(withPassword, (HasSshExec) withPassword);
		HasSshTunnel withKey = provide(client, true);
		tunnelAndCommand(withKey, (HasSshExec) withKey);
	}

	@Test
	public void jschClient() throws Exception {
		// a remote command leaves this process's stderr open; surefire's own stderr ignores close,
		// so a plain one stands in for it here
		PrintStream stderr = System.err;
		// After the check, printing "still open" and seeing checkError stay false shows that the
		// replacement stream was never closed; finally restores the real stderr.
		System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
		try {
			check("JSCH");
			System.err.println("still open");
			assertFalse(System.err.checkError());
		} finally {
			System.setErr(stderr);
		}
	}

	@Test
	public void sshjClient() throws Exception {
		check("SSHJ");
	}

	@Test
	public void sshdClient() throws Exception {
		check("SSHD");
	}

	@Test
	public void puttyClient() throws Exception {
		PuttyClient putty = PuttyClient.newInstance(HOST, PORT, USER, PASSWORD);
		tunnelAndCommand(putty, putty);
	}

	/**
	 * plink's verbose lines, which nothing reads, must not stall a tunnel in either API.
	 */
	@Test
	public void puttyTunnelsCarryManyConnections() throws Exception {
		// The older SshClient API and the newer PuttyClient run side by side against the same echo
		// server.
		SshClient old = asClient("PUTTY", () -> tech.quarevex.cah.common.net.SshClientProvider.provide(HOST, PORT, USER, PASSWORD));
		PuttyClient putty = PuttyClient.newInstance(HOST, PORT, USER, PASSWORD);
		assertTrue(putty.connect());
		try {
			int newPort = freePort();
			int oldPort = freePort();
			putty.setLocalPortForwarding(newPort, HOST, echoServer.getLocalPort());
			old.setTunnel(oldPort, HOST, echoServer.getLocalPort());
			// the password stays off plink's command line
			List<ProcessHandle.Info> plinks = ProcessHandle.current().children().map(ProcessHandle::info)
					.filter(i -> i.command().orElse("").endsWith("plink.exe")).collect(Collectors.toList());
			assertFalse(plinks.isEmpty());
			// Each plink child's arguments come from the OS process table and must be present,
			// because get() throws otherwise.
			plinks.forEach(i -> assertFalse(List.of(i.arguments().get()).contains(PASSWORD), i.toString()));
			// 800 loops mean 1600 connections through the two tunnels; output that plink writes
			// into an unread pipe would stall one of them and trip roundTrip's 10-second timeout.
			for (int i = 0; i < 800; i++) {
				assertEquals(roundTrip(newPort), "echo: ping", "new API, connection " + i);
				assertEquals(roundTrip(oldPort), "echo: ping", "old API, connection " + i);
			}
		} finally {
			putty.disconnect();
			old.disconnect();
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		HasSshTunnel jsch = asClient("JSCH", () -> SshClientProvider.provide(HOST, PORT, USER, "wrong"));
		// The JSch client must refuse the wrong password on its first connect.
		expectThrows(SshException.class, jsch::connect);
		// a second try logs in again instead of taking the open connection as ready
		HasSshTunnel sshj = asClient("SSHJ", () -> SshClientProvider.provide(HOST, PORT, USER, "wrong"));
		expectThrows(SshException.class, sshj::connect);
		// A second connect on the same SSHJ client must throw again.
		expectThrows(SshException.class, sshj::connect);
		SshClient old = asClient("SSHJ", () -> tech.quarevex.cah.common.net.SshClientProvider.provide(HOST, PORT, USER, "wrong"));
		int localPort = freePort();
		// With the older API, setTunnel connects by itself and throws that package's own
		// SshException, and a repeat attempt must fail the same way.
		expectThrows(tech.quarevex.cah.common.net.SshException.class, () -> old.setTunnel(localPort, HOST, echoServer.getLocalPort()));
		expectThrows(tech.quarevex.cah.common.net.SshException.class, () -> old.setTunnel(localPort, HOST, echoServer.getLocalPort()));
		old.disconnect();
	}

	@Test
	public void oldApiTunnels() throws Exception {
		// All four client types go through the older API's setTunnel and unsetTunnel path with the
		// same assertions; the client name labels any failure.
		for (String client : new String[] { "JSCH", "SSHJ", "SSHD", "PUTTY" }) {
			SshClient ssh = asClient(client, () -> tech.quarevex.cah.common.net.SshClientProvider.provide(HOST, PORT, USER, PASSWORD));
			try {
				int localPort = freePort();
				ssh.setTunnel(localPort, HOST, echoServer.getLocalPort());
				assertEquals(roundTrip(localPort), "echo: ping", client);
				ssh.unsetTunnel(localPort);
			} finally {
				ssh.disconnect();
			}
		}
	}
}
