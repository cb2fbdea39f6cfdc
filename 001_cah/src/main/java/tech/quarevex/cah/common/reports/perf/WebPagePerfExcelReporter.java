/*
 * When the Web UI perf monitor and the EXCEL report type are both selected, fills an .xls template
 * through jxls with the gathered WebPagePerfResult and writes the workbook into the reports
 * directory. The file is then copied into the current-reports directory. Any exception from
 * gathering, template reading, processing or copying is logged as a warning, and its stack trace
 * is printed. Nothing is rethrown.
 */
package tech.quarevex.cah.common.reports.perf;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.jxls.common.Context;
import org.jxls.util.JxlsHelper;
import org.testng.ISuite;
import org.testng.xml.XmlSuite;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.ConstantsGlobal;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.monitors.MonitorType;
import tech.quarevex.cah.common.reports.ReportType;
import tech.quarevex.cah.common.utils.Utilities;

/**
 * 
 * This class uses jxls library to generate Excel performance report
 * 
 *
 */
public class WebPagePerfExcelReporter extends AbstractWebPagePerfReporter {


	/**
	 * Loaded from the classpath folder tech/quarevex/cah/resources/templates.
	 */
	private String template = "Excel_Grey_WebPagePerf_Report.xls";
	/**
	 * Computed when the instance is created. A project name of "Shop" gives
	 * "Shop_AT_WebPagePerf_Report.xls".
	 */
	private String reportName = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name) + "_AT_WebPagePerf_Report.xls";
	/**
	 * Template expressions must use this exact name to reach the result object.
	 */
	private String var = "WebPagePerfResult";

	@Override
	public void generateReport(List<XmlSuite> xmlSuites , List<ISuite> suites, String outputDirectory) {
		if (!MonitorType.getSelectedMonitorTypes().contains(MonitorType.Web_UI_Perf_Monitor))
			return;

		if (!this.getSelectedReportType().contains(ReportType.EXCEL))
			return;

		try {
			WebPagePerfResult webPagePerfResult = getWebPagePerfResults(suites);
			Context context = new Context();
			context.putVar(var, webPagePerfResult);

			InputStream is = Utilities.resourceUtility.readResouceAsInputStream(ConstantsGlobal.INTERNAL_RESOURCE_TEMPLATE_PATH+template);
			OutputStream os = new FileOutputStream(CahDirectories.INSTANCE.getReports().resolve(reportName).toFile());
			JxlsHelper jxls = JxlsHelper.getInstance();
			// Both streams close once processing ends or throws, so the file is complete before it
			// is copied.
			try (is; os) {
				jxls.processTemplate(is, os, context);
			}

			// Without REPLACE_EXISTING, Files.copy throws if the target already exists, and the
			// catch below handles that.
			Files.copy(CahDirectories.INSTANCE.getReports().resolve(reportName),
					CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));

		} catch (Exception e) {
			logger.warn("Failed to generate Web UI performance report with excel-grey type");
			e.printStackTrace();
		}
	}


}
