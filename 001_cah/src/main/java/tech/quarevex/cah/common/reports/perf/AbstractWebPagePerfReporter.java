/*
 * Turns the page timing records held by the shared WebPagePerfMonitor store into a
 * WebPagePerfResult with three views. computePagePerfNavigations groups page navigations by name
 * and keeps a running mean, maximum and minimum for each phase. computePagePerfAjaxes does the
 * same for the AJAX resource entries gathered from every page. loadPagesPerf lists each page
 * record unaggregated, together with all of its resources. Every phase value is a difference of
 * two timing marks, divided by 1000 and passed through Utilities.mathUtility.round with 2; run
 * metadata comes from getTestResult, and no state is kept between calls.
 */
package tech.quarevex.cah.common.reports.perf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.ISuite;

import tech.quarevex.cah.common.monitors.WebPagePerf;
import tech.quarevex.cah.common.monitors.WebPagePerfMonitor;
import tech.quarevex.cah.common.monitors.WebPageResourcePerf;
import tech.quarevex.cah.common.reports.AbstractReporter;
import tech.quarevex.cah.common.reports.TestResult;
import tech.quarevex.cah.common.tuple.Pair;
import tech.quarevex.cah.common.utils.Utilities;

/**
 * WebPagePerfReporter enables the performance analysis for web pages, by analyzing
 * the page performance data caught by WebPagePerfMonitor
 *
 */
public class AbstractWebPagePerfReporter extends AbstractReporter
{
	/**
	 * Get the Web Page Performance analysis results
	 * 
	 * @param suites List&lt;ISuite&gt;
	 * @return WebPagePerfResult
	 */
	public WebPagePerfResult getWebPagePerfResults(List<ISuite> suites)
	{
		WebPagePerfResult webPagePerfResult = new WebPagePerfResult();
		TestResult testResult = getTestResult(suites);
		// The store is only read here and nothing clears it, so repeated calls include earlier
		// records again.
		List<WebPagePerf> perfDataStore = WebPagePerfMonitor.INSTANCE.getPerfDataStore();
				
		// The three analyses each read the same list independently and change no shared state, so
		// their order in this chain does not affect the result.
		return webPagePerfResult.setModule(testResult.getModule())
						.setSuite(testResult.getSuite())
						.setEnvironment(testResult.getEnvironment())
						.setDate(testResult.getDate())
						.setNavigationsAnalysis(this.computePagePerfNavigations(perfDataStore))
						.setAjaxesAnalysis(this.computePagePerfAjaxes(perfDataStore))
						.setPagesResult(this.loadPagesPerf(perfDataStore))
						;
	}
	
