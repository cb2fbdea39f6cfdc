/*
 * Sends synchronous JSON REST calls (GET, POST, PUT, PATCH, DELETE) through a client made once by
 * the base class's createClient, wrapping each call in listener hooks and a performance record.
 * Each verb method runs the default listener and then the registered listeners' before hooks,
 * builds an invoker with initializeInvoker, times the call in milliseconds, and wraps the reply in
 * a RestfulResponse. It then runs the after hooks and adds one row to WebApiPerfMonitor. The short
 * overloads take headers and cookies from the instance fields, which are set by the constructor or
 * the setters.
 */
package tech.quarevex.cah.common.ws;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.SyncInvoker;
import javax.ws.rs.core.Response;

import tech.quarevex.cah.common.monitors.WebApiPerfMonitor;
import tech.quarevex.cah.common.ws.listener.DefaultRestClientListener;
import tech.quarevex.cah.common.ws.listener.RestClientListener;

public class RestClientV2 extends AbstractRestClient implements HandleWsV2 {

    /**
     * Created once in the constructor and shared by every request made through this instance;
     * released only by close.
     */
    private Client client;
    /**
     * Runs before the registered listeners on every before and after hook, so its work is done
     * before any registered listener sees the call or the response.
     */
    private RestClientListener defaultListener = DefaultRestClientListener.INSTANCE;
    /**
     * Kept in registration order, which is the order hooks are called in; registerListener keeps
     * out entries that are equal to one already present.
     */
    private List<RestClientListener> listeners = new ArrayList<>();
    /**
     * Used only by the short overloads; with the no-argument constructor both maps stay null
     * unless a setter is called.
     */
    private Map<String, String> headers;
    private Map<String, String> cookies;

    public RestClientV2() {
        // A failure here is printed and turned into an unchecked exception, so construction never
        // returns an instance without a client.
        try {
            client = createClient();
        } catch (Exception e) { // Fatal!
            e.printStackTrace();
            throw new RuntimeException("Failed to create WS client");
        }
    }

    /**
     * The maps are kept by reference, not copied, so later changes the caller makes to them show
     * up in requests sent afterwards.
     */
    public RestClientV2(Map<String, String> headers, Map<String, String> cookies) {
        this.headers = headers;
        this.cookies = cookies;
        try {
            client = createClient();
        } catch (Exception e) { // Fatal!
            e.printStackTrace();
            throw new RuntimeException("Failed to create WS client");
        }
    }

    public static RestClientV2 newInstance() {
        return new RestClientV2();
    }

    public static RestClientV2 newInstance(Map<String, String> headers, Map<String, String> cookies) {
        return new RestClientV2(headers, cookies);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RestClientV2 setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public RestClientV2 setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
        return this;
    }

    @Override
    protected Client getClient() {
        return this.client;
    }

    @Override
    public RestClientV2 registerListener(RestClientListener listener) {
        // contains compares with equals, so registering the same listener twice still calls it
        // only once per hook.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public RestClientV2 unregisterListener(RestClientListener listener) {
        // Removes the first equal entry; nothing happens if the listener was never registered.
        listeners.remove(listener);
        return this;
    }

    @Override
    public RestfulResponse doGet(
            final String wsUrl,
            final Map<String, String> headers,
            final Map<String, String> cookies,
            final Map<String, String> parameters) {

        // Before hooks get the raw arguments before any invoker exists, so an exception thrown by
        // a hook stops the request before it is sent.
        defaultListener.beforeDoGet(wsUrl, headers, cookies, parameters);
        listeners.forEach(i -> i.beforeDoGet(wsUrl, headers, cookies, parameters));

        SyncInvoker invoker = initializeInvoker(wsUrl, headers, cookies, parameters);

        // The duration is the difference of two epoch-millisecond readings: before at 1000 ms and
        // after at 1250 ms gives 250 ms, and sub-millisecond time is dropped. The span ends before
        // RestfulResponse's constructor reads the body.
        Instant before = Instant.now();
        Response jerseyRes = invoker.get();
        Instant after = Instant.now();
        RestfulResponse res = new RestfulResponse(jerseyRes,
                Duration.ofMillis(after.toEpochMilli() - before.toEpochMilli()),
                "GET",
                wsUrl);

        // This call sits outside the try, so an AssertionError from the default listener
        // propagates with no perf row recorded.
        defaultListener.afterDoGet(res);
        // Registered after hooks may throw AssertionError, for example from checks on the status.
        // The catch records the call as failed before rethrowing, so the caller still fails. Other
        // exception types are not caught, and no row is added for them.
        try {
            listeners.forEach(i -> i.afterDoGet(res));
        }
        catch (AssertionError er) {
            WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                    res.getHttpUrl(),
                    false,
                    res.getStatus(),
                    res.getResponseTime().toMillis());
            throw er;
        }

