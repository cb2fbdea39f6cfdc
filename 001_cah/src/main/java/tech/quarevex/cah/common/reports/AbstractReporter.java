/*
 * Base for TestNG reporters that turns finished suites into one TestResult and reads which report
 * types are configured. getTestResult walks every suite and each of its test contexts. For each
 * distinct test result it builds a CaseResult with rendered description text, recorded actions and
 * notes. For each failed result it also adds a FailureResult with the stored screenshots.
 */
package tech.quarevex.cah.common.reports;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.testng.IReporter;
import org.testng.ISuite;
import org.testng.ISuiteResult;
import org.testng.ITestContext;
import org.testng.ITestResult;

import tech.quarevex.cah.ITest;
import tech.quarevex.cah.TestAttributesEnum;
import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.reports.annotations.Description;
import tech.quarevex.cah.common.utils.Utilities;

public abstract class AbstractReporter implements IReporter {
	protected Logger logger = Logger.getLogger();

	/**
	 * Suite and module are plain setters, so with several suites or contexts the values from the
	 * last one processed remain.
	 */
	protected TestResult getTestResult(List<ISuite> suites) {
		TestResult testResult = new TestResult();
		testResult.setCaseResults(new ArrayList<>());
		testResult.setFailureResults(new ArrayList<>());
		testResult.setEnvironment(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Test_Environment));

		List<Date> dates = new ArrayList<>();
		for (ISuite suit : suites) {
			testResult.setSuite(suit.getName());
			for (Map.Entry<String, ISuiteResult> entry : suit.getResults().entrySet()) {
				ITestContext testContext = entry.getValue().getTestContext();
				// The module name comes from the instance of the context's first test method,
				// which must implement ITest.
				testResult.setModule(((ITest) testContext.getAllTestMethods()[0].getInstance()).getModuleName());

				dates.add(testContext.getStartDate());

				// The set drops a result that appears in more than one status bucket, and its
				// iteration order is not the test order.
				Set<ITestResult> results = new HashSet<>();
				results.addAll(testContext.getPassedTests().getAllResults());
				results.addAll(testContext.getFailedTests().getAllResults());
				results.addAll(testContext.getSkippedTests().getAllResults());
				results.addAll(testContext.getFailedButWithinSuccessPercentageTests().getAllResults());
				results.forEach(i -> {
					Object[] parametersArray = i.getParameters();
					Map<String, String> parametersMap = new HashMap<>();
					// Parameters are keyed by position as strings, e.g. a run with ("admin", null)
					// gives {0=admin, 1=NULL}, for rendering the title, submodule and description
					// templates below.
					for (int j = 0; j < parametersArray.length; j++) {
						parametersMap.put(j + "", (parametersArray[j] == null) ? "NULL" : parametersArray[j].toString());
					}

					List<Recordable<?>> records = Recorder.getRecords(i);
					List<String> noteLines = Recorder.getNotes(i);

					List<String> testIDs = new ArrayList<>();
					String title = "";
					String submodule = "";
					List<String> descriptionLines = new ArrayList<>();
					if (!i.getMethod().getDescription().equals("")) {
						descriptionLines
								.add(Utilities.stringUtility.render(i.getMethod().getDescription(), parametersMap));
					}
					Optional<Description> opt = getDescriptionAnnotation(i);
					if (opt.isPresent()) {
						testIDs = Arrays.asList(opt.get().testIDs());
						title = Utilities.stringUtility.render(opt.get().title(), parametersMap);
						submodule = Utilities.stringUtility.render(opt.get().submodule(), parametersMap);
						if (!opt.get().description().equals("")) {
							descriptionLines.add(
									Utilities.stringUtility.render(opt.get().description(), parametersMap));
						}
					}

					@SuppressWarnings("unchecked")
					List<String> logs = (List<String>) TestAttributesEnum.CONTEXT_LOG.getTestAttributeValue(i);

					// Duration is whole seconds plus one: 2500 ms gives 2 + 1 = 3, and a run under
					// one second still reports 1.
					CaseResult cr = CaseResult.newInstance(testIDs, title, submodule,
							suit.getName(), i.getTestClass().getName(), i.getName(),
							CaseResult.StatusEnum.valueOfTestngResultStatus(i.getStatus()),
							(i.getEndMillis() - i.getStartMillis()) / 1000 + 1, descriptionLines, records, noteLines,
							logs, null, "", null);

					testResult.getCaseResults().add(cr);

					if (CaseResult.StatusEnum.valueOfTestngResultStatus(i.getStatus())
							.equals(CaseResult.StatusEnum.FAILED)) {
						Throwable clue = i.getThrowable();

						String base64 = "";
						// Screenshots are read only for FAILED results and only if their files
						// exist; a read error leaves the empty string or null and is just logged.
						Path base64Path = CahDirectories.INSTANCE.getScreenshotBase64Path(i);
						if (Files.exists(base64Path)) {
							try {
								base64 = new String(Files.readAllBytes(base64Path));
							} catch (IOException e) {
								logger.warn("Failed to read the file: " + base64Path);
								e.printStackTrace();
							}
						}
						byte[] bytes = null;
						Path pngPath = CahDirectories.INSTANCE.getScreenshotPngPath(i);
						if (Files.exists(pngPath)) {
							try {
								bytes = Files.readAllBytes(pngPath);
							} catch (IOException e) {
								logger.warn("Failed to read the file: " + pngPath);
								e.printStackTrace();
							}
						}

						cr.setClue(clue).setScreenshotBase64(base64).setScreenshotBytes(bytes);

						testResult.getFailureResults().add(FailureResult.newInstance(i.getTestClass().getName(),
								i.getName(), clue, logs, base64, bytes));

					}
				});
			}

		}
		// The report date is the earliest context start; with no contexts the stream is empty and
		// get() throws NoSuchElementException.
		testResult.setDate(dates.stream().min(Date::compareTo).get());
		return testResult;
	}

	/**
	 * Splits the Report_Type setting on commas, trims each name and skips blanks, so "A, ,B"
	 * yields two names; a name that is not a ReportType constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	protected List<ReportType> getSelectedReportType() {
		List<ReportType> reportTypes = new ArrayList<>();
		for (String r : Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Report_Type).split(",")) {
			r = r.trim();
			if (!r.isEmpty()) {
				reportTypes.add(ReportType.valueOf(r));
			}
		}
		return reportTypes;
	}

	private Optional<Description> getDescriptionAnnotation(ITestResult result) {
		for (Method m : result.getInstance().getClass().getDeclaredMethods()) {
			if ((m.getName().equals(result.getMethod().getMethodName())) && (m.isAnnotationPresent(Description.class))) {
				return Optional.of(m.getAnnotation(Description.class));
			}
		}
		return Optional.empty();
	}

}
