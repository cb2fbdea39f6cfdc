/*
 * Prints the Web UI performance results to the console as text tables, but only when the Web UI
 * perf monitor and the CONSOLE report type are both selected. The suites' results are gathered
 * into one WebPagePerfResult. A summary table with title, module, suite, environment and date is
 * then drawn with the de.vandermeer library, followed by a per-navigation table and a per-AJAX
 * table drawn with the freva library. Each rendered block goes to logger.plain, in that fixed
 * order.
 */
package tech.quarevex.cah.common.reports.perf;

import com.github.freva.asciitable.Column;
import com.github.freva.asciitable.ColumnData;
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

/**
 * logger, getSelectedReportType and getWebPagePerfResults are not declared here, so they come from
 * the superclass chain.
 */
public class WebPagePerfConsoleReporter extends AbstractWebPagePerfReporter {


	/**
	 * xmlSuites and outputDirectory are not used, and nothing is written to disk. If either guard
	 * fails, the method returns before any results are gathered.
	 */
	@Override
	public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
		if (!MonitorType.getSelectedMonitorTypes().contains(MonitorType.Web_UI_Perf_Monitor))
			return;

		if (!this.getSelectedReportType().contains(ReportType.CONSOLE))
			return;

		// Built once from the suites and read by all three tables below.
		WebPagePerfResult webPagePerfResult = getWebPagePerfResults(suites);

		//Print test summary to console

		AsciiTable summary = new AsciiTable();
		// The grid draws borders with '-', '|', '+' and '=' characters, and the FULL theme draws
		// every border line.
		summary.getContext().setGrid(A7_Grids.minusBarPlusEquals());
		summary.getContext().setGridTheme(TA_GridThemes.FULL);
		// The summary table spans 120 characters in total, shared by its four columns.
		summary.getContext().setWidth(120);
		summary.addRule();
		// In this library, null cells merge into the next cell, so the title spans all four
		// columns.
		AT_Row rowS = summary.addRow(null, null, null, "Web UI Performance Console Report");
		// After the merge the text sits in the cell at index 3, so centring that cell centres the
		// title across the table.
		rowS.getCells().get(3).getContext().setTextAlignment(TextAlignment.CENTER);
		summary.addRule();
		summary.addRow("MODULE", "SUITE", "ENVIROMENT", "EXECUTION DATE");
		summary.addRule();
		// Values are given in the same order as the header row above them.
		summary.addRow(webPagePerfResult.getModule(), webPagePerfResult.getSuite(), webPagePerfResult.getEnvironment(), webPagePerfResult.getDate());
		summary.addRule();
		// Blank lines separate the summary from the surrounding log output.
		logger.plain("");
		logger.plain(summary.render());
		logger.plain("");

		// Uses the fully qualified freva class because the imported AsciiTable name already refers
		// to the vandermeer one. Each Column maps one list element to a cell. ""+ turns a double
		// into text through Double.toString, so 0.5 prints as "0.5", while 0.0001 prints as
		// "1.0E-4". Name and count columns are capped at 26 and 11 characters, and the timing
		// columns at 12, so their long headers wrap onto several lines. This table has 23 columns
		// and includes the DOM construction and load event figures.
		String navigationReports = com.github.freva.asciitable.AsciiTable.getTable(webPagePerfResult.getNavigationsAnalysis(), Arrays.asList(
				new Column().header("Navigation").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(26).with(s->s.getName()),
				new Column().header("COUNT").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(11).with(s->""+s.getCount()),
				new Column().header("REDIRECT TO FETCH-START AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRedirectToFetchStartAverage()),
				new Column().header("REDIRECT TO FETCH-START MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRedirectToFetchStartMax()),
				new Column().header("REDIRECT TO FETCH-START MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRedirectToFetchStartMin()),
				new Column().header("DOMAIN LOOKUP AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDomainLookupAverage()),
				new Column().header("DOMAIN LOOKUP MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDomainLookupMax()),
				new Column().header("DOMAIN LOOKUP MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDomainLookupMin()),
				new Column().header("HTTP CONNECTION AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getHttpConnectionAverage()),
				new Column().header("HTTP CONNECTION MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getHttpConnectionMax()),
				new Column().header("HTTP CONNECTION MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getHttpConnectionMin()),
				new Column().header("REQUEST TO RESPONSE AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRequestToResponseAverage()),
				new Column().header("REQUEST TO RESPONSE MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRequestToResponseMax()),
				new Column().header("REQUEST TO RESPONSE MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRequestToResponseMin()),
				new Column().header("DOM CONSTRUCTION AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDomConstructionAverage()),
				new Column().header("DOM CONSTRUCTION MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDomConstructionMax()),
				new Column().header("DOM CONSTRUCTION MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDomConstructionMin()),
				new Column().header("LOAD EVENT AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getLoadEventAverage()),
				new Column().header("LOAD EVENT MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getLoadEventMax()),
				new Column().header("LOAD EVENT MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getLoadEventMin()),
				new Column().header("DURATION AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDurationAverage()),
				new Column().header("DURATION MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDurationMax()),
				new Column().header("DURATION MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDurationMin())
				));
		// The navigation table is followed by one blank line before the AJAX table.
		logger.plain(navigationReports);
		logger.plain("");


		// Same layout as the navigation table but with 17 columns, because it has no DOM
		// construction or load event columns.
		String ajaxReports = com.github.freva.asciitable.AsciiTable.getTable(webPagePerfResult.getAjaxesAnalysis(), Arrays.asList(
				new Column().header("AJAX").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(26).with(s->s.getName()),
				new Column().header("COUNT").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(11).with(s->""+s.getCount()),
				new Column().header("REDIRECT TO FETCH-START AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRedirectToFetchStartAverage()),
				new Column().header("REDIRECT TO FETCH-START MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRedirectToFetchStartMax()),
				new Column().header("REDIRECT TO FETCH-START MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRedirectToFetchStartMin()),
				new Column().header("DOMAIN LOOKUP AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDomainLookupAverage()),
				new Column().header("DOMAIN LOOKUP MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDomainLookupMax()),
				new Column().header("DOMAIN LOOKUP MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDomainLookupMin()),
				new Column().header("HTTP CONNECTION AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getHttpConnectionAverage()),
				new Column().header("HTTP CONNECTION MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getHttpConnectionMax()),
				new Column().header("HTTP CONNECTION MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getHttpConnectionMin()),
				new Column().header("REQUEST TO RESPONSE AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRequestToResponseAverage()),
				new Column().header("REQUEST TO RESPONSE MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRequestToResponseMax()),
				new Column().header("REQUEST TO RESPONSE MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getRequestToResponseMin()),
				new Column().header("DURATION AVERAGE(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDurationAverage()),
				new Column().header("DURATION MAX(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDurationMax()),
				new Column().header("DURATION MIN(Sec)").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT).maxWidth(12).with(s->""+s.getDurationMin())
				));
		// Last output of the report, printed with no trailing blank line.
		logger.plain(ajaxReports);
	}


}
