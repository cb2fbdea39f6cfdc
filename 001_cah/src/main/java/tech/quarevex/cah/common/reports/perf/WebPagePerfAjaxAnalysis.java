/*
 * Holds the aggregated timing figures for one named group of AJAX calls: a sample count, plus an
 * average, maximum and minimum for each of five phases (redirect to fetch-start, domain lookup,
 * HTTP connection, request to response, and total duration). Every setter returns the same
 * instance, so a caller can build and fill an object in one chained expression. compareTo ranks
 * instances only by durationAverage. The AJAX table in the console reporter reads getters with
 * exactly these names, one column per getter.
 */
package tech.quarevex.cah.common.reports.perf;

/**
 * 
 * This class holds AJAX performance measurements (count, averages, maximums and minimums)
 * 
 *
 */
public class WebPagePerfAjaxAnalysis implements Comparable<WebPagePerfAjaxAnalysis> {

	/**
	 * Label for the group, printed as the first column of the AJAX console table.
	 */
	private String name; 
	/**
	 * Number of samples behind the figures below, and 0 until setCount is called.
	 */
	private int count;

	/**
	 * The console report prints this trio and the ones below as they are stored, under headers
	 * marked in seconds.
	 */
	private double redirectToFetchStartAverage ;
	private double redirectToFetchStartMax ;
	private double redirectToFetchStartMin ;

	private double domainLookupAverage ;
	private double domainLookupMax ;
	private double domainLookupMin ;

	private double httpConnectionAverage ;
	private double httpConnectionMax ;
	private double httpConnectionMin ;

	private double requestToResponseAverage ;
	private double requestToResponseMax ;
	private double requestToResponseMin ;

	private double durationAverage ;
	private double durationMax ;
	private double durationMin ;
	

	public String getName() {
		return name;
	}

	/**
	 * Returns this so calls chain, e.g. new WebPagePerfAjaxAnalysis().setName("a").setCount(3)
	 * yields one object with both values set.
	 */
	public WebPagePerfAjaxAnalysis setName(String name) {
		this.name = name;
		return this;
	}

	public int getCount() {
		return count;
	}

	public WebPagePerfAjaxAnalysis setCount(int count) {
		this.count = count;
		return this;
	}

	public double getRedirectToFetchStartAverage() {
		return redirectToFetchStartAverage;
	}

	public WebPagePerfAjaxAnalysis setRedirectToFetchStartAverage(
			double redirectToFetchStartAverage) {
		this.redirectToFetchStartAverage = redirectToFetchStartAverage;
		return this;
	}

	public double getRedirectToFetchStartMax() {
		return redirectToFetchStartMax;
	}

	public WebPagePerfAjaxAnalysis setRedirectToFetchStartMax(
			double redirectToFetchStartMax) {
		this.redirectToFetchStartMax = redirectToFetchStartMax;
		return this;
	}

	public double getRedirectToFetchStartMin() {
		return redirectToFetchStartMin;
	}

	public WebPagePerfAjaxAnalysis setRedirectToFetchStartMin(
			double redirectToFetchStartMin) {
		this.redirectToFetchStartMin = redirectToFetchStartMin;
		return this;
	}

	public double getDomainLookupAverage() {
		return domainLookupAverage;
	}

	public WebPagePerfAjaxAnalysis setDomainLookupAverage(
			double domainLookupAverage) {
		this.domainLookupAverage = domainLookupAverage;
		return this;
	}

	public double getDomainLookupMax() {
		return domainLookupMax;
	}

	public WebPagePerfAjaxAnalysis setDomainLookupMax(double domainLookupMax) {
		this.domainLookupMax = domainLookupMax;
		return this;
	}

	public double getDomainLookupMin() {
		return domainLookupMin;
	}

	public WebPagePerfAjaxAnalysis setDomainLookupMin(double domainLookupMin) {
		this.domainLookupMin = domainLookupMin;
		return this;
	}

	public double getHttpConnectionAverage() {
		return httpConnectionAverage;
	}

	public WebPagePerfAjaxAnalysis setHttpConnectionAverage(
			double httpConnectionAverage) {
		this.httpConnectionAverage = httpConnectionAverage;
		return this;
	}

	public double getHttpConnectionMax() {
		return httpConnectionMax;
	}

	public WebPagePerfAjaxAnalysis setHttpConnectionMax(double httpConnectionMax) {
		this.httpConnectionMax = httpConnectionMax;
		return this;
	}

	public double getHttpConnectionMin() {
		return httpConnectionMin;
	}

	public WebPagePerfAjaxAnalysis setHttpConnectionMin(double httpConnectionMin) {
		this.httpConnectionMin = httpConnectionMin;
		return this;
	}

	public double getRequestToResponseAverage() {
		return requestToResponseAverage;
	}

	public WebPagePerfAjaxAnalysis setRequestToResponseAverage(
			double requestToResponseAverage) {
		this.requestToResponseAverage = requestToResponseAverage;
		return this;
	}

	public double getRequestToResponseMax() {
		return requestToResponseMax;
	}

	public WebPagePerfAjaxAnalysis setRequestToResponseMax(
			double requestToResponseMax) {
		this.requestToResponseMax = requestToResponseMax;
		return this;
	}

	public double getRequestToResponseMin() {
		return requestToResponseMin;
	}

	public WebPagePerfAjaxAnalysis setRequestToResponseMin(
			double requestToResponseMin) {
		this.requestToResponseMin = requestToResponseMin;
		return this;
	}

	public double getDurationAverage() {
		return durationAverage;
	}

	public WebPagePerfAjaxAnalysis setDurationAverage(double durationAverage) {
		this.durationAverage = durationAverage;
		return this;
	}

	public double getDurationMax() {
		return durationMax;
	}

	public WebPagePerfAjaxAnalysis setDurationMax(double durationMax) {
		this.durationMax = durationMax;
		return this;
	}

	public double getDurationMin() {
		return durationMin;
	}

	public WebPagePerfAjaxAnalysis setDurationMin(double durationMin) {
		this.durationMin = durationMin;
		return this;
	}

	/**
	 * Orders by average duration alone, so name, count and all other figures play no part. For
	 * averages of 0.4 and 0.7 the first returns -1 and an ascending sort lists it first. Two
	 * entries with equal averages compare as 0, so a sorted set keeps only one of them.
	 */
	@Override
	public int compareTo(WebPagePerfAjaxAnalysis wpa) {
		// Exact double equality. If either average is NaN, both this test and the greater-than
		// test are false, so -1 is returned whichever side holds the NaN.
		if (durationAverage == wpa.durationAverage)
			return 0;
		else if (durationAverage > wpa.durationAverage)
			return 1;
		else
			return -1;
	}


}
