/*
 * Defines optional callbacks run before and after each of five HTTP verbs in a REST client. Every
 * method has an empty default body, so an implementation overrides only the hooks it needs.
 */
package tech.quarevex.cah.common.ws.listener;

import java.util.Map;

import tech.quarevex.cah.common.ws.RestfulResponse;

public interface RestClientListener {

	default void beforeDoGet(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters) {

	}

	default void afterDoGet(RestfulResponse res) {

	}

	/**
	 * POST, PUT and PATCH hooks also receive the request body, typed by a per-call parameter T.
	 */
	default <T> void beforeDoPost(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters, T body) {

	}

	default void afterDoPost(RestfulResponse res) {

	}

	default <T> void beforeDoPut(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters, T body) {

	}

	default void afterDoPut(RestfulResponse res) {

	}

	default <T> void beforeDoPatch(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters, T body) {

	}

	default void afterDoPatch(RestfulResponse res) {

	}

	default void beforeDoDelete(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
			Map<String, String> parameters) {

	}

	/**
	 * After hooks receive only the response, not the request that produced it.
	 */
	default void afterDoDelete(RestfulResponse res) {

	}

}
