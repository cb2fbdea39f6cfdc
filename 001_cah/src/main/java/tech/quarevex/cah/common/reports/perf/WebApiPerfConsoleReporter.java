/*
 * Prints the Web API performance results to the log as two text tables, but only when both the Web
 * API perf monitor and the console report type are selected. generateReport gathers one
 * WebApiPerfResult from the suites and renders a fixed summary grid with one row per HTTP method
 * group. It then renders a per-request table from the result's sample list. Times appear in
 * seconds and error rates as percent strings, both converted by the result's getters.
 */
package tech.quarevex.cah.common.reports.perf;

import com.github.freva.asciitable.Column;
import com.github.freva.asciitable.HorizontalAlign;

import de.vandermeer.asciitable.AT_Row;
import de.vandermeer.asciitable.AsciiTable;
import de.vandermeer.asciithemes.TA_GridThemes;
import de.vandermeer.asciithemes.a7.A7_Grids;
import de.vandermeer.skb.interfaces.transformers.textformat.TextAlignment;

import java.util.Arrays;
import java.util.List;

import org.testng.ISuite;
import org.testng.xml.XmlSuite;

import tech.quarevex.cah.common.monitors.MonitorType;
import tech.quarevex.cah.common.reports.ReportType;

public class WebApiPerfConsoleReporter extends AbstractWebApiPerfReporter {

    @Override
    public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
        // Both checks must pass. If either is missing, the method returns before any result is
        // gathered, so nothing is logged.
        if (!MonitorType.getSelectedMonitorTypes().contains(MonitorType.Web_API_Perf_Monitor)) {
            return;
        }

        if (!getSelectedReportType().contains(ReportType.CONSOLE)) {
            return;
        }

        WebApiPerfResult webApiPerfResult = getWebApiPerfResults(suites);
        AsciiTable summary = new AsciiTable();
        summary.getContext().setGrid(A7_Grids.minusBarPlusEquals());
        summary.getContext().setGridTheme(TA_GridThemes.FULL);
        // Total rendered width in characters, shared by the four columns.
        summary.getContext().setWidth(120);
        summary.addRule();
        // In this table library a null cell merges into the next cell. The three nulls therefore
        // make the title one cell spanning all four columns, and that merged cell sits at index 3,
        // which is why the alignment is set on get(3).
        AT_Row rowS = summary.addRow(null, null, null, "Web API Performance Console Report");
        rowS.getCells().get(3).getContext().setTextAlignment(TextAlignment.CENTER);
        summary.addRule();
        summary.addRow("MODULE", "SUITE", "ENVIROMENT", "EXECUTION DATE");
        summary.addRule();
        summary.addRow(webApiPerfResult.getModule(), webApiPerfResult.getSuite(), webApiPerfResult.getEnvironment(), webApiPerfResult.getDate());
        summary.addRule();
        summary.addRow("HTTP METHOD", "REQUEST COUNT", "AVERAGE RESPONSE TIME(Sec)", "ERROR RATE");
        summary.addRule();
        // TOTAL comes first, then the per-method rows in a fixed order. Each row takes the count,
        // the average in seconds and the error-rate string from the matching getters.
        summary.addRow("TOTAL", webApiPerfResult.getTotalCount(), webApiPerfResult.getAverageResTimeOfTotalBySecond(), webApiPerfResult.getErrRateOfTotalWithPercentage());
        summary.addRule();
        summary.addRow("GET", webApiPerfResult.getGetCount(), webApiPerfResult.getAverageResTimeOfGetBySecond(), webApiPerfResult.getErrRateOfGetWithPercentage());
        summary.addRule();
        summary.addRow("POST", webApiPerfResult.getPostCount(), webApiPerfResult.getAverageResTimeOfPostBySecond(), webApiPerfResult.getErrRateOfPostWithPercentage());
        summary.addRule();
        summary.addRow("PUT", webApiPerfResult.getPutCount(), webApiPerfResult.getAverageResTimeOfPutBySecond(), webApiPerfResult.getErrRateOfPutWithPercentage());
        summary.addRule();
        summary.addRow("DELETE", webApiPerfResult.getDeleteCount(), webApiPerfResult.getAverageResTimeOfDeleteBySecond(), webApiPerfResult.getErrRateOfDeleteWithPercentage());
        summary.addRule();
        summary.addRow("Others", webApiPerfResult.getOthersCount(), webApiPerfResult.getAverageResTimeOfOthersBySecond(), webApiPerfResult.getErrRateOfOthersWithPercentage());
        summary.addRule();
        // The blank lines before and after set the summary apart from the detail table below.
        logger.plain("");
        logger.plain(summary.render());
        logger.plain("");
        // per-request detail table
        String details = com.github.freva.asciitable.AsciiTable.getTable(webApiPerfResult.getWebApiPerfSamples(), Arrays.asList(
                new Column().header("HTTP METHOD").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(8).with(s -> s.getHttpMethod()),
                new Column().header("HTTP PATH").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(51).with(s -> s.getHttpPath()),
                new Column().header("COUNT").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(11).with(s -> s.getCount() + ""),
                new Column().header("AVERAGE RESPONSE TIME(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s -> s.getAverageResTimeBySecond() + ""),
                new Column().header("MAX RESPONSE TIME(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s -> s.getMaxResTimeBySecond() + ""),
                new Column().header("MIN RESPONSE TIME(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s -> s.getMinResTimeBySecond() + ""),
                new Column().header("ERROR RATE").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(10).with(s -> s.getErrRateWithPercentage())
        ));
        // The detail table comes from a second ASCII table library. Each Column maps one sample to
        // a string, which is why numbers are joined with an empty string, and maxWidth caps how
        // wide each column may grow. Rows follow the order of the sample list as the result holds
        // it.
        logger.plain(details);
    }


}
