/*
 * Holds one named summary of page-navigation timings: a count plus an average, maximum and minimum
 * for each of seven phases, from redirect-to-fetch-start through to overall duration. Callers fill
 * it through setters that return the same instance, so a whole row can be built in one chained
 * expression, and read it back through matching getters. Beyond storage, the only behaviour is the
 * natural ordering, which ranks summaries by average duration alone and ignores the name, the
 * count and every other phase.
 */
package tech.quarevex.cah.common.reports.perf;

/**
 * Ordering compares durationAverage only, so two summaries with different names but equal average
 * durations compare as 0, and a TreeSet or TreeMap built on this ordering keeps just one of them.
 */
public class WebPagePerfNavigationAnalysis implements Comparable<WebPagePerfNavigationAnalysis> {

    /**
     * name labels the summary and plays no part in compareTo, so it never affects sort position.
     */
    private String name;
    /**
     * count is stored exactly as set. Nothing in this class derives it from the timing fields or
     * checks it against them, and it stays 0 until setCount is called.
     */
    private int count;

    /**
     * Each phase is kept as an Average, Max, Min triple, and the triples below follow the same
     * pattern. Every double starts at 0.0, so a phase that is never set reads as zero rather than
     * as missing.
     */
    private double redirectToFetchStartAverage;
    private double redirectToFetchStartMax;
    private double redirectToFetchStartMin;

    private double domainLookupAverage;
    private double domainLookupMax;
    private double domainLookupMin;

    private double httpConnectionAverage;
    private double httpConnectionMax;
    private double httpConnectionMin;

    private double requestToResponseAverage;
    private double requestToResponseMax;
    private double requestToResponseMin;

    private double domConstructionAverage;
    private double domConstructionMax;
    private double domConstructionMin;

    private double loadEventAverage;
    private double loadEventMax;
    private double loadEventMin;

    /**
     * The duration triple is the one that drives ordering, because compareTo reads durationAverage
     * and nothing else.
     */
    private double durationAverage;
    private double durationMax;
    private double durationMin;

    public String getName() {
        return name;
    }

    /**
     * Setters assign without validation and return this, so new
     * WebPagePerfNavigationAnalysis().setName(n).setCount(3).setDurationAverage(120.5) builds a
     * row in one expression. Nothing enforces Min <= Average <= Max within a triple.
     */
    public WebPagePerfNavigationAnalysis setName(String name) {
        this.name = name;
        return this;
    }

    public int getCount() {
        return count;
    }

    public WebPagePerfNavigationAnalysis setCount(int count) {
        this.count = count;
        return this;
    }

    public double getRedirectToFetchStartAverage() {
        return redirectToFetchStartAverage;
    }

    public WebPagePerfNavigationAnalysis setRedirectToFetchStartAverage(double redirectToFetchStartAverage) {
        this.redirectToFetchStartAverage = redirectToFetchStartAverage;
        return this;
    }

    public double getRedirectToFetchStartMax() {
        return redirectToFetchStartMax;
    }

    public WebPagePerfNavigationAnalysis setRedirectToFetchStartMax(double redirectToFetchStartMax) {
        this.redirectToFetchStartMax = redirectToFetchStartMax;
        return this;
    }

    public double getRedirectToFetchStartMin() {
        return redirectToFetchStartMin;
    }

    public WebPagePerfNavigationAnalysis setRedirectToFetchStartMin(double redirectToFetchStartMin) {
        this.redirectToFetchStartMin = redirectToFetchStartMin;
        return this;
    }

    public double getDomainLookupAverage() {
        return domainLookupAverage;
    }

    public WebPagePerfNavigationAnalysis setDomainLookupAverage(double domainLookupAverage) {
        this.domainLookupAverage = domainLookupAverage;
        return this;
    }

    public double getDomainLookupMax() {
        return domainLookupMax;
    }

    public WebPagePerfNavigationAnalysis setDomainLookupMax(double domainLookupMax) {
        this.domainLookupMax = domainLookupMax;
        return this;
    }

    public double getDomainLookupMin() {
        return domainLookupMin;
    }

    public WebPagePerfNavigationAnalysis setDomainLookupMin(double domainLookupMin) {
        this.domainLookupMin = domainLookupMin;
        return this;
    }

