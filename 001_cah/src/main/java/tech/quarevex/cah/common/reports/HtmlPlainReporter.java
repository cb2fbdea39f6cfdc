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

/**
 * Renders the shared TestResult through the plain FreeMarker template; kept for the deprecated
 * HTML_PLAIN type.
 */
@SuppressWarnings("deprecation")
@Deprecated
public class HtmlPlainReporter extends AbstractReporter {
    /**
     * Looked up under the class-path template directory set below.
     */
    private String templateName = "Html_Plain_Report.ftl";
    /**
     * Fixed when the reporter is created, e.g. Project_Name "Shop" gives "Shop_AT_Report-PL.html".
     */
    private String reportName = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name) + "_AT_Report-PL.html";

    @Override
    public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
        // Writes nothing unless HTML_PLAIN is among the selected report types.
        if (!getSelectedReportType().contains(ReportType.HTML_PLAIN)) {
            return;
        }

        // Any failure while rendering, writing or copying is only logged and never rethrown.
        try {
            // Create html report
            TestResult testResult = getTestResult(suites);

            // Create new FreeMarker configuration object
            Configuration cfg = new Configuration(Configuration.VERSION_2_3_30);
            // Set automatically flush outstream after rendering some result
            cfg.setAutoFlush(true);
            // Set content type recognized support
            cfg.setRecognizeStandardFileExtensions(true);
            // Set class loading external FTL template file directory
            cfg.setClassForTemplateLoading(this.getClass(), "/" + ConstantsGlobal.INTERNAL_RESOURCE_TEMPLATE_PATH);
            // Get FreeMarker template object of Html Plain mode report
            Template template = cfg.getTemplate(templateName);
            // Create out stream writer for direction result
            FileWriter fw = new FileWriter(CahDirectories.INSTANCE.getReports().resolve(reportName).toFile());
            // Handle template, put result into the writer, and close the writer however that ends
            try (fw) {
                template.process(testResult, fw);
            }

            // Copy to current report directory
            Files.copy(CahDirectories.INSTANCE.getReports().resolve(reportName),
                    CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));

        } catch (Exception e) {
            // Report type tag html-pl matches the PL suffix of reportName.
            logger.warn("Failed to generate test report with html-pl type");
            e.printStackTrace();
        }
    }
}
