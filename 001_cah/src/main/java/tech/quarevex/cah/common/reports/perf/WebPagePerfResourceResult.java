/*
 * Records the timings of one named resource fetch: the redirect, lookup, connection,
 * request-to-response and duration phases of a navigation result, without its DOM construction and
 * load-event phases. Values are stored as given through setters that return this for chaining.
 */
package tech.quarevex.cah.common.reports.perf;

public class WebPagePerfResourceResult {

    private String name;
    /**
     * Unset phases stay 0.0. No field is derived from another, so duration is whatever the caller
     * supplies rather than a sum of the phases.
     */
    private double redirectToFetchStart;
    private double domainLookup;
    private double httpConnection;
    private double requestToResponse;
    private double duration;

    public String getName() {
        return name;
    }

    public WebPagePerfResourceResult setName(String name) {
        this.name = name;
        return this;
    }

    public double getRedirectToFetchStart() {
        return redirectToFetchStart;
    }

    public WebPagePerfResourceResult setRedirectToFetchStart(double redirectToFetchStart) {
        this.redirectToFetchStart = redirectToFetchStart;
        return this;
    }

    public double getDomainLookup() {
        return domainLookup;
    }

    public WebPagePerfResourceResult setDomainLookup(double domainLookup) {
        this.domainLookup = domainLookup;
        return this;
    }

    public double getHttpConnection() {
        return httpConnection;
    }

    public WebPagePerfResourceResult setHttpConnection(double httpConnection) {
        this.httpConnection = httpConnection;
        return this;
    }

    public double getRequestToResponse() {
        return requestToResponse;
    }

    public WebPagePerfResourceResult setRequestToResponse(double requestToResponse) {
        this.requestToResponse = requestToResponse;
        return this;
    }

    public double getDuration() {
        return duration;
    }

    public WebPagePerfResourceResult setDuration(double duration) {
        this.duration = duration;
        return this;
    }
}
