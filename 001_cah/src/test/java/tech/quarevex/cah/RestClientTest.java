/*
 * Tests RestClientV2 against an in-process HttpServer on a free local port. The server echoes the
 * method, query, X-Token header, Cookie header and body back as JSON, so each test reads what the
 * client sent from the response. The shared client is built once with a default X-Token header and
 * a user cookie, and echo() asserts those defaults on each 200 reply it checks. Other tests cover
 * AssertedRestClientListener and the API perf monitor.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.monitors.WebApiPerf;
import tech.quarevex.cah.common.monitors.WebApiPerfMonitor;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.common.ws.RestClientV2;
import tech.quarevex.cah.common.ws.RestfulResponse;
import tech.quarevex.cah.common.ws.listener.AssertedRestClientListener;

public class RestClientTest {

	/**
	 * Set up in startServer and released in stopServer, and shared by all tests of the class.
	 */
	private HttpServer server;
	private String url;
	private RestClientV2 client;

	/**
	 * Echoes each request as JSON, answers with the status named in the path (/status/404) or
	 * 200, and sets a cookie.
	 */
	@BeforeClass
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port. The real port is read back after start to
		// build url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// String.valueOf turns a missing query or header into the text "null", because Map.of
			// throws on null values.
			Map<String, Object> echo = Map.of("method", exchange.getRequestMethod(),
					"query", String.valueOf(exchange.getRequestURI().getQuery()),
					"token", String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")),
					"cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")),
					"body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] bytes = Utilities.jsonUtility.getMapper().writeValueAsBytes(echo);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.getResponseHeaders().add("Set-Cookie", "session=abc");
			// For "/status/404", substring(8) is "404", so the reply status is 404. Any other path
			// gets 200, and the body length is sent ahead of the body.
			exchange.sendResponseHeaders(path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		// The default header and cookie go with every request of the shared client, which is what
		// echo() checks.
		client = RestClientV2.newInstance(Map.of("X-Token", "t1"), Map.of("user", "ann"));
	}

	/**
	 * alwaysRun lets cleanup run even when the tests of the class fail.
	 */
	@AfterClass(alwaysRun = true)
	public void stopServer() {
		client.close();
		server.stop(0);
	}

	private JsonNode echo(RestfulResponse res, String method) {
		assertEquals(res.getStatus(), 200);
		// The Set-Cookie header that the server adds must be parsed into a readable cookie.
		assertEquals(res.getCookie("session").getValue(), "abc");
		assertEquals(res.getHeaderValue("Content-Type"), "application/json");
		JsonNode json = res.getJsonBody();
		assertEquals(json.get("method").asText(), method);
		assertEquals(json.get("token").asText(), "t1");
		assertTrue(json.get("cookie").asText().contains("user=ann"), json.toString());
		return json;
	}

	@Test
	public void getSendsQueryHeadersAndCookies() {
		// The second call passes headers and cookies per call with a null query. The echo shows
		// the text "null", so no query string was sent.
		assertEquals(echo(client.doGet(url + "/items", Map.of("page", "2")), "GET").get("query").asText(), "page=2");
		JsonNode json = client.doGet(url + "/items", Map.of("X-Token", "t1"), Map.of("user", "ann"), null).getJsonBody();
		assertEquals(json.get("query").asText(), "null");
	}

	@Test
	public void postSendsJsonBody() {
		assertEquals(echo(client.doPost(url + "/items", null, Map.of("name", "pen")), "POST").get("body").asText(), "{\"name\":\"pen\"}");
		// The Map.of("a", "b") argument must appear as a=b somewhere in the echoed request, next
		// to the "{}" body.
		assertTrue(client.doPost(url + "/items", Map.of("X-Token", "t1"), null, Map.of("a", "b"), "{}").getStringBody().contains("a=b"));
	}

	@Test
	public void putSendsJsonBody() {
		assertEquals(echo(client.doPut(url + "/items/1", null, Map.of("name", "ink")), "PUT").get("body").asText(), "{\"name\":\"ink\"}");
	}

	@Test
	public void patchSendsBodyOrAnEmptyOne() {
		assertEquals(echo(client.doPatch(url + "/items/1", null, Map.of("name", "cap")), "PATCH").get("body").asText(), "{\"name\":\"cap\"}");
		// A null body still sends a PATCH, with an empty body echoed as "".
		assertEquals(echo(client.doPatch(url + "/items/1", null, null), "PATCH").get("body").asText(), "");
	}

	@Test
	public void deleteSendsQuery() {
		assertEquals(echo(client.doDelete(url + "/items/1", Map.of("hard", "true")), "DELETE").get("query").asText(), "hard=true");
	}

	@Test
	public void assertedListenerFailsAWrongStatus() {
		// try-with-resources closes this extra client on its own, apart from the shared one.
		try (RestClientV2 asserted = RestClientV2.newInstance()) {
			asserted.registerListener(AssertedRestClientListener.INSTANCE);
			assertEquals(asserted.doGet(url + "/status/200", null).getStatus(), 200);
			// The listener lets a 200 reply through but raises AssertionError on a 404, and the
			// message names the method and the status.
			AssertionError error = expectThrows(AssertionError.class, () -> asserted.doGet(url + "/status/404", null));
			assertTrue(error.getMessage().contains("GET Response status code(404)"), error.getMessage());
			// A POST answered with 200 is also rejected by the listener.
			assertThrows(AssertionError.class, () -> asserted.doPost(url + "/status/200", null, "{}"));
		}
	}

	@Test
	public void perfMonitorFilesARowPerCall() {
		// The monitor is on only during this test and its store is cleared in finally. The store
		// must start empty, because exactly two rows are expected.
		WebApiPerfMonitor.INSTANCE.setEnable(true);
		try {
			client.doGet(url + "/status/200", null);
			client.doGet(url + "/status/500", null);
			List<WebApiPerf> rows = WebApiPerfMonitor.INSTANCE.getPerfDataStore();
			// Rows are stored in call order. The second call, answered with 500, is recorded as
			// unsuccessful with that status.
			assertEquals(rows.size(), 2);
			assertEquals(rows.get(0).getHttpMethod(), "GET");
			assertEquals(rows.get(0).getHttpPath(), url + "/status/200");
			assertTrue(rows.get(0).isSuccessful());
			assertFalse(rows.get(1).isSuccessful());
			assertEquals(rows.get(1).getHttpResponseStatus(), 500);
		} finally {
			WebApiPerfMonitor.INSTANCE.setEnable(false);
			WebApiPerfMonitor.INSTANCE.getPerfDataStore().clear();
		}
	}
}