    public double getHttpConnectionAverage() {
        return httpConnectionAverage;
    }

    public WebPagePerfNavigationAnalysis setHttpConnectionAverage(double httpConnectionAverage) {
        this.httpConnectionAverage = httpConnectionAverage;
        return this;
    }

    public double getHttpConnectionMax() {
        return httpConnectionMax;
    }

    public WebPagePerfNavigationAnalysis setHttpConnectionMax(double httpConnectionMax) {
        this.httpConnectionMax = httpConnectionMax;
        return this;
    }

    public double getHttpConnectionMin() {
        return httpConnectionMin;
    }

    public WebPagePerfNavigationAnalysis setHttpConnectionMin(double httpConnectionMin) {
        this.httpConnectionMin = httpConnectionMin;
        return this;
    }

    public double getRequestToResponseAverage() {
        return requestToResponseAverage;
    }

    public WebPagePerfNavigationAnalysis setRequestToResponseAverage(double requestToResponseAverage) {
        this.requestToResponseAverage = requestToResponseAverage;
        return this;
    }

    public double getRequestToResponseMax() {
        return requestToResponseMax;
    }

    public WebPagePerfNavigationAnalysis setRequestToResponseMax(double requestToResponseMax) {
        this.requestToResponseMax = requestToResponseMax;
        return this;
    }

    public double getRequestToResponseMin() {
        return requestToResponseMin;
    }

    public WebPagePerfNavigationAnalysis setRequestToResponseMin(double requestToResponseMin) {
        this.requestToResponseMin = requestToResponseMin;
        return this;
    }

    public double getDomConstructionAverage() {
        return domConstructionAverage;
    }

    public WebPagePerfNavigationAnalysis setDomConstructionAverage(double domConstructionAverage) {
        this.domConstructionAverage = domConstructionAverage;
        return this;
    }

    public double getDomConstructionMax() {
        return domConstructionMax;
    }

    public WebPagePerfNavigationAnalysis setDomConstructionMax(double domConstructionMax) {
        this.domConstructionMax = domConstructionMax;
        return this;
    }

    public double getDomConstructionMin() {
        return domConstructionMin;
    }

    public WebPagePerfNavigationAnalysis setDomConstructionMin(double domConstructionMin) {
        this.domConstructionMin = domConstructionMin;
        return this;
    }

    public double getLoadEventAverage() {
        return loadEventAverage;
    }

    public WebPagePerfNavigationAnalysis setLoadEventAverage(double loadEventAverage) {
        this.loadEventAverage = loadEventAverage;
        return this;
    }

    public double getLoadEventMax() {
        return loadEventMax;
    }

    public WebPagePerfNavigationAnalysis setLoadEventMax(double loadEventMax) {
        this.loadEventMax = loadEventMax;
        return this;
    }

    public double getLoadEventMin() {
        return loadEventMin;
    }

    public WebPagePerfNavigationAnalysis setLoadEventMin(double loadEventMin) {
        this.loadEventMin = loadEventMin;
        return this;
    }

    public double getDurationAverage() {
        return durationAverage;
    }

    public WebPagePerfNavigationAnalysis setDurationAverage(double durationAverage) {
        this.durationAverage = durationAverage;
        return this;
    }

    public double getDurationMax() {
        return durationMax;
    }

    public WebPagePerfNavigationAnalysis setDurationMax(double durationMax) {
        this.durationMax = durationMax;
        return this;
    }

    public double getDurationMin() {
        return durationMin;
    }

    public WebPagePerfNavigationAnalysis setDurationMin(double durationMin) {
        this.durationMin = durationMin;
        return this;
    }

    /**
     * The result is ascending by durationAverage. With 120.5 here and 98.0 in wpn the method
     * returns 1, so an ascending sort such as Collections.sort puts the 98.0 entry first, and a
     * slowest-first list needs a reversed comparator.
     */
    @Override
    public int compareTo(WebPagePerfNavigationAnalysis wpn) {
        // Equality is exact double comparison, so 0.0 and -0.0 count as equal. If either average
        // is NaN, both tests are false and the method falls through to -1.
        if (durationAverage == wpn.durationAverage) {
            return 0;
        } else if (durationAverage > wpn.durationAverage) {
            return 1;
        } else {
            return -1;
        }
    }
}
