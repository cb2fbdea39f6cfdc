/*
 * Runs SampleCases in a nested TestNG run and checks what the library collected: each result's
 * context log, and the summary table the console reporter writes to the reports directory.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.testng.ITestListener;
import org.testng.ITestResult;
import org.testng.TestNG;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.reports.ConsoleReporter;

public class TestNGRunTest {

	/**
	 * Runs the given test classes in a TestNG run of their own, with the console report, and
	 * returns every result.
	 */
	static List<ITestResult> runSuite(Class<?>... classes) {
		List<ITestResult> results = new ArrayList<>();
		TestNG testng = new TestNG();
		// With the default listeners off, only the console reporter and the collecting listener
		// react, and the latter adds one entry per invocation for every pass, failure or skip.
		testng.setUseDefaultListeners(false);
		testng.setTestClasses(classes);
		testng.addListener(new ConsoleReporter());
		testng.addListener(new ITestListener() {
			public void onTestSuccess(ITestResult result) {
				results.add(result);
			}

			public void onTestFailure(ITestResult result) {
				results.add(result);
			}

			public void onTestSkipped(ITestResult result) {
				results.add(result);
			}
		});
		testng.run();
		return results;
	}

	@SuppressWarnings("unchecked")
	private static List<String> logs(List<ITestResult> results, String method) {
		// The CONTEXT_LOG attribute is stored untyped and cast to List<String>; lines from every
		// result with the given method name are joined in result order.
		return results.stream().filter(r -> r.getName().equals(method))
				.flatMap(r -> ((List<String>) TestAttributesEnum.CONTEXT_LOG.getTestAttributeValue(r)).stream())
				.collect(Collectors.toList());
	}

	@Test
	public void suiteRunsThroughTheLibrary() throws Exception {
		List<ITestResult> results = runSuite(SampleCases.class);
		// Four results: fed runs twice from its data provider (apple 1, pear 2), plus one run each
		// of fails and skipped.
		assertEquals(results.size(), 4);
		List<String> fedLogs = logs(results, "fed");
		assertEquals(fedLogs.size(), 2, fedLogs.toString());
		assertTrue(fedLogs.get(0).endsWith("fed apple x1"), fedLogs.toString());
		assertTrue(fedLogs.get(1).endsWith("fed pear x2"), fedLogs.toString());
		assertTrue(logs(results, "fails").stream().anyMatch(l -> l.endsWith("about to fail")));
		// skipped depends on fails, so it never runs and logs nothing.
		assertEquals(logs(results, "skipped"), List.of());
		String summary = Files.readString(CahDirectories.INSTANCE.getReports().resolve("summary.txt"));
		// The regex looks for 4, 2, 1 and 1 as consecutive pipe-separated cells with any spacing,
		// anywhere in the file.
		assertTrue(summary.matches("(?s).*\\|\\s*4\\s*\\|\\s*2\\s*\\|\\s*1\\s*\\|\\s*1\\s*\\|.*"), summary);
	}
}