	/**
	 * Returns one analysis per distinct navigation name; an empty store yields an empty list.
	 */
	private List<WebPagePerfNavigationAnalysis> computePagePerfNavigations(List<WebPagePerf> pagesPerf)
	{
		List<WebPagePerfNavigationAnalysis> navigationsAnalysis = new ArrayList<WebPagePerfNavigationAnalysis>();
		// Seeds one empty analysis per distinct navigation name in first-seen order; this is why
		// the lookup inside the loop can call get() without checking for an empty result.
		pagesPerf.stream().map(i -> i.getNavigationPerf().getName()).distinct().forEach(i -> navigationsAnalysis.add(new WebPagePerfNavigationAnalysis().setName(i)));

		// Reassigned for every record, so each sample updates only the analysis whose name matches
		// its own navigation.
		WebPagePerfNavigationAnalysis navAnalysis;
		// Each record is folded into its name's analysis. For example, a domainLookupStart of 1250
		// and a startTime of 0 give a redirect-to-fetch value of 1250/1000 = 1.25 before rounding,
		// and the other phases subtract consecutive marks the same way.
		for(WebPagePerf p: pagesPerf)
		{
			//1. get the navigation analysis
			navAnalysis = navigationsAnalysis.stream().filter(i -> i.getName().equals(p.getNavigationPerf().getName())).findAny().get();
			
			//2. compute redirection to fetch start
			double redirectToFetchStart = Utilities.mathUtility.round((p.getNavigationPerf().getDomainLookupStart() - p.getNavigationPerf().getStartTime())/1000d,2);
			
			//3. compute DNS lookup as which takes domainLookupEnd - domainLookupStart
			double domainLookup = Utilities.mathUtility.round((p.getNavigationPerf().getDomainLookupEnd() - p.getNavigationPerf().getDomainLookupStart())/1000d,2);
			
			//4. compute HTTP connection as which takes requestStart - connectStart
			double httpConnection = Utilities.mathUtility.round((p.getNavigationPerf().getRequestStart() - p.getNavigationPerf().getConnectStart())/1000d,2);
			
			//5. compute Request to Response as which takes responseEnd - requestStart
			double requestToResponse = Utilities.mathUtility.round((p.getNavigationPerf().getResponseEnd() - p.getNavigationPerf().getRequestStart())/1000d,2);
			
			//6. compute DOM construction as which takes domComplete - responseEnd
			double domConstruction = Utilities.mathUtility.round((p.getNavigationPerf().getDomComplete() - p.getNavigationPerf().getResponseEnd())/1000d,2);
			
			//7. compute load event as which takes loadEventEnd - domComplete
			double loadEvent = Utilities.mathUtility.round((p.getNavigationPerf().getLoadEventEnd() - p.getNavigationPerf().getDomComplete())/1000d,2);
			
			//8. compute duration as which takes duration
			double duration = Utilities.mathUtility.round(p.getNavigationPerf().getDuration()/1000d,2);
			
			// first sample initializes the analysis, later ones update the running averages, maxima and minima
			if(navAnalysis.getCount() == 0) 
				navAnalysis.setCount(1)
						   .setRedirectToFetchStartAverage(redirectToFetchStart)
						   .setRedirectToFetchStartMax(redirectToFetchStart)
						   .setRedirectToFetchStartMin(redirectToFetchStart)
						   .setDomainLookupAverage(domainLookup)
						   .setDomainLookupMax(domainLookup)
						   .setDomainLookupMin(domainLookup)
						   .setHttpConnectionAverage(httpConnection)
						   .setHttpConnectionMax(httpConnection)
						   .setHttpConnectionMin(httpConnection)
						   .setRequestToResponseAverage(requestToResponse)
						   .setRequestToResponseMax(requestToResponse)
						   .setRequestToResponseMin(requestToResponse)
						   .setDomConstructionAverage(domConstruction)
						   .setDomConstructionMax(domConstruction)
						   .setDomConstructionMin(domConstruction)
						   .setLoadEventAverage(loadEvent)
						   .setLoadEventMax(loadEvent)
						   .setLoadEventMin(loadEvent)
						   .setDurationAverage(duration)
						   .setDurationMax(duration)
						   .setDurationMin(duration)
					   ;
			else
			{
				// Only reached once the analysis already holds a sample, so the max and min below
				// compare against real values set by the first-sample branch and need no sentinel
				// extremes.
				int count = navAnalysis.getCount();
				// Each mean is rebuilt from the stored mean and the old count, then rounded: a
				// mean of 0.50 over 1 sample plus 0.80 gives round(1.30/2) = 0.65. Because the
				// stored mean is already rounded, rounding error can accumulate over many samples.
				navAnalysis.setCount(count + 1)
						   .setRedirectToFetchStartAverage(Utilities.mathUtility.round((navAnalysis.getRedirectToFetchStartAverage() * count + redirectToFetchStart)/(count + 1),2))
						   .setRedirectToFetchStartMax(Math.max(navAnalysis.getRedirectToFetchStartMax(), redirectToFetchStart))
						   .setRedirectToFetchStartMin(Math.min(navAnalysis.getRedirectToFetchStartMin(), redirectToFetchStart))
						   .setDomainLookupAverage(Utilities.mathUtility.round((navAnalysis.getDomainLookupAverage() * count + domainLookup)/(count + 1),2))
						   .setDomainLookupMax(Math.max(navAnalysis.getDomainLookupMax(), domainLookup))
						   .setDomainLookupMin(Math.min(navAnalysis.getDomainLookupMin(), domainLookup))
						   .setHttpConnectionAverage(Utilities.mathUtility.round((navAnalysis.getHttpConnectionAverage() * count + httpConnection)/(count + 1),2))
						   .setHttpConnectionMax(Math.max(navAnalysis.getHttpConnectionMax(), httpConnection))
						   .setHttpConnectionMin(Math.min(navAnalysis.getHttpConnectionMin(), httpConnection))
						   .setRequestToResponseAverage(Utilities.mathUtility.round((navAnalysis.getRequestToResponseAverage() * count + requestToResponse)/(count + 1),2))
						   .setRequestToResponseMax(Math.max(navAnalysis.getRequestToResponseMax(), requestToResponse))
						   .setRequestToResponseMin(Math.min(navAnalysis.getRequestToResponseMin(), requestToResponse))
						   .setDomConstructionAverage(Utilities.mathUtility.round((navAnalysis.getDomConstructionAverage() * count + domConstruction)/(count + 1),2))
						   .setDomConstructionMax(Math.max(navAnalysis.getDomConstructionMax(), domConstruction))
						   .setDomConstructionMin(Math.min(navAnalysis.getDomConstructionMin(), domConstruction))
						   .setLoadEventAverage(Utilities.mathUtility.round((navAnalysis.getLoadEventAverage() * count + loadEvent)/(count + 1),2))
						   .setLoadEventMax(Math.max(navAnalysis.getLoadEventMax(), loadEvent))
						   .setLoadEventMin(Math.min(navAnalysis.getLoadEventMin(), loadEvent))
						   .setDurationAverage(Utilities.mathUtility.round((navAnalysis.getDurationAverage() * count + duration)/(count + 1),2))
						   .setDurationMax(Math.max(navAnalysis.getDurationMax(), duration))
						   .setDurationMin(Math.min(navAnalysis.getDurationMin(), duration))
						   
					   ;
			}
		}
		
		// order the navigationAnalysis in descending order
		Collections.sort(navigationsAnalysis);
		// Sorting and then reversing puts the analyses in descending natural order of
		// WebPagePerfNavigationAnalysis; equal analyses end up in the reverse of their first-seen
		// order.
		Collections.reverse(navigationsAnalysis);
		return navigationsAnalysis;
	}
	
