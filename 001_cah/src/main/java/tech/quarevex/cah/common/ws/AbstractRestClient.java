package tech.quarevex.cah.common.ws;

import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.SyncInvoker;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.HttpUrlConnectorProvider;

import tech.quarevex.cah.common.monitors.HttpArchiver;

/**
 * Builds the JAX-RS client and the request invokers that RESTful clients share.
 */
public abstract class AbstractRestClient {

    /**
     * PATCH goes through HttpURLConnection's method workaround. When the HTTP archiver runs, the
     * requests go through its proxy.
     */
    protected Client createClient() throws Exception {
        ClientConfig config = new ClientConfig().property(HttpUrlConnectorProvider.SET_METHOD_WORKAROUND, true);
        HttpArchiver.INSTANCE.getJdkProxy().ifPresent(proxy -> config.connectorProvider(
                new HttpUrlConnectorProvider().connectionFactory(url -> (java.net.HttpURLConnection) url.openConnection(proxy))));
        return ClientBuilder.newClient(config);
    }

    protected abstract Client getClient();

    /**
     * Any map may be null. The request accepts JSON.
     */
    protected SyncInvoker initializeInvoker(String url, Map<String, String> headers, Map<String, String> cookies,
            Map<String, String> parameters) {
        WebTarget target = getClient().target(url);
        if (parameters != null) {
            for (Map.Entry<String, String> p : parameters.entrySet()) {
                target = target.queryParam(p.getKey(), p.getValue());
            }
        }
        Invocation.Builder builder = target.request(MediaType.APPLICATION_JSON);
        if (headers != null) {
            headers.forEach(builder::header);
        }
        if (cookies != null) {
            cookies.forEach(builder::cookie);
        }
        return builder;
    }

    /**
     * A 2xx status counts as success.
     */
    protected boolean checkResponseStatus(int status) {
        return status >= 200 && status < 300;
    }
}