        // When no assertion failed, the success flag comes from checkResponseStatus applied to the
        // status code.
        WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                res.getHttpUrl(),
                checkResponseStatus(res.getStatus()),
                res.getStatus(),
                res.getResponseTime().toMillis());

        return res;
    }

    @Override
    public <T> RestfulResponse doPost(
            final String wsUrl,
            final Map<String, String> headers,
            final Map<String, String> cookies,
            final Map<String, String> parameters,
            T body) {

        // Same hook, timing and recording sequence as doGet. The body is passed to the before
        // hooks as given, before serialization.
        defaultListener.beforeDoPost(wsUrl, headers, cookies, parameters, body);
        listeners.forEach(i -> i.beforeDoPost(wsUrl, headers, cookies, parameters, body));

        SyncInvoker invoker = initializeInvoker(wsUrl, headers, cookies, parameters);

        Instant before = Instant.now();
        // Entity.json marks the body as application/json; the client's registered providers turn
        // the object into the request bytes.
        Response jerseyRes = invoker.post(Entity.json(body));
        Instant after = Instant.now();
        RestfulResponse res = new RestfulResponse(jerseyRes,
                Duration.ofMillis(after.toEpochMilli() - before.toEpochMilli()),
                "POST",
                wsUrl);

        defaultListener.afterDoPost(res);
        try {
            listeners.forEach(i -> i.afterDoPost(res));
        }
        catch (AssertionError er) {
            WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                    res.getHttpUrl(),
                    false,
                    res.getStatus(),
                    res.getResponseTime().toMillis());
            throw er;
        }

        WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                res.getHttpUrl(),
                checkResponseStatus(res.getStatus()),
                res.getStatus(),
                res.getResponseTime().toMillis());

        return res;
    }

    @Override
    public <T> RestfulResponse doPut(
            final String wsUrl,
            final Map<String, String> headers,
            final Map<String, String> cookies,
            final Map<String, String> parameters,
            T body) {

        // Mirrors doPost, with the body sent by PUT.
        defaultListener.beforeDoPut(wsUrl, headers, cookies, parameters, body);
        listeners.forEach(i -> i.beforeDoPut(wsUrl, headers, cookies, parameters, body));

        SyncInvoker invoker = initializeInvoker(wsUrl, headers, cookies, parameters);

        Instant before = Instant.now();
        Response jerseyRes = invoker.put(Entity.json(body));
        Instant after = Instant.now();
        RestfulResponse res = new RestfulResponse(jerseyRes,
                Duration.ofMillis(after.toEpochMilli() - before.toEpochMilli()),
                "PUT",
                wsUrl);

        defaultListener.afterDoPut(res);
        try {
            listeners.forEach(i -> i.afterDoPut(res));
        }
        catch (AssertionError er) {
            WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                    res.getHttpUrl(),
                    false,
                    res.getStatus(),
                    res.getResponseTime().toMillis());
            throw er;
        }

        WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                res.getHttpUrl(),
                checkResponseStatus(res.getStatus()),
                res.getStatus(),
                res.getResponseTime().toMillis());

        return res;
    }

    @Override
    public <T> RestfulResponse doPatch(
            final String wsUrl,
            final Map<String, String> headers,
            final Map<String, String> cookies,
            final Map<String, String> parameters,
            T body) {

        // Same order as the other verbs: the default listener first, then the registered ones in
        // list order.
        defaultListener.beforeDoPatch(wsUrl, headers, cookies, parameters, body);
        for (RestClientListener listener : listeners) {
            listener.beforeDoPatch(wsUrl, headers, cookies, parameters, body);
        }

        SyncInvoker invoker = initializeInvoker(wsUrl, headers, cookies, parameters);

        Instant before = Instant.now();
        // SyncInvoker has no patch shortcut, so the verb is passed by name through method(). A
        // null body is sent as an empty one; listeners still saw it as null.
        Response jerseyRes = invoker.method("PATCH", body == null ? Entity.text("") : Entity.json(body));
        Instant after = Instant.now();
        RestfulResponse res = new RestfulResponse(jerseyRes,
                Duration.ofMillis(after.toEpochMilli() - before.toEpochMilli()),
                "PATCH",
                wsUrl);

        defaultListener.afterDoPatch(res);
        try {
            listeners.forEach(i -> i.afterDoPatch(res));
        }
        catch (AssertionError er) {
            WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                    res.getHttpUrl(),
                    false,
                    res.getStatus(),
                    res.getResponseTime().toMillis());
            throw er;
        }

        WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                res.getHttpUrl(),
                checkResponseStatus(res.getStatus()),
                res.getStatus(),
                res.getResponseTime().toMillis());

        return res;
    }

    @Override
    public RestfulResponse doDelete(
            final String wsUrl,
            final Map<String, String> headers,
            final Map<String, String> cookies,
            final Map<String, String> parameters) {

        // Mirrors doGet, sending DELETE with no request body.
        defaultListener.beforeDoDelete(wsUrl, headers, cookies, parameters);
        listeners.forEach(i -> i.beforeDoDelete(wsUrl, headers, cookies, parameters));

        SyncInvoker invoker = initializeInvoker(wsUrl, headers, cookies, parameters);

        Instant before = Instant.now();
        Response jerseyRes = invoker.delete();
        Instant after = Instant.now();
        RestfulResponse res = new RestfulResponse(jerseyRes,
                Duration.ofMillis(after.toEpochMilli() - before.toEpochMilli()),
                "DELETE",
                wsUrl);

        defaultListener.afterDoDelete(res);
        try {
            listeners.forEach(i -> i.afterDoDelete(res));
        }
        catch (AssertionError er) {
            WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                    res.getHttpUrl(),
                    false,
                    res.getStatus(),
                    res.getResponseTime().toMillis());
            throw er;
        }

        WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData(res.getHttpMethod(),
                res.getHttpUrl(),
                checkResponseStatus(res.getStatus()),
                res.getStatus(),
                res.getResponseTime().toMillis());

        return res;
    }

    @Override
    public void close() {
        // Once closed, this instance's shared client is closed for every later request, including
        // the short overloads.
        if (client != null) {
            client.close();
        }
    }

    /**
     * Reads this.headers and this.cookies at call time, so a setHeaders or setCookies call between
     * requests applies to the next one.
     */
    @Override
    public RestfulResponse doGet(
            final String wsUrl,
            final Map<String, String> parameters) {

        return this.doGet(wsUrl, this.headers, this.cookies, parameters);
    }

    @Override
    public <T> RestfulResponse doPost(
            final String wsUrl,
            final Map<String, String> parameters,
            T body) {

        // Delegates to the full doPost with the stored headers and cookies.
        return this.doPost(wsUrl, this.headers, this.cookies, parameters, body);
    }

    @Override
    public <T> RestfulResponse doPut(
            final String wsUrl,
            final Map<String, String> parameters,
            T body) {

        // Delegates to the full doPut with the stored headers and cookies.
        return this.doPut(wsUrl, this.headers, this.cookies, parameters, body);
    }

    @Override
    public <T> RestfulResponse doPatch(
            final String wsUrl,
            final Map<String, String> parameters,
            T body) {

        // Delegates to the full doPatch, so a null body is still sent as empty text.
        return this.doPatch(wsUrl, this.headers, this.cookies, parameters, body);
    }

    @Override
    public RestfulResponse doDelete(
            final String wsUrl,
            final Map<String, String> parameters) {

        // Delegates to the full doDelete with the stored headers and cookies.
        return this.doDelete(wsUrl, this.headers, this.cookies, parameters);
    }

}
