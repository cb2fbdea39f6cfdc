/*
 * Uses TestNG assertions to require the conventional success status for each HTTP verb after a
 * REST call: 200 for GET, PUT and PATCH, 201 for POST and 204 for DELETE. The before hooks keep
 * the interface's no-op defaults.
 */
package tech.quarevex.cah.common.ws.listener;

import javax.ws.rs.core.Response;

import org.testng.Assert;

import tech.quarevex.cah.common.ws.RestfulResponse;

public class AssertedRestClientListener implements RestClientListener {

	/**
	 * The constructor is private, so this shared instance is the only one.
	 */
	public static final RestClientListener INSTANCE = new AssertedRestClientListener();

	private AssertedRestClientListener() {
		
	}

	@Override
	public void afterDoGet(RestfulResponse res) {

		Assert.assertEquals(res.getStatus(), Response.Status.OK.getStatusCode(),
				"GET Response status code(" + res.getStatus() + ") is not mapped with http protocol");
	}

	@Override
	public void afterDoPost(RestfulResponse res) {

		// POST is held to 201 Created, not 200, so an endpoint that answers 200 fails this check.
		Assert.assertEquals(res.getStatus(), Response.Status.CREATED.getStatusCode(),
				"POST Response status code(" + res.getStatus() + ") is not mapped with http protocol");
	}

	@Override
	public void afterDoPut(RestfulResponse res) {

		Assert.assertEquals(res.getStatus(), Response.Status.OK.getStatusCode(),
				"PUT Response status code(" + res.getStatus() + ") is not mapped with http protocol");
	}

	@Override
	public void afterDoPatch(RestfulResponse res) {

		Assert.assertEquals(res.getStatus(), Response.Status.OK.getStatusCode(),
				"PATCH Response status code(" + res.getStatus() + ") is not mapped with http protocol");
	}

	@Override
	public void afterDoDelete(RestfulResponse res) {

		// DELETE must return 204 No Content; a 200 with a body fails.
		Assert.assertEquals(res.getStatus(), Response.Status.NO_CONTENT.getStatusCode(),
				"DELETE Response status code(" + res.getStatus() + ") is not mapped with http protocol");
	}

}
