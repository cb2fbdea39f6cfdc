/*
 * When the Web UI perf monitor and the HTML_BOOTSTRAP report type are both selected, renders the
 * gathered WebPagePerfResult through a FreeMarker template loaded from the classpath. The HTML
 * file is written into the reports directory and then copied into the current-reports directory.
 * Any exception is logged as a warning and its stack trace is printed, without rethrowing.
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

public class WebPagePerfHtmlBootstrapReporter extends AbstractWebPagePerfReporter {

	private String templateName = "Html_BootStrap_WebPagePerf_Report.ftl";
	private String reportName = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name) + "_AT_WebPagePerf_Report-BT.html";

	@Override
	public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
		if (!MonitorType.getSelectedMonitorTypes().contains(MonitorType.Web_UI_Perf_Monitor))
			return;

		if (!this.getSelectedReportType().contains(ReportType.HTML_BOOTSTRAP))
			return;

		try {
			WebPagePerfResult webPagePerfResult = getWebPagePerfResults(suites);
			// The version constant fixes FreeMarker's default behaviour to that release's
			// settings.
			Configuration cfg = new Configuration(Configuration.VERSION_2_3_30);
			cfg.setAutoFlush(true);
			// Extension decides auto-escaping: .ftlh gets HTML escaping, .ftlx gets XML escaping,
			// and a plain .ftl name like this one gets none.
			cfg.setRecognizeStandardFileExtensions(true);
			// The leading "/" makes the template path resolve from the classpath root, not
			// relative to this class's package.
			cfg.setClassForTemplateLoading(this.getClass(), "/" + ConstantsGlobal.INTERNAL_RESOURCE_TEMPLATE_PATH);
			Template template = cfg.getTemplate(templateName);
			FileWriter fw = new FileWriter(CahDirectories.INSTANCE.getReports().resolve(reportName).toFile());
			// Closed before the copy so the copied file holds the complete output, and closed also
			// when processing throws.
			try (fw) {
				// The result object is the data model, so the template reaches its getters by
				// property name.
				template.process(webPagePerfResult, fw);
			}
			// Throws if the target file already exists, since no replace option is passed, and
			// that exception lands in the catch below.
			Files.copy(CahDirectories.INSTANCE.getReports().resolve(reportName),
					CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));

		} catch (Exception e) {
			logger.warn("Failed to generate Web UI performance report with html-bt type");
			e.printStackTrace();
		}
	}
}
