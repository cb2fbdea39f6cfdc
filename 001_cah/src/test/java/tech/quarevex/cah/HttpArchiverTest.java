/*
 * Checks that HttpArchiver records a test's browser and REST traffic under a HAR page named after
 * the test method, and that each suite of one run gets its own HAR file. The first test loads
 * local TestPages through a Chrome driver and RestClientV2, then reads the live HAR from the
 * archiver's proxy. The second test starts a separate TestNG JVM over a parent suite that runs the
 * first test in two child suites. It then reads the HAR files that run leaves in the reports
 * folder.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.lightbody.bmp.core.har.Har;
import net.lightbody.bmp.core.har.HarEntry;

import org.openqa.selenium.WebDriver;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.browser.BrowserType;
import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.driver.WebDriverFactory;
import tech.quarevex.cah.common.monitors.HttpArchiver;
import tech.quarevex.cah.common.tuple.Pair;
import tech.quarevex.cah.common.ws.RestClientV2;

/**
 * Runs in the surefire execution "http-archiver", whose JVM selects Http_Archiver_Monitor, so the
 * browser and the REST client go through the archiver's proxy.
 */
@Test(groups = "archiver")
public class HttpArchiverTest {

	public void pageAndRestCallsAreArchivedUnderTheTestsPage() throws Exception {
		TestPages pages = new TestPages();
		// The pair's first element is the key that removeWebDriver takes; the second is the driver
		// itself.
		Pair<String, WebDriver> browser = WebDriverFactory.requestWebDriver(BrowserType.CHROME);
		try (RestClientV2 rest = RestClientV2.newInstance()) {
			browser.getSecond().get(pages.url("shop.html"));
			assertEquals(browser.getSecond().getTitle(), "Shop");
			assertEquals(rest.doGet(pages.url("second.html"), null).getStatus(), 200);
		} finally {
			// The driver and the page server are released even when an assertion fails, before the
			// HAR is read.
			WebDriverFactory.removeWebDriver(browser.getFirst());
			pages.stop();
		}
		Har har = HttpArchiver.INSTANCE.getProxyServer().get().getHar();
		// The page id is the fully qualified class name, a dot and the method name. Each entry is
		// tied to its page through its pageref.
		String page = getClass().getName() + ".pageAndRestCallsAreArchivedUnderTheTestsPage";
		assertTrue(har.getLog().getPages().stream().anyMatch(p -> p.getId().equals(page)));
		List<String> urls = har.getLog().getEntries().stream().filter(e -> page.equals(e.getPageref()))
				.map(HarEntry::getRequest).map(r -> r.getUrl()).collect(Collectors.toList());
		assertTrue(urls.contains(pages.url("shop.html")), urls.toString());
		assertTrue(urls.contains(pages.url("second.html")), urls.toString());
	}

	/**
	 * One TestNG command in a JVM of its own, as users run it: a parent suite names two suites,
	 * each running the test above. Both pass through the one proxy, and each suite's HAR holds its
	 * own first page and test page alone.
	 */
	public void everySuiteOfOneRunWritesItsOwnHar() throws Exception {
		Path dir = Files.createTempDirectory("suites");
		String method = "pageAndRestCallsAreArchivedUnderTheTestsPage";
		for (String suite : List.of("archived-first", "archived-second")) {
			// Each suite file includes only the one method, so the child run never starts this
			// test again.
			Files.writeString(dir.resolve(suite + ".xml"), "<suite name='" + suite + "'><test name='" + suite + "'><classes><class name='"
					+ getClass().getName() + "'><methods><include name='" + method + "'/></methods></class></classes></test></suite>");
		}
		Files.writeString(dir.resolve("parent.xml"), "<suite name='archived-parent'><suite-files><suite-file path='archived-first.xml'/>"
				+ "<suite-file path='archived-second.xml'/></suite-files></suite>");
		// The child JVM reuses this JVM's java binary, classpath and chromedriver path. inheritIO
		// sends its output into this build's log.
		Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.net=ALL-UNNAMED",
				"-Dwebdriver.chrome.driver=" + System.getProperty("webdriver.chrome.driver"), "-cp", System.getProperty("java.class.path"),
				"org.testng.TestNG", "-d", dir.resolve("out").toString(), dir.resolve("parent.xml").toString()).inheritIO().start();
		// A zero exit code is required: the child TestNG run must pass, and it must write
		// testng-results.xml.
		assertEquals(run.waitFor(), 0);
		assertTrue(Files.exists(dir.resolve("out").resolve("testng-results.xml")));
		for (String suite : List.of("archived-first", "archived-second")) {
			// The reports folder can hold HAR files from earlier runs, so the newest file ending
			// in each suite's name is taken.
			Path file = Files.walk(CahDirectories.INSTANCE.getReports()).filter(p -> p.endsWith(suite + ".har"))
					.max(Comparator.comparing(p -> p.toFile().lastModified())).get();
			JsonNode log = new ObjectMapper().readTree(file.toFile()).path("log");
			// findValuesAsText collects the ids in document order: the suite's own page first,
			// then the test page. No page of the other suite may appear.
			assertEquals(log.path("pages").findValuesAsText("id"), List.of(suite, getClass().getName() + "." + method), file.toString());
			assertTrue(log.path("entries").toString().contains("shop.html"), file.toString());
		}
	}
}
