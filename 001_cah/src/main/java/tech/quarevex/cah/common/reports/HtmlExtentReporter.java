/*
 * Renders the collected test results into an Extent Spark HTML file in the reports directory, then
 * copies that file into the current-reports directory. generateReport does nothing unless
 * HTML_EXTENT is among the selected report types. It configures the Spark reporter, sets a start
 * time derived from the total duration, and adds one test entry per case result with its status,
 * failure details and screenshot. Only the flush and copy steps are inside the try, so a failure
 * there is logged as a warning with its stack trace, while exceptions raised earlier propagate to
 * the caller.
 */
package tech.quarevex.cah.common.reports;

import com.aventstack.extentreports.AnalysisStrategy;
import com.aventstack.extentreports.ExtentReports;
import com.aventstack.extentreports.ExtentTest;
import com.aventstack.extentreports.reporter.ExtentSparkReporter;
import com.aventstack.extentreports.reporter.configuration.Theme;

import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.testng.ISuite;
import org.testng.xml.XmlSuite;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;

@SuppressWarnings("deprecation")
@Deprecated
public class HtmlExtentReporter extends AbstractReporter {
    /**
     * Built once per instance from the project name; a project named Demo gives
     * Demo_AT_Report-EX.html.
     */
    private String reportName = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name) + "_AT_Report-EX.html";

    @Override
    public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
        if (!getSelectedReportType().contains(ReportType.HTML_EXTENT)) {
            return;
        }

        // Spark writes to this file only when extent.flush() runs below.
        ExtentSparkReporter spark = new ExtentSparkReporter(CahDirectories.INSTANCE.getReports().resolve(reportName).toFile());
        spark.config().setTheme(Theme.STANDARD);
        spark.config().enableOfflineMode(true);
        spark.config().enableTimeline(true);
        spark.config().setEncoding("UTF-8");
        spark.config().setDocumentTitle("AT Report");
        spark.config().setReportName("AT Report");

        ExtentReports extent = new ExtentReports();
        extent.setAnalysisStrategy(AnalysisStrategy.TEST);
        extent.attachReporter(spark);

        TestResult testResult = getTestResult(suites);
        Date now = new Date();
        // Total duration is in seconds: 3 gives a start time 3000 ms before now.
        spark.setStartTime(new Date(now.getTime() - testResult.getTotalDuration() * 1000L));
        spark.setEndTime(now);
        extent.setSystemInfo("Environment", testResult.getEnvironment());

        for (CaseResult cr : testResult.getCaseResults()) {
            // Entry name is class and method joined by "::"; the description joins test IDs, title
            // and description with HTML line breaks.
            ExtentTest et = extent.createTest(cr.getCls() + "::" + cr.getMethod(), cr.getTestIDs() + "<br>"
                    + cr.getTitle() + "<br>" + cr.getDescriptionSeparatedWithHtmlLineBreak());
            et.assignCategory(cr.getSubmodule());
            // A status other than PASSED, FAILED or SKIPPED adds no log entry, leaving the test
            // with only its description.
            if (cr.getStatus().equals(CaseResult.StatusEnum.PASSED)) {
                et.pass(cr.getNoteSeparatedWithHtmlLineBreak());
            }
            if (cr.getStatus().equals(CaseResult.StatusEnum.FAILED)) {
                et.fail(cr.getNoteSeparatedWithHtmlLineBreak());
                // The failure details come from the separately collected failure list; with no
                // matching failure only the note is logged as a failure.
                Optional<FailureResult> opt = testResult.findFailedResultByCaseResult(cr);
                opt.ifPresent(i -> {
                    et.fail(opt.get().getThrowable());
                    et.debug(opt.get().getLogsSeparatedWithHtmlLineBreakAndColorful());
                    // The screenshot is attached only when a Base64 image was captured.
                    if (opt.get().getScreenshotBase64() != null)
                        et.addScreenCaptureFromBase64String(opt.get().getScreenshotBase64(), "Failure Screenshot");
                });
            }
            if (cr.getStatus().equals(CaseResult.StatusEnum.SKIPPED)) {
                et.skip("");
            }
        }

        try {
            // Files.copy is called without options, so an existing file of the same name in the
            // current-reports directory raises FileAlreadyExistsException, which is caught and
            // logged.
            extent.flush();
            // Copy to current report directory
            Files.copy(CahDirectories.INSTANCE.getReports().resolve(reportName),
                    CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));
        } catch (Exception e) {
            logger.warn("Failed to generate test report with html-ex type");
            e.printStackTrace();
        }
    }
}
