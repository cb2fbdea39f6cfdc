/*
 * Runs only when EXCEL is selected. It fills an Excel template from the internal resources with
 * the TestResult, writes the workbook to the reports folder and then copies it to the current
 * reports folder. Any failure is logged as a warning and its stack trace is printed.
 */
package tech.quarevex.cah.common.reports;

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
import tech.quarevex.cah.common.utils.Utilities;

/**
 * Custom implementation of IReporter for generating test report as Excel file.
 * 
 * Config by global parameter:
 * - Project_Name:
 */
public class ExcelReporter extends AbstractReporter {

	private String template = "Excel_Grey_Report.xls";
	/**
	 * The report file name is built from the Project_Name global parameter when the reporter is
	 * constructed.
	 */
	private String reportName = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name) + "_AT_Report.xls";
	private String var = "TestResult";

	@Override
	public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {

		if (!this.getSelectedReportType().contains(ReportType.EXCEL)) {
			return;
		}

		try {
			TestResult testResult = this.getTestResult(suites);
			Context context = new Context();
			// The template finds the result under the name held in var.
			context.putVar(var, testResult);

			InputStream is = Utilities.resourceUtility
					.readResouceAsInputStream(ConstantsGlobal.INTERNAL_RESOURCE_TEMPLATE_PATH + template);

			OutputStream os = new FileOutputStream(
					CahDirectories.INSTANCE.getReports().resolve(reportName).toFile());
			JxlsHelper jxls = JxlsHelper.getInstance();
			// Both streams are closed before the copy, so the copied file holds the complete
			// workbook.
			try (is; os) {
				jxls.processTemplate(is, os, context);
			}
			Files.copy(CahDirectories.INSTANCE.getReports().resolve(reportName),
					CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));
		} catch (Exception e) {
			logger.warn("Failed to generate test report with excel-grey type");
			e.printStackTrace();
		}

	}
}
