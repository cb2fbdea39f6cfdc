/*
 * Summarizes the Web API calls recorded in the shared WebApiPerfMonitor store into one
 * WebApiPerfResult for a test run. getWebApiPerfResults takes the run metadata from getTestResult
 * and splits the recorded calls into GET, POST, PUT, DELETE and a remainder bucket. It fills in
 * the count, mean response time and error rate for the whole store and for each bucket.
 * computeApiPerfSamples then groups the same records by method and path, keeps running statistics
 * per group, and returns the groups in reverse natural order. The reporter holds no state of its
 * own, so each call works on whatever the monitor holds at that moment.
 */
package tech.quarevex.cah.common.reports.perf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.testng.ISuite;

import tech.quarevex.cah.common.monitors.WebApiPerf;
import tech.quarevex.cah.common.monitors.WebApiPerfMonitor;
import tech.quarevex.cah.common.reports.AbstractReporter;
import tech.quarevex.cah.common.reports.TestResult;

/**
 * WebApiPerfReporter enables the performance analysis for Web APIs, by analyzing the 
 * API invocation data caught by WebApiPerfMonitor
 *
 */
public class AbstractWebApiPerfReporter extends AbstractReporter
{
	/**
	 * Get the Web API performance analysis results
	 * 
	 * @param suites List&lt;ISuite&gt;
	 * @return WebApiPerfResult
	 */
	public WebApiPerfResult getWebApiPerfResults(List<ISuite> suites)
	{
		WebApiPerfResult webApiPerfResult = new WebApiPerfResult();
		TestResult testResult = getTestResult(suites);
		// Nothing here clears the store, so a repeated call reports on earlier records again along
		// with any new ones.
		List<WebApiPerf> perfDataStore = WebApiPerfMonitor.INSTANCE.getPerfDataStore();
				
		// Buckets compare the method ignoring case, so "get" and "GET" both count as GET; each
		// record needs a non-null method, since equalsIgnoreCase is called on it.
		List<WebApiPerf> perfDataStoreOfGet = perfDataStore.stream().filter(i -> i.getHttpMethod().equalsIgnoreCase("GET")).collect(Collectors.toList());
		List<WebApiPerf> perfDataStoreOfPost = perfDataStore.stream().filter(i -> i.getHttpMethod().equalsIgnoreCase("POST")).collect(Collectors.toList());
		List<WebApiPerf> perfDataStoreOfPut = perfDataStore.stream().filter(i -> i.getHttpMethod().equalsIgnoreCase("PUT")).collect(Collectors.toList());
		List<WebApiPerf> perfDataStoreOfDelete = perfDataStore.stream().filter(i -> i.getHttpMethod().equalsIgnoreCase("DELETE")).collect(Collectors.toList());
		// The remainder bucket is the exact complement of the four above, so the five bucket
		// counts always add up to the total count set below.
		List<WebApiPerf> perfDataStoreOfOthers = perfDataStore.stream().filter(i -> !i.getHttpMethod().equalsIgnoreCase("GET") && 
																					!i.getHttpMethod().equalsIgnoreCase("POST") && 
																					!i.getHttpMethod().equalsIgnoreCase("PUT") && 
																					!i.getHttpMethod().equalsIgnoreCase("DELETE")).collect(Collectors.toList());
		
		webApiPerfResult.setModule(testResult.getModule())
						.setSuite(testResult.getSuite())
						.setEnvironment(testResult.getEnvironment())
						.setDate(testResult.getDate())
						.setTotalCount(perfDataStore.size())
						.setAverageResTimeOfTotal(this.computeAverageResTime(perfDataStore))
						.setErrRateOfTotal(this.computeErrorRate(perfDataStore))
						.setGetCount(perfDataStoreOfGet.size())
						.setAverageResTimeOfGet(this.computeAverageResTime(perfDataStoreOfGet))
						.setErrRateOfGet(this.computeErrorRate(perfDataStoreOfGet))
						.setPostCount(perfDataStoreOfPost.size())
						.setAverageResTimeOfPost(this.computeAverageResTime(perfDataStoreOfPost))
						.setErrRateOfPost(this.computeErrorRate(perfDataStoreOfPost))
						.setPutCount(perfDataStoreOfPut.size())
						.setAverageResTimeOfPut(this.computeAverageResTime(perfDataStoreOfPut))
						.setErrRateOfPut(this.computeErrorRate(perfDataStoreOfPut))
						.setDeleteCount(perfDataStoreOfDelete.size())
						.setAverageResTimeOfDelete(this.computeAverageResTime(perfDataStoreOfDelete))
						.setErrRateOfDelete(this.computeErrorRate(perfDataStoreOfDelete))
						.setOthersCount(perfDataStoreOfOthers.size())
						.setAverageResTimeOfOthers(this.computeAverageResTime(perfDataStoreOfOthers))
						.setErrRateOfOthers(this.computeErrorRate(perfDataStoreOfOthers))
						.setWebApiPerfSamples(this.computeApiPerfSamples(perfDataStore));
		return webApiPerfResult;
	}
	
