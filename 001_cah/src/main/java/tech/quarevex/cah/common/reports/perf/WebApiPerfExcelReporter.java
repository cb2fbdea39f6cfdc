/*
 * Writes the Web API performance results into an .xls workbook built from a bundled JXLS template,
 * when both the Web API perf monitor and the Excel report type are selected. The result is put
 * into a JXLS context, and the template stream and a file in the reports directory are processed
 * together. The finished file is then copied into the current-reports directory. Any failure along
 * the way is logged as a warning with its stack trace and does not stop the run.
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

public class WebApiPerfExcelReporter extends AbstractWebApiPerfReporter {
    private String template = "Excel_Grey_WebApiPerf_Report.xls";
    /**
     * Built once per reporter instance from the project name setting, so the written file and its
     * copy share the same name.
     */
    private String reportName = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name) + "_AT_WebApiPerf_Report.xls";
    /**
     * Context variable name. The template's expressions reach the result only under this name, so
     * it has to match the template.
     */
    private String var = "WebApiPerfResult";


    @Override
    public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
        if (!MonitorType.getSelectedMonitorTypes().contains(MonitorType.Web_API_Perf_Monitor)) {
            return;
        }

        if (!getSelectedReportType().contains(ReportType.EXCEL)) {
            return;
        }
        //if excel-grey is specified in report.type list
        try {
            WebApiPerfResult webApiPerfResult = getWebApiPerfResults(suites);
            Context context = new Context();
            context.putVar(var, webApiPerfResult);
            InputStream is = Utilities.resourceUtility.readResouceAsInputStream(ConstantsGlobal.INTERNAL_RESOURCE_TEMPLATE_PATH + template);
            OutputStream os = new FileOutputStream(CahDirectories.INSTANCE.getReports().resolve(reportName).toFile());
            // create a JxlsHelper
            JxlsHelper jxls = JxlsHelper.getInstance();
            // Closing both streams here finishes the workbook on disk before the copy below reads
            // it.
            try (is; os) {
                jxls.processTemplate(is, os, context);
            }
            // copy contents of current excel report into report folder
            Files.copy(CahDirectories.INSTANCE.getReports().resolve(reportName),
                    CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));
        } catch (Exception e) {
            // Also reached when the copy target already exists, because Files.copy without options
            // refuses to overwrite.
            logger.warn("Failed to generate Web API Perf report with excel-grey type");
            e.printStackTrace();
        }
    }
}
