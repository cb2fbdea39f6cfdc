/*
 * Renders TestNG suite results into an HTML report through a FreeMarker template, but only when
 * that report type is selected. generateReport turns the suites into a TestResult model, writes
 * the rendered page into the reports directory, then copies it into the current-reports directory.
 * Any failure along the way is logged as a warning rather than thrown.
 */
package tech.quarevex.cah.common.reports;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.testng.ISuite;
import org.testng.xml.XmlSuite;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.ConstantsGlobal;
import tech.quarevex.cah.common.config.GlobalConfigKey;

public class HtmlBootstrapReporterV2 extends AbstractReporter {
    private String templateName = "Html_BootStrap_ReportV2.ftl";
    /**
     * Built once per instance from the configured project name, so the write and the copy below
     * use the same file name.
     */
    private String reportName =
            Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name)+"_AT_Report-BT" + "-V2.html";

    @Override
    public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {

        if (!getSelectedReportType().contains(ReportType.HTML_BOOTSTRAP_V2)) {
            return;
        }

        try {
            TestResult testResult = getTestResult(suites);
            Configuration cfg = new Configuration(Configuration.VERSION_2_3_30);
            cfg.setAutoFlush(true);
            cfg.setRecognizeStandardFileExtensions(true);
            // The leading slash makes the template path resolve from the classpath root rather
            // than from this class's package.
            cfg.setClassForTemplateLoading(this.getClass(), "/" + ConstantsGlobal.INTERNAL_RESOURCE_TEMPLATE_PATH);
            Template template = cfg.getTemplate(templateName);
            FileWriter fw = new FileWriter(CahDirectories.INSTANCE.getReports().resolve(reportName).toFile());
            // Closing the writer here flushes the whole page to disk before the file is copied
            // below.
            try (fw) {
                template.process(testResult, fw);
            }
            Files.copy(CahDirectories.INSTANCE.getReports().resolve(reportName),
                    CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));
        } catch (Exception e) {
            logger.warn("Failed to generate test report with html-bt-V2 type");
            e.printStackTrace();
        }
    }
}