	/**
	 * Returns an empty list when no page holds an AJAX resource.
	 */
	private List<WebPagePerfAjaxAnalysis> computePagePerfAjaxes(List<WebPagePerf> pagesPerf)
	{
		List<WebPagePerfAjaxAnalysis> ajaxesAnalysis = new ArrayList<WebPagePerfAjaxAnalysis>();
		List<WebPageResourcePerf> ajaxResourcesPerf = new ArrayList<WebPageResourcePerf>();
		// Collects only AJAX-typed resources from all pages into one flat list, so a name seen on
		// several pages forms a single group.
		pagesPerf.forEach(i -> {i.getResourcesPerf().forEach(j ->{ if(j.getType().equals(WebPageResourcePerf.ResourceType.AJAX))ajaxResourcesPerf.add(j);});});
		// Groups are keyed by resource name alone, with one empty analysis seeded per distinct
		// name, which keeps the get() in the loop below from failing.
		ajaxResourcesPerf.stream().map(i -> i.getName()).distinct().forEach(i -> ajaxesAnalysis.add(new WebPagePerfAjaxAnalysis().setName(i)));
		
		WebPagePerfAjaxAnalysis ajaxAnalysis;
		// AJAX entries are not given DOM construction or load event phases, so only the redirect,
		// DNS, connection, request-to-response and duration phases are aggregated here.
		for(WebPageResourcePerf r: ajaxResourcesPerf)
		{
			//1. get the ajax analysis
			ajaxAnalysis = ajaxesAnalysis.stream().filter(i -> i.getName().equals(r.getName())).findAny().get();
			
			//2. compute redirection to fetch start
			double redirectToFetchStart = Utilities.mathUtility.round((r.getDomainLookupStart() - r.getStartTime())/1000d,2);
			
			//3. compute DNS lookup as which takes domainLookupEnd - domainLookupStart
			double domainLookup = Utilities.mathUtility.round((r.getDomainLookupEnd() - r.getDomainLookupStart())/1000d,2);
			
			//4. compute HTTP connection as which takes requestStart - connectStart
			double httpConnection = Utilities.mathUtility.round((r.getRequestStart() - r.getConnectStart())/1000d,2);
			
			//5. compute Request to Response as which takes responseEnd - requestStart
			double requestToResponse = Utilities.mathUtility.round((r.getResponseEnd() - r.getRequestStart())/1000d,2);
			
			//6. compute duration as which takes duration
			double duration = Utilities.mathUtility.round(r.getDuration()/1000d,2);
			
			// first sample initializes the analysis, later ones update the running averages, maxima and minima
			if(ajaxAnalysis.getCount() == 0) 
				ajaxAnalysis.setCount(1)
						   .setRedirectToFetchStartAverage(redirectToFetchStart)
						   .setRedirectToFetchStartMax(redirectToFetchStart)
						   .setRedirectToFetchStartMin(redirectToFetchStart)
						   .setDomainLookupAverage(domainLookup)
						   .setDomainLookupMax(domainLookup)
						   .setDomainLookupMin(domainLookup)
						   .setHttpConnectionAverage(httpConnection)
						   .setHttpConnectionMax(httpConnection)
						   .setHttpConnectionMin(httpConnection)
						   .setRequestToResponseAverage(requestToResponse)
						   .setRequestToResponseMax(requestToResponse)
						   .setRequestToResponseMin(requestToResponse)
						   .setDurationAverage(duration)
						   .setDurationMax(duration)
						   .setDurationMin(duration)
					   ;
			else
			{
				// This is the same running update as for navigations: count 3 with a mean of 0.40
				// plus a new 1.00 gives round((0.40*3+1.00)/4) = 0.55.
				int count = ajaxAnalysis.getCount();
				ajaxAnalysis.setCount(count + 1)
						   .setRedirectToFetchStartAverage(Utilities.mathUtility.round((ajaxAnalysis.getRedirectToFetchStartAverage() * count + redirectToFetchStart)/(count + 1),2))
						   .setRedirectToFetchStartMax(Math.max(ajaxAnalysis.getRedirectToFetchStartMax(), redirectToFetchStart))
						   .setRedirectToFetchStartMin(Math.min(ajaxAnalysis.getRedirectToFetchStartMin(), redirectToFetchStart))
						   .setDomainLookupAverage(Utilities.mathUtility.round((ajaxAnalysis.getDomainLookupAverage() * count + domainLookup)/(count + 1),2))
						   .setDomainLookupMax(Math.max(ajaxAnalysis.getDomainLookupMax(), domainLookup))
						   .setDomainLookupMin(Math.min(ajaxAnalysis.getDomainLookupMin(), domainLookup))
						   .setHttpConnectionAverage(Utilities.mathUtility.round((ajaxAnalysis.getHttpConnectionAverage() * count + httpConnection)/(count + 1),2))
						   .setHttpConnectionMax(Math.max(ajaxAnalysis.getHttpConnectionMax(), httpConnection))
						   .setHttpConnectionMin(Math.min(ajaxAnalysis.getHttpConnectionMin(), httpConnection))
						   .setRequestToResponseAverage(Utilities.mathUtility.round((ajaxAnalysis.getRequestToResponseAverage() * count + requestToResponse)/(count + 1),2))
						   .setRequestToResponseMax(Math.max(ajaxAnalysis.getRequestToResponseMax(), requestToResponse))
						   .setRequestToResponseMin(Math.min(ajaxAnalysis.getRequestToResponseMin(), requestToResponse))
						   .setDurationAverage(Utilities.mathUtility.round((ajaxAnalysis.getDurationAverage() * count + duration)/(count + 1),2))
						   .setDurationMax(Math.max(ajaxAnalysis.getDurationMax(), duration))
						   .setDurationMin(Math.min(ajaxAnalysis.getDurationMin(), duration))
					   ;
			}
		}
		
		// order the ajaxAnalysis in descending order
		Collections.sort(ajaxesAnalysis);
		// As with navigations, reversing the natural sort gives descending order, and ties end up
		// in the reverse of first-seen order.
		Collections.reverse(ajaxesAnalysis);
		return ajaxesAnalysis;
	}
	
