/*
 * Records the timings of one named page navigation as a single value per phase, covering the same
 * seven phases that WebPagePerfNavigationAnalysis summarises as average, maximum and minimum.
 * Values go in through setters that return the instance for chaining; the class does no ordering,
 * derivation or validation.
 */
package tech.quarevex.cah.common.reports.perf;

public class WebPagePerfNavigationResult {

    private String name;
    /**
     * Every timing double defaults to 0.0, so a phase the caller never sets cannot be told apart
     * from a measured zero. duration is stored as supplied, not computed from the other phases.
     */
    private double redirectToFetchStart;
    private double domainLookup;
    private double httpConnection;
    private double requestToResponse;
    private double domConstruction;
    private double loadEvent;
    private double duration;

    public String getName() {
        return name;
    }

    /**
     * Like every setter here, it assigns the value as given and returns this, for example new
     * WebPagePerfNavigationResult().setName(n).setDuration(42.0).
     */
    public WebPagePerfNavigationResult setName(String name) {
        this.name = name;
        return this;
    }

    public double getRedirectToFetchStart() {
        return redirectToFetchStart;
    }

    public WebPagePerfNavigationResult setRedirectToFetchStart(double redirectToFetchStart) {
        this.redirectToFetchStart = redirectToFetchStart;
        return this;
    }

    public double getDomainLookup() {
        return domainLookup;
    }

    public WebPagePerfNavigationResult setDomainLookup(double domainLookup) {
        this.domainLookup = domainLookup;
        return this;
    }

    public double getHttpConnection() {
        return httpConnection;
    }

    public WebPagePerfNavigationResult setHttpConnection(double httpConnection) {
        this.httpConnection = httpConnection;
        return this;
    }

    public double getRequestToResponse() {
        return requestToResponse;
    }

    public WebPagePerfNavigationResult setRequestToResponse(double requestToResponse) {
        this.requestToResponse = requestToResponse;
        return this;
    }


    public double getDomConstruction() {
        return domConstruction;
    }

    public WebPagePerfNavigationResult setDomConstruction(double domConstruction) {
        this.domConstruction = domConstruction;
        return this;
    }

    public double getLoadEvent() {
        return loadEvent;
    }

    public WebPagePerfNavigationResult setLoadEvent(double loadEvent) {
        this.loadEvent = loadEvent;
        return this;
    }

    public double getDuration() {
        return duration;
    }

    public WebPagePerfNavigationResult setDuration(double duration) {
        this.duration = duration;
        return this;
    }
}