	private double computeAverageResTime(List<WebApiPerf> perfDataStore)
	{
		// An empty bucket reports 0 instead of dividing 0.0 by zero, which would yield NaN in the
		// report.
		if(perfDataStore.isEmpty()) return 0;
		double totalTime = 0;
		for(WebApiPerf p: perfDataStore) totalTime += p.getHttpResponseTime();
		
		return totalTime/perfDataStore.size();
	}
	
	private double computeErrorRate(List<WebApiPerf> perfDataStore)
	{
		if(perfDataStore.isEmpty()) return 0;
		
		double all = perfDataStore.size();
		double errCount = perfDataStore.stream().filter(i -> !i.isSuccessful()).count();
		// The result is a fraction from 0 to 1, not a percentage: 1 failed call out of 4 gives
		// 0.25.
		return errCount/all;
	}
	
	private List<WebApiPerfSampleAnalysis> computeApiPerfSamples(List<WebApiPerf> perfDataStore)
	{
		List<WebApiPerfSampleAnalysis> perfSamples = new ArrayList<WebApiPerfSampleAnalysis>();
		if(perfDataStore.isEmpty()) return perfSamples;
		
		for(WebApiPerf p: perfDataStore)
		{
			// Groups are found by a linear search through the list built so far, so grouping n
			// records costs about n times the number of groups.
			Optional<WebApiPerfSampleAnalysis> optional = this.containsApiPerfSample(p, perfSamples);
			if(optional.isPresent()) //update the existed sample
			{
				// The running mean is rebuilt from the stored mean and the old count: a mean of
				// 200 over 2 calls plus a 500 call gives (200*2+500)/3 = 300.
				double averageResTime = (optional.get().getAverageResTime() * optional.get().getCount() + p.getHttpResponseTime())/(optional.get().getCount()+1);
				// Same running form with a failure counted as 1: a rate of 0.5 over 2 calls plus
				// one success gives (0.5*2+0)/3, about 0.33.
				double errRate = (optional.get().getErrRate() * optional.get().getCount() + (p.isSuccessful()?0:1))/(optional.get().getCount()+1);
				optional.get().setCount(optional.get().getCount() + 1)
							  .setAverageResTime(averageResTime)
							  .setErrRate(errRate)
							  .setMaxResTime(optional.get().getMaxResTime() < p.getHttpResponseTime()?p.getHttpResponseTime():optional.get().getMaxResTime())
							  .setMinResTime(optional.get().getMinResTime() > p.getHttpResponseTime()?p.getHttpResponseTime():optional.get().getMinResTime());
			}
			else //establish the new sample
			{
				// A new group starts at count 1, with the single response time as its mean,
				// maximum and minimum, and an error rate of exactly 0 or 1.
				perfSamples.add(new WebApiPerfSampleAnalysis(p.getHttpMethod(), 
											p.getHttpPath(), 1L, 
											p.getHttpResponseTime(), p.getHttpResponseTime(), p.getHttpResponseTime(), 
											(p.isSuccessful()?0.0:1.0)));
			}
		}
		
		// order the perfSamples in descending order
		Collections.sort(perfSamples);
		// Reversing the natural order of WebApiPerfSampleAnalysis gives descending order; because
		// the sort is stable, equal groups end up in the reverse of their first-seen order.
		Collections.reverse(perfSamples);
		return perfSamples;
	}
	
	private Optional<WebApiPerfSampleAnalysis> containsApiPerfSample(WebApiPerf p, List<WebApiPerfSampleAnalysis> perfSamples)
	{
		// Matching is case-sensitive on both method and path, unlike the buckets above, so "get"
		// and "GET" on one path form two separate groups.
		for(WebApiPerfSampleAnalysis ps: perfSamples) 
			if(p.getHttpMethod().equals(ps.getHttpMethod()) && p.getHttpPath().equals(ps.getHttpPath()))
				return Optional.of(ps);
		
		return Optional.empty();
	}
}
