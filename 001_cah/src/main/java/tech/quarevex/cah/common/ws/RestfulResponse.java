/*
 * Copies a JAX-RS Response into plain fields at construction: status, body text, a JSON tree with
 * a JsonParser over it, cookies and string headers. It then closes the response, so the getters
 * never touch the connection. The caller supplies the timing, method and URL; RestClientV2 builds
 * one after each request. Package-private setters let code in the same package change those three
 * values afterwards.
 */
package tech.quarevex.cah.common.ws;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;

import tech.quarevex.cah.common.utils.Utilities;

public class RestfulResponse {

    private int status;
    private Map<String, NewCookie> cookies;
    private MultivaluedMap<String, String> headers;
    private String stringBody;
    private JsonNode jsonBody;
    private JsonParser jsonParser;

    private Duration responseTime;

    private String httpMethod;
    private String httpUrl;

    public RestfulResponse(Response res, Duration responseTime, String httpMethod, String httpUrl) {

        this.status = res.getStatus();
        // The body stream can be read only once, so it is read here as text and the JSON tree is
        // parsed from that string rather than from the stream.
        this.stringBody = res.readEntity(String.class);
        this.jsonBody = Utilities.jsonUtility.readTree(this.stringBody);
        this.jsonParser = new JsonParser(this.jsonBody);
        this.cookies = res.getCookies();
        this.headers = res.getStringHeaders();
        // Closing comes after every read, because the entity cannot be read once the response is
        // closed.
        res.close();

        this.responseTime = responseTime;
        this.httpMethod = httpMethod;
        this.httpUrl = httpUrl;
    }

    /**
     *
     * @return response body in raw string
     */
    public String getStringBody() { return stringBody; }

    /**
     *
     * @return response body in JSON
     */
    public JsonNode getJsonBody() { return jsonBody; }

    /**
     *
     * @return the parser to parse response json body
     */
    public JsonParser getJsonParser() { return jsonParser; }

    public int getStatus() { return status; }

    public Map<String, NewCookie> getCookies() { return cookies; }

    /**
     * Returns null when the response set no cookie of that name.
     */
    public NewCookie getCookie(String name) { return cookies.get(name); }

    public MultivaluedMap<String, String> getHeaders() { return headers; }

    /**
     * Joins all values of a header with commas and no spaces: ["a","b"] gives "a,b". A header that
     * is absent gives null, and one present with no values gives an empty string.
     */
    public String getHeaderValue(String name) {
        List<String> values = headers.get(name);
        if (values == null)
            return null;
        if (values.isEmpty())
            return "";
        Iterator<String> valuesIterator = values.iterator();
        StringBuilder buffer = new StringBuilder(valuesIterator.next());
        while (valuesIterator.hasNext())
            buffer.append(',').append(valuesIterator.next());
        return buffer.toString();
    }

    public Duration getResponseTime() { return responseTime; }

    RestfulResponse setResponseTime(Duration responseTime) {
        this.responseTime = responseTime;
        return this;
    }

    public String getHttpMethod() { return httpMethod; }

    RestfulResponse setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public String getHttpUrl() { return httpUrl; }

    RestfulResponse setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
        return this;
    }
}
