/*
 * Renders the Web API performance results into an HTML page from a bundled FreeMarker template,
 * when both the Web API perf monitor and the Bootstrap HTML report type are selected. The template
 * is loaded from the classpath, filled from the WebApiPerfResult and written to the reports
 * directory. The page is then copied into the current-reports directory. Any failure is logged as
 * a warning with its stack trace and the run continues.
 */
package tech.quarevex.cah.common.reports.perf;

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
import tech.quarevex.cah.common.monitors.MonitorType;
import tech.quarevex.cah.common.reports.ReportType;

public class WebApiPerfHtmlBootstrapReporter extends AbstractWebApiPerfReporter {
    private String templateName = "Html_BootStrap_WebApiPerf_Report.ftl";
    private String reportName = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name) + "_AT_WebApiPerf_Report-BT.html";


    @Override
    public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
        if (!MonitorType.getSelectedMonitorTypes().contains(MonitorType.Web_API_Perf_Monitor)) {
            return;
        }

        if (!getSelectedReportType().contains(ReportType.HTML_BOOTSTRAP)) {
            return;
        }
        try {
            WebApiPerfResult webApiPerfResult = getWebApiPerfResults(suites);
            // Pins FreeMarker's behaviour to its 2.3.30 defaults, whatever library version is on
            // the classpath.
            Configuration cfg = new Configuration(Configuration.VERSION_2_3_30);
            cfg.setAutoFlush(true);
            // With this on, .ftlh and .ftlx names would pick HTML or XML auto-escaping. A plain
            // .ftl name like this one keeps the default output format.
            cfg.setRecognizeStandardFileExtensions(true);
            // Template names resolve against this classpath folder. The leading slash makes the
            // path absolute rather than relative to this class's package.
            cfg.setClassForTemplateLoading(this.getClass(), "/" + ConstantsGlobal.INTERNAL_RESOURCE_TEMPLATE_PATH);
            Template template = cfg.getTemplate(templateName);

            FileWriter fw = new FileWriter(CahDirectories.INSTANCE.getReports().resolve(reportName).toFile());
            // The template reads the result's getters as properties, for example getProjectName as
            // projectName.
            // Closing flushes the writer's buffer, so it comes before the copy (or the copied file
            // could be incomplete), and also when processing throws.
            try (fw) {
                template.process(webApiPerfResult, fw);
            }
            // copy content of current html-bt report into report folder
            Files.copy(CahDirectories.INSTANCE.getReports().resolve(reportName),
                    CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));
        } catch (Exception e) {
            // Also reached when the copy target already exists, because Files.copy without options
            // refuses to overwrite.
            logger.warn("Failed to generate Web API Perf report with html-bt type");
            e.printStackTrace();
        }
    }


}
