/*
 * Logs each REST call on both sides of the exchange. Before a request it logs the URL at debug
 * level and the parameters, headers, cookies and body at trace level. After the response it logs
 * the status and the elapsed time in seconds at debug level, and the response headers, cookies and
 * body at trace level. Each verb has its own pair of hooks with the same pattern, differing only
 * in the label.
 */
package tech.quarevex.cah.common.ws.listener;

import java.util.Map;

import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.ws.RestfulResponse;

public class DefaultRestClientListener implements RestClientListener {

	private Logger logger = Logger.getLogger();

	/**
	 * The constructor is private, so callers share this single stateless instance.
	 */
	public static final RestClientListener INSTANCE = new DefaultRestClientListener();

	private DefaultRestClientListener() {
		
	}

	@Override
	public void beforeDoGet(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters) {
		// Each argument is null-checked because the toString calls below would throw on null. A
		// null argument is left out of the log.
		if (wsUrl != null) {
			logger.debug("GET URL: " + wsUrl);
		}
		if (parameters != null) {
			logger.trace("GET Parameters: " + parameters.toString());
		}
		if (headers != null) {
			logger.trace("GET Header: " + headers.toString());
		}
		if (cookies != null) {
			logger.trace("GET Cookies: " + cookies.toString());
		}
	}

	@Override
	public void afterDoGet(RestfulResponse res) {
		logger.debug("GET Response Status: " + res.getStatus());
		// The duration is cast to double before dividing so the fraction survives: 1534 ms logs as
		// 1.534, where integer division would give 1.
		logger.debug("Response Time(Seconds): " + (double) res.getResponseTime().toMillis() / 1000);
		logger.trace("GET Response Headers: " + res.getHeaders().toString());
		logger.trace("GET Response Cookies: " + res.getCookies().toString());
		// The full body is logged only at trace level, since it can be large.
		logger.trace("GET Response Body: " + res.getStringBody());
	}

	@Override
	public <T> void beforeDoPost(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters, T body) {
		if (wsUrl != null) {
			logger.debug("POST URL: " + wsUrl);
		}
		if (parameters != null) {
			logger.trace("POST Parameters: " + parameters.toString());
		}
		if (headers != null) {
			logger.trace("POST Header: " + headers.toString());
		}
		if (cookies != null) {
			logger.trace("POST Cookies: " + cookies.toString());
		}
		// The body is generic, so what gets logged depends entirely on that type's toString.
		if (body != null) {
			logger.trace("POST Body: " + body.toString());
		}
	}

	@Override
	public void afterDoPost(RestfulResponse res) {
		logger.debug("POST Response Status: " + res.getStatus());
		// Same millisecond-to-seconds conversion as for GET.
		logger.debug("Response Time(Seconds): " + (double) res.getResponseTime().toMillis() / 1000);
		logger.trace("POST Response Headers: " + res.getHeaders().toString());
		logger.trace("POST Response Cookies: " + res.getCookies().toString());
		logger.trace("POST Response Body: " + res.getStringBody());
	}

	@Override
	public <T> void beforeDoPut(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters, T body) {
		if (wsUrl != null) {
			logger.debug("PUT URL: " + wsUrl);
		}
		if (parameters != null) {
			logger.trace("PUT Parameters: " + parameters.toString());
		}
		if (headers != null) {
			logger.trace("PUT Header: " + headers.toString());
		}
		if (cookies != null) {
			logger.trace("PUT Cookies: " + cookies.toString());
		}
		// Only PUT, POST and PATCH receive a body, so only their before hooks log one.
		if (body != null) {
			logger.trace("PUT Body: " + body.toString());
		}
	}

	@Override
	public void afterDoPut(RestfulResponse res) {
		logger.debug("PUT Response Status: " + res.getStatus());
		logger.debug("Response Time(Seconds): " + (double) res.getResponseTime().toMillis() / 1000);
		logger.trace("PUT Response Headers: " + res.getHeaders().toString());
		logger.trace("PUT Response Cookies: " + res.getCookies().toString());
		logger.trace("PUT Response Body: " + res.getStringBody());
	}

	@Override
	public <T> void beforeDoPatch(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters, T body) {
		if (wsUrl != null) {
			logger.debug("PATCH URL: " + wsUrl);
		}
		if (parameters != null) {
			logger.trace("PATCH Parameters: " + parameters.toString());
		}
		if (headers != null) {
			logger.trace("PATCH Header: " + headers.toString());
		}
		if (cookies != null) {
			logger.trace("PATCH Cookies: " + cookies.toString());
		}
		if (body != null) {
			logger.trace("PATCH Body: " + body.toString());
		}
	}

	@Override
	public void afterDoPatch(RestfulResponse res) {
		logger.debug("PATCH Response Status: " + res.getStatus());
		// After hooks do not null-check the response, unlike the before hooks' checks on their
		// arguments.
		logger.debug("Response Time(Seconds): " + (double) res.getResponseTime().toMillis() / 1000);
		logger.trace("PATCH Response Headers: " + res.getHeaders().toString());
		logger.trace("PATCH Response Cookies: " + res.getCookies().toString());
		logger.trace("PATCH Response Body: " + res.getStringBody());
	}

	@Override
	public void beforeDoDelete(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters) {
		if (wsUrl != null) {
			logger.debug("DELETE URL: " + wsUrl);
		}
		if (parameters != null) {
			logger.trace("DELETE Parameters: " + parameters.toString());
		}
		if (headers != null) {
			logger.trace("DELETE Header: " + headers.toString());
		}
		if (cookies != null) {
			logger.trace("DELETE Cookies: " + cookies.toString());
		}
	}

	@Override
	public void afterDoDelete(RestfulResponse res) {
		logger.debug("DELETE Response Status: " + res.getStatus());
		// The DELETE response is logged in the same form as the other verbs, including the body
		// even though it is often empty.
		logger.debug("Response Time(Seconds): " + (double) res.getResponseTime().toMillis() / 1000);
		logger.trace("DELETE Response Headers: " + res.getHeaders().toString());
		logger.trace("DELETE Response Cookies: " + res.getCookies().toString());
		logger.trace("DELETE Response Body: " + res.getStringBody());
	}

}
