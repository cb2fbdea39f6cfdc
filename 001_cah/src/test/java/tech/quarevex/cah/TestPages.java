/*
 * Runs a JDK HttpServer on a free loopback port that answers /shop.html with SHOP and every other
 * path with a small second page. url builds links from the bound port, and stop shuts the server
 * down without waiting.
 */
package tech.quarevex.cah;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves the browser tests' pages from 127.0.0.1: /shop.html, taller than the window, with a
 * button, an input and a delayed element, and /second.html.
 */
public class TestPages {

	/**
	 * The onclick rewrites #state, the script appends #late after 300ms, and the 3000px div makes
	 * the page scroll.
	 */
	static final String SHOP = "<!DOCTYPE html><html><head><title>Shop</title></head><body>"
			+ "<button id='buy' onclick=\"document.getElementById('state').textContent='bought'\" style='width:200px;height:60px'>Buy</button>"
			+ "<input id='name' value=''><span id='state'>idle</span>"
			+ "<a class='item' data-sku='a1' href='/second.html'>Apple</a><a class='item' data-sku='p2'>Pear</a>"
			+ "<script>setTimeout(function(){var d=document.createElement('p');d.id='late';d.textContent='late';document.body.appendChild(d);},300);</script>"
			+ "<div style='height:3000px;background:linear-gradient(red,blue)'></div></body></html>";

	private final HttpServer server;

	public TestPages() throws IOException {
		// Port 0 lets the OS choose a free port; a backlog of 0 leaves the queue length to the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = exchange.getRequestURI().getPath().equals("/shop.html") ? SHOP
					: "<!DOCTYPE html><html><head><title>Second</title></head><body><p id='second'>second page</p></body></html>";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			// The body length is known in advance, so the response is sent fixed-length; close
			// ends the exchange.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	public String url(String page) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + page;
	}

	public void stop() {
		server.stop(0);
	}
}
