/*
 * Runs SampleCases once in a nested TestNG with all seven report types and the web API and page
 * perf reporters, then checks each output. The @BeforeClass method sets the selecting system
 * properties, seeds both perf monitors, captures System.out for the console reporters and restores
 * everything in finally. The tests then only read the report files and the captured text. Report
 * names start with "from-file", the Project_Name the config file supplies.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.testng.ITestNGListener;
import org.testng.TestNG;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.monitors.WebApiPerfMonitor;
import tech.quarevex.cah.common.monitors.WebPageNavigationPerf;
import tech.quarevex.cah.common.monitors.WebPagePerf;
import tech.quarevex.cah.common.monitors.WebPagePerfMonitor;
import tech.quarevex.cah.common.reports.ConsoleReporter;
import tech.quarevex.cah.common.reports.ExcelReporter;
import tech.quarevex.cah.common.reports.HtmlBootstrapReporter;
import tech.quarevex.cah.common.reports.HtmlBootstrapReporterV2;
import tech.quarevex.cah.common.reports.HtmlExtentReporter;
import tech.quarevex.cah.common.reports.HtmlPlainReporter;
import tech.quarevex.cah.common.reports.HtmlVueVuetifyReporter;
import tech.quarevex.cah.common.reports.perf.WebApiPerfConsoleReporter;
import tech.quarevex.cah.common.reports.perf.WebApiPerfExcelReporter;
import tech.quarevex.cah.common.reports.perf.WebApiPerfHtmlBootstrapReporter;
import tech.quarevex.cah.common.reports.perf.WebPagePerfConsoleReporter;
import tech.quarevex.cah.common.reports.perf.WebPagePerfExcelReporter;
import tech.quarevex.cah.common.reports.perf.WebPagePerfHtmlBootstrapReporter;

/**
 * Runs SampleCases once with every report type and both perf monitors selected, then checks each
 * report.
 */
public class ReportsTest {

	/**
	 * The console output captured during the nested run, filled once by runSuiteWithEveryReport.
	 */
	private String console;

	@BeforeClass
	public void runSuiteWithEveryReport() {
		System.setProperty("Report_Type", "CONSOLE,EXCEL,HTML_PLAIN,HTML_EXTENT,HTML_BOOTSTRAP,HTML_BOOTSTRAP_V2,HTML_VUE_VUETIFY");
		System.setProperty("Enable_Performance_Monitor", "true");
		System.setProperty("Monitor_Provider", "Web_API_Perf_Monitor,Web_UI_Perf_Monitor");
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		try {
			// The API monitor is enabled before rows are added. The two rows are a successful GET
			// and a POST that failed with status 500.
			WebApiPerfMonitor.INSTANCE.setEnable(true);
			WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData("GET", "http://127.0.0.1/api/items", true, 200, 120);
			WebApiPerfMonitor.INSTANCE.addWebApiPerfRowData("POST", "http://127.0.0.1/api/items", false, 500, 340);
			// One page perf entry with navigation timings for shop.html and an empty resource
			// list.
			WebPagePerfMonitor.INSTANCE.getPerfDataStore().add(new WebPagePerf().setResourcesPerf(List.of())
					.setNavigationPerf(new WebPageNavigationPerf().setName("http://127.0.0.1/shop.html").setDuration(250)
							.setFetchStart(1).setRequestStart(10).setResponseEnd(40).setLoadEventEnd(250)));
			// System.out is redirected only after seeding. The PrintStream flushes automatically,
			// so the reporters' output lands in the buffer.
			System.setOut(new PrintStream(captured, true));
			TestNG testng = new TestNG();
			// With the default listeners off, only the reporters added below write output.
			testng.setUseDefaultListeners(false);
			testng.setTestClasses(new Class[] { SampleCases.class });
			for (ITestNGListener reporter : List.of(new ConsoleReporter(), new ExcelReporter(), new HtmlPlainReporter(),
					new HtmlExtentReporter(), new HtmlBootstrapReporter(), new HtmlBootstrapReporterV2(), new HtmlVueVuetifyReporter(),
					new WebApiPerfConsoleReporter(), new WebApiPerfExcelReporter(), new WebApiPerfHtmlBootstrapReporter(),
					new WebPagePerfConsoleReporter(), new WebPagePerfExcelReporter(), new WebPagePerfHtmlBootstrapReporter())) {
				testng.addListener(reporter);
			}
			testng.run();
		} finally {
			System.setOut(out);
			// Disabling both monitors and clearing their stores keeps this data out of other
			// tests. RestClientTest, for one, expects exactly two rows in the API store.
			WebApiPerfMonitor.INSTANCE.setEnable(false);
			WebPagePerfMonitor.INSTANCE.setEnable(false);
			WebApiPerfMonitor.INSTANCE.getPerfDataStore().clear();
			WebPagePerfMonitor.INSTANCE.getPerfDataStore().clear();
			System.clearProperty("Report_Type");
			System.clearProperty("Enable_Performance_Monitor");
			System.clearProperty("Monitor_Provider");
		}
		// Read after System.out is restored, so the buffer holds only the nested run's output.
		console = captured.toString();
	}

