/*
 * Holds the timing of one page navigation, read from a browser performance entry whose entryType
 * is navigation. WebPagePerfMonitor fills each field from the JSON property of the same name and
 * compares name, duration, fetchStart, connectEnd, responseEnd and domComplete to decide whether a
 * newer reading is the same page load. Every setter returns this, so a whole entry is built in one
 * chained expression.
 */
package tech.quarevex.cah.common.monitors;

public class WebPageNavigationPerf {
    /**
     * Matched exactly, case included, against each entry's entryType text in
     * WebPagePerfMonitor.findNavigationNode.
     */
    public final static String ENTRY_TYPE = "navigation";

    /**
     * Filled through asText when parsed, so it is never null there; an absent property gives a
     * string rather than throwing. It is the first value the change check compares, using equals,
     * so a stored record needs a non-null name.
     */
    private String name;
    /**
     * Compared with Double.compare, which demands exact equality. For example, 1520.3 against
     * 1520.30001 counts as a new navigation.
     */
    private double duration;
    /**
     * Stored but not used by the change check, so a difference here alone does not start a new
     * page record.
     */
    private double startTime;
    /**
     * The redirect, domain lookup and connectStart stamps are read with asDouble, so an absent
     * property becomes 0.0. The change check does not look at them.
     */
    private double redirectStart;
    private double redirectEnd;
    /**
     * One of the values the change check compares exactly.
     */
    private double fetchStart;
    private double domainLookupStart;
    private double domainLookupEnd;
    /**
     * connectStart is ignored by the change check, but connectEnd is compared exactly.
     */
    private double connectStart;
    private double connectEnd;
    /**
     * requestStart and responseStart are ignored by the change check, while responseEnd is
     * compared exactly.
     */
    private double requestStart;
    private double responseStart;
    private double responseEnd;
    /**
     * Of the DOM and load-event stamps, only domComplete takes part in the change check; the
     * others are stored as read.
     */
    private double domInteractive;
    private double domContentLoadedEventStart;
    private double domContentLoadedEventEnd;
    private double domComplete;
    private double loadEventStart;
    private double loadEventEnd;
    /**
     * Read with asInt, so a missing value becomes 0 and a fractional one is truncated.
     */
    private int transferSize;

    public String getName() {
        return name;
    }

    /**
     * Setters check nothing, so the monitor's parsing is what guarantees defaults such as 0.0 for
     * absent numbers.
     */
    public WebPageNavigationPerf setName(String name) {
        this.name = name;
        return this;
    }

    public double getDuration() {
        return duration;
    }

    public WebPageNavigationPerf setDuration(double duration) {
        this.duration = duration;
        return this;
    }

    public double getStartTime() {
        return startTime;
    }

    public WebPageNavigationPerf setStartTime(double startTime) {
        this.startTime = startTime;
        return this;
    }

    public double getRedirectStart() {
        return redirectStart;
    }

    public WebPageNavigationPerf setRedirectStart(double redirectStart) {
        this.redirectStart = redirectStart;
        return this;
    }

    public double getRedirectEnd() {
        return redirectEnd;
    }

    public WebPageNavigationPerf setRedirectEnd(double redirectEnd) {
        this.redirectEnd = redirectEnd;
        return this;
    }

    public double getFetchStart() {
        return fetchStart;
    }

    public WebPageNavigationPerf setFetchStart(double fetchStart) {
        this.fetchStart = fetchStart;
        return this;
    }

    public double getDomainLookupStart() {
        return domainLookupStart;
    }

    public WebPageNavigationPerf setDomainLookupStart(double domainLookupStart) {
        this.domainLookupStart = domainLookupStart;
        return this;
    }

    public double getDomainLookupEnd() {
        return domainLookupEnd;
    }

    public WebPageNavigationPerf setDomainLookupEnd(double domainLookupEnd) {
        this.domainLookupEnd = domainLookupEnd;
        return this;
    }

    public double getConnectStart() {
        return connectStart;
    }

    public WebPageNavigationPerf setConnectStart(double connectStart) {
        this.connectStart = connectStart;
        return this;
    }

    public double getConnectEnd() {
        return connectEnd;
    }

    public WebPageNavigationPerf setConnectEnd(double connectEnd) {
        this.connectEnd = connectEnd;
        return this;
    }

    public double getRequestStart() {
        return requestStart;
    }

    public WebPageNavigationPerf setRequestStart(double requestStart) {
        this.requestStart = requestStart;
        return this;
    }

    public double getResponseStart() {
        return responseStart;
    }

    public WebPageNavigationPerf setResponseStart(double responseStart) {
        this.responseStart = responseStart;
        return this;
    }

    public double getResponseEnd() {
        return responseEnd;
    }

    public WebPageNavigationPerf setResponseEnd(double responseEnd) {
        this.responseEnd = responseEnd;
        return this;
    }

    public double getDomInteractive() {
        return domInteractive;
    }

    public WebPageNavigationPerf setDomInteractive(double domInteractive) {
        this.domInteractive = domInteractive;
        return this;
    }

    public double getDomContentLoadedEventStart() {
        return domContentLoadedEventStart;
    }

    public WebPageNavigationPerf setDomContentLoadedEventStart(double domContentLoadedEventStart) {
        this.domContentLoadedEventStart = domContentLoadedEventStart;
        return this;
    }

    public double getDomContentLoadedEventEnd() {
        return domContentLoadedEventEnd;
    }

    public WebPageNavigationPerf setDomContentLoadedEventEnd(double domContentLoadedEventEnd) {
        this.domContentLoadedEventEnd = domContentLoadedEventEnd;
        return this;
    }

    public double getDomComplete() {
        return domComplete;
    }

    public WebPageNavigationPerf setDomComplete(double domComplete) {
        this.domComplete = domComplete;
        return this;
    }

    public double getLoadEventStart() {
        return loadEventStart;
    }

    public WebPageNavigationPerf setLoadEventStart(double loadEventStart) {
        this.loadEventStart = loadEventStart;
        return this;
    }

    public double getLoadEventEnd() {
        return loadEventEnd;
    }

    public WebPageNavigationPerf setLoadEventEnd(double loadEventEnd) {
        this.loadEventEnd = loadEventEnd;
        return this;
    }

    public int getTransferSize() {
        return transferSize;
    }

    public WebPageNavigationPerf setTransferSize(int transferSize) {
        this.transferSize = transferSize;
        return this;
    }
}
