/*
 * Declares the contract that RESTful clients implement. Each HTTP verb comes in two overloads: one
 * takes the headers, cookies and query parameters per call, and the shorter takes only the
 * parameters. POST, PUT and PATCH also take a generic body, while GET and DELETE take none. The
 * listener methods return the client, so registrations can be chained.
 */
package tech.quarevex.cah.common.ws;

import java.util.Map;

import tech.quarevex.cah.common.ws.listener.RestClientListener;

/**
 * The verbs of a RESTful client, each with full request parts or with the client's own headers
 * and cookies.
 */
public interface HandleWsV2 extends AutoCloseable {

    HandleWsV2 registerListener(RestClientListener listener);

    HandleWsV2 unregisterListener(RestClientListener listener);

    RestfulResponse doGet(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
            Map<String, String> parameters);

    <T> RestfulResponse doPost(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
            Map<String, String> parameters, T body);

    <T> RestfulResponse doPut(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
            Map<String, String> parameters, T body);

    <T> RestfulResponse doPatch(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
            Map<String, String> parameters, T body);

    RestfulResponse doDelete(String wsUrl, Map<String, String> headers, Map<String, String> cookies,
            Map<String, String> parameters);

    RestfulResponse doGet(String wsUrl, Map<String, String> parameters);

    <T> RestfulResponse doPost(String wsUrl, Map<String, String> parameters, T body);

    <T> RestfulResponse doPut(String wsUrl, Map<String, String> parameters, T body);

    <T> RestfulResponse doPatch(String wsUrl, Map<String, String> parameters, T body);

    RestfulResponse doDelete(String wsUrl, Map<String, String> parameters);

    /**
     * Redeclared without throws Exception, so callers that use try-with-resources need no catch
     * for close.
     */
    @Override
    void close();
}
