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
import tech.quarevex.cah.common.monitors.MonitorType;
import tech.quarevex.cah.common.reports.perf.AbstractWebApiPerfReporter;
import tech.quarevex.cah.common.reports.perf.AbstractWebPagePerfReporter;

/**
 * Renders test results together with Web API and web page performance results into one template.
 */
public class HtmlVueVuetifyReporter extends AbstractReporter {
    private String templateName = "Html_VueVuetify_Report.ftl";
    /**
     * Fixed when the reporter is created, e.g. Project_Name "Shop" gives "Shop_AT_Report-VV.html".
     */
    private String reportName = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name) + "_AT_Report-VV.html";

    @Override
    public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
        // Writes nothing unless HTML_VUE_VUETIFY is among the selected report types.
        if (!getSelectedReportType().contains(ReportType.HTML_VUE_VUETIFY)) {
            return;
        }

        // Any failure while collecting results, rendering or copying is only logged and never
        // rethrown.
        try {
            // Create html report
            TotalResults totalResults = TotalResults.newInstance();
            totalResults.setTestResult(getTestResult(suites));
            // Performance results are collected from the same suites whichever monitors are
            // selected; the flags below say which of them the report treats as enabled.
            totalResults.setWebApiPerfResult(new AbstractWebApiPerfReporter().getWebApiPerfResults(suites));
            totalResults.setWebPagePerfResult(new AbstractWebPagePerfReporter().getWebPagePerfResults(suites));
            // Both flags are set explicitly either way, so the template always receives a value
            // for each.
            if (MonitorType.getSelectedMonitorTypes().contains(MonitorType.Web_API_Perf_Monitor))
                totalResults.setEnabledWebapiPerfMonitor(true);
            else
                totalResults.setEnabledWebapiPerfMonitor(false);
            // Web UI monitor selection drives the page performance flag.
            if (MonitorType.getSelectedMonitorTypes().contains(MonitorType.Web_UI_Perf_Monitor))
                totalResults.setEnabledWebuiPerfMonitor(true);
            else
                totalResults.setEnabledWebuiPerfMonitor(false);

            // Create new FreeMarker configuration object
            Configuration cfg = new Configuration(Configuration.VERSION_2_3_30);
            // Set automatically flush outstream after rendering some result
            cfg.setAutoFlush(true);
            // Set content type recognized support
            cfg.setRecognizeStandardFileExtensions(true);
            // Set class loading external FTL template file directory
            cfg.setClassForTemplateLoading(this.getClass(), "/" + ConstantsGlobal.INTERNAL_RESOURCE_TEMPLATE_PATH);
            // Get FreeMarker template object of Html Vue Vuetify mode report
            Template template = cfg.getTemplate(templateName);
            // Create out stream writer for direction result
            FileWriter fw = new FileWriter(CahDirectories.INSTANCE.getReports().resolve(reportName).toFile());
            // Handle template, put result into the writer, and close the writer however that ends
            try (fw) {
                template.process(totalResults, fw);
            }

            // Copy to current report directory
            Files.copy(CahDirectories.INSTANCE.getReports().resolve(reportName),
                    CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));

        } catch (Exception e) {
            // Tag html-vt is logged although the file suffix is VV.
            logger.warn("Failed to generate test report with html-vt type");
            e.printStackTrace();
        }
    }
}