	/**
	 * Builds the per-page detail view: one pair per record in store order, holding the navigation
	 * timings first and the timings of every resource of that page second.
	 */
	private List<Pair<WebPagePerfNavigationResult, List<WebPagePerfResourceResult>>> loadPagesPerf(List<WebPagePerf> pagesPerf)
	{
		List<Pair<WebPagePerfNavigationResult, List<WebPagePerfResourceResult>>> pagesResult = new ArrayList<Pair<WebPagePerfNavigationResult, List<WebPagePerfResourceResult>>>();
		for(WebPagePerf p: pagesPerf)
		{
			//1. load page result
			WebPagePerfNavigationResult navResult = new WebPagePerfNavigationResult();
			// Uses the same phase formulas as computePagePerfNavigations, so these per-page values
			// are the unaggregated inputs behind that view's averages, maxima and minima.
			navResult.setName(p.getNavigationPerf().getName())
					 .setRedirectToFetchStart(Utilities.mathUtility.round((p.getNavigationPerf().getDomainLookupStart() - p.getNavigationPerf().getStartTime())/1000d,2))
					 .setDomainLookup(Utilities.mathUtility.round((p.getNavigationPerf().getDomainLookupEnd() - p.getNavigationPerf().getDomainLookupStart())/1000d,2))
					 .setHttpConnection(Utilities.mathUtility.round((p.getNavigationPerf().getRequestStart() - p.getNavigationPerf().getConnectStart())/1000d,2))
					 .setRequestToResponse(Utilities.mathUtility.round((p.getNavigationPerf().getResponseEnd() - p.getNavigationPerf().getRequestStart())/1000d,2))
					 .setDomConstruction(Utilities.mathUtility.round((p.getNavigationPerf().getDomComplete() - p.getNavigationPerf().getResponseEnd())/1000d,2))
					 .setLoadEvent(Utilities.mathUtility.round((p.getNavigationPerf().getLoadEventEnd() - p.getNavigationPerf().getDomComplete())/1000d,2))
					 .setDuration(Utilities.mathUtility.round(p.getNavigationPerf().getDuration()/1000d,2))
					 ;
			
			//2. load resources result
			List<WebPagePerfResourceResult> resourcesResult = new ArrayList<WebPagePerfResourceResult>();
			// No type filter is applied here, so AJAX entries appear in this list as well as in
			// the AJAX view, and other resource types appear only here.
			for(WebPageResourcePerf r: p.getResourcesPerf())
			{
				// Each resource gets the same five phases as an AJAX analysis, each divided by
				// 1000 and rounded the same way.
				resourcesResult.add(new WebPagePerfResourceResult().setName(r.getName())
																   .setRedirectToFetchStart(Utilities.mathUtility.round((r.getDomainLookupStart() - r.getStartTime())/1000d,2))
																   .setDomainLookup(Utilities.mathUtility.round((r.getDomainLookupEnd() - r.getDomainLookupStart())/1000d,2))
					 											   .setHttpConnection(Utilities.mathUtility.round((r.getRequestStart() - r.getConnectStart())/1000d,2))
					 											   .setRequestToResponse(Utilities.mathUtility.round((r.getResponseEnd() - r.getRequestStart())/1000d,2))
					 											   .setDuration(Utilities.mathUtility.round(r.getDuration()/1000d,2))
						 ); 
			}
			
			//3. add to pagesResult
			pagesResult.add(new Pair<WebPagePerfNavigationResult, List<WebPagePerfResourceResult>>(navResult,resourcesResult));
		}
		
		// A page with no resources still gets a pair, with an empty resource list.
		return pagesResult;
	}
}
