/*
 * Runs only when CONSOLE is among the selected report types. It builds a TestResult from the
 * suites, renders a summary table (module, suite, environment, date, duration, case counts and
 * pass rate) and logs it. It then logs a second, per-case details table built from the case
 * results. Finally it writes the summary text to summary.txt in the reports folder and copies it
 * to the current reports folder.
 */
package tech.quarevex.cah.common.reports;

import com.github.freva.asciitable.Column;
import com.github.freva.asciitable.HorizontalAlign;

import de.vandermeer.asciitable.AT_Row;
import de.vandermeer.asciitable.AsciiTable;
import de.vandermeer.asciithemes.TA_GridThemes;
import de.vandermeer.asciithemes.a7.A7_Grids;
import de.vandermeer.skb.interfaces.transformers.textformat.TextAlignment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.testng.ISuite;
import org.testng.xml.XmlSuite;

import tech.quarevex.cah.common.config.CahDirectories;

/**
 * Custom implementation of IReporter for generating test report as console and
 * txt file.
 */
public class ConsoleReporter extends AbstractReporter {

	/**
	 * The same file name is used in the reports folder and in the current reports folder.
	 */
	private String reportName = "summary.txt";

	@Override
	public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {

		if (!this.getSelectedReportType().contains(ReportType.CONSOLE)) {
			return;
		}

		TestResult testResult = this.getTestResult(suites);

		// common test summary
		AsciiTable summary = new AsciiTable();
		// Renders the five-column grid at a fixed width of 120 characters.
		summary.getContext().setGrid(A7_Grids.minusBarPlusEquals());
		summary.getContext().setGridTheme(TA_GridThemes.FULL);
		summary.getContext().setWidth(120);
		summary.addRule();
		// The four null cells make the title cell span all five columns; cell index 4 is that
		// title cell, which is then centered.
		AT_Row rowS = summary.addRow(null, null, null, null, "Test Console Report");
		rowS.getCells().get(4).getContext().setTextAlignment(TextAlignment.CENTER);

		summary.addRule();
		summary.addRow("MODULE", "SUITE", "ENVIRONMENT", "EXECUTION DATE", "EXECUTION TIME(Sec)");

		summary.addRule();
		summary.addRow(testResult.getModule(), testResult.getSuite(), testResult.getEnvironment(),
				testResult.getDate(), testResult.getTotalDuration());

		summary.addRule();
		summary.addRow("TOTAL CASES", "PASSED CASES", "FAILED CASES", "SKIPPED CASES", "PASSED RATE");

		summary.addRule();
		// The counts and the rate arrive already computed in TestResult; this table only lays them
		// out.
		summary.addRow(testResult.getTotalCaseNum(), testResult.getPassedCaseNum(), testResult.getFailedCaseNum(),
				testResult.getSkippedCaseNum(), testResult.getPassedRate());

		summary.addRule();

		logger.plain(summary.render());
		logger.plain("");

		// The details table uses a second table library: one row per CaseResult, each column
		// filled from a getter, with maxWidth capping the column width.
		String details = com.github.freva.asciitable.AsciiTable.getTable(testResult.getCaseResults(), Arrays.asList(

				new Column().header("TEST CASE").headerAlign(HorizontalAlign.CENTER)
						.dataAlign(HorizontalAlign.LEFT).maxWidth(25).with(cr -> cr.getCls() + "::" + cr.getMethod()),
				new Column().header("STATUS").headerAlign(HorizontalAlign.CENTER)
						.dataAlign(HorizontalAlign.CENTER).maxWidth(8).with(cr -> cr.getStatus().toString()),
				new Column().header("DURATION").headerAlign(HorizontalAlign.CENTER)
						.dataAlign(HorizontalAlign.CENTER).maxWidth(10).with(cr -> "" + cr.getDuration()),
				new Column().header("IDs").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT)
						.maxWidth(13).with(cr -> cr.getTestIDs()),
				new Column().header("TITLE").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT)
						.maxWidth(25).with(cr -> cr.getTitle()),
				new Column().header("SUBMODULE").headerAlign(HorizontalAlign.CENTER)
						.dataAlign(HorizontalAlign.LEFT).maxWidth(11).with(cr -> cr.getSubmodule()),
				new Column().header("DESCRIPTION").headerAlign(HorizontalAlign.CENTER)
						.dataAlign(HorizontalAlign.LEFT).maxWidth(30)
						.with(cr -> cr.getDescriptionSeparatedWithSemicolon()),
				new Column().header("RECORD").headerAlign(HorizontalAlign.CENTER).dataAlign(HorizontalAlign.LEFT)
						.maxWidth(30).with(cr -> cr.getNoteSeparatedWithSemicolon())));

		logger.plain(details);

		// Only the summary table goes to the file, and the details are logged only. Any previous
		// file is deleted before writing, and the file is copied to the run's folder.
		Path reportFile = CahDirectories.INSTANCE.getReports().resolve(reportName);
		try {
			// Deleting first means Files.write starts from an empty file. An IOException from any
			// of these steps, such as a copy target that already exists, is printed and not
			// rethrown.
			Files.deleteIfExists(reportFile);
			// Writes only the rendered summary, encoded with the platform default charset.
			Files.write(reportFile, summary.render().getBytes());
			Files.copy(reportFile, CahDirectories.INSTANCE.getCurrentReports().resolve(reportName));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