	/**
	 * The report, which must be in both the reports folder and the run's folder.
	 */
	private Path report(String name) {
		// The file must exist in the current run's folder, but the returned path is in the reports
		// folder, so the content is read from there.
		assertTrue(Files.exists(CahDirectories.INSTANCE.getCurrentReports().resolve(name)), name);
		return CahDirectories.INSTANCE.getReports().resolve(name);
	}

	private void assertHtml(String name, String... texts) throws Exception {
		String html = Files.readString(report(name));
		// Every HTML report must hold both of these texts, besides any extra texts the caller
		// passes.
		for (String text : List.of("fed", "broken on purpose")) {
			assertTrue(html.contains(text), name + " lacks " + text);
		}
		for (String text : texts) {
			assertTrue(html.contains(text), name + " lacks " + text);
		}
	}

	/**
	 * HSSFWorkbook reads the .xls format. Only the first sheet is scanned, and a cell must equal
	 * the text exactly.
	 */
	private void assertExcel(String name, String text) throws Exception {
		try (HSSFWorkbook workbook = new HSSFWorkbook(Files.newInputStream(report(name)))) {
			boolean found = false;
			for (Row row : workbook.getSheetAt(0)) {
				for (Cell cell : row) {
					// |= keeps the flag true once a match is found while the scan goes on over the
					// rest of the cells.
					found |= cell.toString().equals(text);
				}
			}
			assertTrue(found, name + " lacks " + text);
		}
	}

	@Test
	public void consoleReport() throws Exception {
		assertTrue(Files.readString(report("summary.txt")).contains("Test Console Report"));
		// The console check looks only for the class-name prefix "tech.quarevex.cah.Sampl", not
		// the full name.
		assertTrue(console.contains("tech.quarevex.cah.Sampl"), console);
	}

	@Test
	public void excelReport() throws Exception {
		assertExcel("from-file_AT_Report.xls", "fed");
	}

	@Test
	public void htmlPlainReport() throws Exception {
		assertHtml("from-file_AT_Report-PL.html");
	}

	@Test
	public void htmlExtentReport() throws Exception {
		assertHtml("from-file_AT_Report-EX.html");
	}

	@Test
	public void htmlBootstrapReport() throws Exception {
		assertHtml("from-file_AT_Report-BT.html");
	}

	@Test
	public void htmlBootstrapV2Report() throws Exception {
		assertHtml("from-file_AT_Report-BT-V2.html");
	}

	@Test
	public void htmlVueVuetifyReportHoldsThePerfSections() throws Exception {
		// The Vue report is the only HTML test that also checks for the API path and the page URL
		// seeded in the perf monitors.
		assertHtml("from-file_AT_Report-VV.html", "/api/items", "http://127.0.0.1/shop.html");
	}

	@Test
	public void perfConsoleReports() {
		assertTrue(console.contains("Web API Performance Console Report"), console);
		assertTrue(console.contains("/api/items"), console);
		// As in the console report, the page URL is matched by a prefix only.
		assertTrue(console.contains("http://127.0.0.1/shop.ht"), console);
	}

	@Test
	public void perfExcelReports() throws Exception {
		assertExcel("from-file_AT_WebApiPerf_Report.xls", "http://127.0.0.1/api/items");
		assertExcel("from-file_AT_WebPagePerf_Report.xls", "http://127.0.0.1/shop.html");
	}

	@Test
	public void perfHtmlReports() throws Exception {
		assertTrue(Files.readString(report("from-file_AT_WebApiPerf_Report-BT.html")).contains("http://127.0.0.1/api/items"));
		assertTrue(Files.readString(report("from-file_AT_WebPagePerf_Report-BT.html")).contains("http://127.0.0.1/shop.html"));
	}
}
