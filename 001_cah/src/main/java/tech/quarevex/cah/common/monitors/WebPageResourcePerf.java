/*
 * Holds the timing of one loaded resource, read from a browser performance entry whose entryType
 * is resource, plus a coarse AJAX or STATIC label. WebPagePerfMonitor fills each field from the
 * JSON property of the same name and keeps only entries with a positive duration. Setters return
 * this, so an entry is built in one chained expression.
 */
package tech.quarevex.cah.common.monitors;

public class WebPageResourcePerf {
    /**
     * Compared exactly, case included, with each entry's entryType text in
     * WebPagePerfMonitor.findResourceNodes.
     */
    public final static String ENTRY_TYPE = "resource";

    public enum ResourceType {
        AJAX, STATIC;

        /**
         * Only the exact lower-case text xmlhttprequest maps to AJAX; anything else, including
         * fetch, script or the same word in another case, maps to STATIC. A null argument throws
         * NullPointerException from equals.
         */
        public static ResourceType getResourceType(String initiatorType) {
            if (initiatorType.equals("xmlhttprequest")) {
                return AJAX;
            } else {
                return STATIC;
            }
        }
    }

    /**
     * Derived from initiatorType during parsing, but the two are set separately, so setting one
     * later does not update the other.
     */
    private ResourceType type;
    /**
     * Kept as the raw text, so the exact initiator is still available after the coarse AJAX or
     * STATIC split.
     */
    private String initiatorType;
    private String name;
    /**
     * Decides whether the entry is kept at all: the monitor drops values of 0 or less, so a stored
     * entry always has a positive duration.
     */
    private double duration;
    /**
     * The timestamps from here to responseEnd are read with asDouble, so an absent property
     * becomes 0.0 instead of failing.
     */
    private double startTime;
    private double redirectStart;
    private double redirectEnd;
    private double fetchStart;
    private double domainLookupStart;
    private double domainLookupEnd;
    private double connectStart;
    private double connectEnd;
    private double requestStart;
    private double responseStart;
    private double responseEnd;
    /**
     * Read with asInt, so a missing value becomes 0 and a fractional one is truncated.
     */
    private int transferSize;

    public ResourceType getType() {
        return type;
    }

    /**
     * Setters check nothing; the monitor's parsing supplies defaults such as 0.0 for absent
     * numbers.
     */
    public WebPageResourcePerf setType(ResourceType type) {
        this.type = type;
        return this;
    }

    public String getInitiatorType() {
        return initiatorType;
    }

    public WebPageResourcePerf setInitiatorType(String initiatorType) {
        this.initiatorType = initiatorType;
        return this;
    }

    public String getName() {
        return name;
    }

    public WebPageResourcePerf setName(String name) {
        this.name = name;
        return this;
    }

    public double getDuration() {
        return duration;
    }

    public WebPageResourcePerf setDuration(double duration) {
        this.duration = duration;
        return this;
    }

    public double getStartTime() {
        return startTime;
    }

    public WebPageResourcePerf setStartTime(double startTime) {
        this.startTime = startTime;
        return this;
    }

    public double getRedirectStart() {
        return redirectStart;
    }

    public WebPageResourcePerf setRedirectStart(double redirectStart) {
        this.redirectStart = redirectStart;
        return this;
    }

    public double getRedirectEnd() {
        return redirectEnd;
    }

    public WebPageResourcePerf setRedirectEnd(double redirectEnd) {
        this.redirectEnd = redirectEnd;
        return this;
    }

    public double getFetchStart() {
        return fetchStart;
    }

    public WebPageResourcePerf setFetchStart(double fetchStart) {
        this.fetchStart = fetchStart;
        return this;
    }

    public double getDomainLookupStart() {
        return domainLookupStart;
    }

    public WebPageResourcePerf setDomainLookupStart(double domainLookupStart) {
        this.domainLookupStart = domainLookupStart;
        return this;
    }

    public double getDomainLookupEnd() {
        return domainLookupEnd;
    }

    public WebPageResourcePerf setDomainLookupEnd(double domainLookupEnd) {
        this.domainLookupEnd = domainLookupEnd;
        return this;
    }

    public double getConnectStart() {
        return connectStart;
    }

    public WebPageResourcePerf setConnectStart(double connectStart) {
        this.connectStart = connectStart;
        return this;
    }

    public double getConnectEnd() {
        return connectEnd;
    }

    public WebPageResourcePerf setConnectEnd(double connectEnd) {
        this.connectEnd = connectEnd;
        return this;
    }

    public double getRequestStart() {
        return requestStart;
    }

    public WebPageResourcePerf setRequestStart(double requestStart) {
        this.requestStart = requestStart;
        return this;
    }

    public double getResponseStart() {
        return responseStart;
    }

    public WebPageResourcePerf setResponseStart(double responseStart) {
        this.responseStart = responseStart;
        return this;
    }

    public double getResponseEnd() {
        return responseEnd;
    }

    public WebPageResourcePerf setResponseEnd(double responseEnd) {
        this.responseEnd = responseEnd;
        return this;
    }

    public int getTransferSize() {
        return transferSize;
    }

    public WebPageResourcePerf setTransferSize(int transferSize) {
        this.transferSize = transferSize;
        return this;
    }

}
