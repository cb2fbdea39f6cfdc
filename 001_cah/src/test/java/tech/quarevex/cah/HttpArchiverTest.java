package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.lightbody.bmp.core.har.Har;
import net.lightbody.bmp.core.har.HarEntry;

import org.openqa.selenium.WebDriver;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.browser.BrowserType;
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
		Pair<String, WebDriver> browser = WebDriverFactory.requestWebDriver(BrowserType.CHROME);
		try (RestClientV2 rest = RestClientV2.newInstance()) {
			browser.getSecond().get(pages.url("shop.html"));
			assertEquals(browser.getSecond().getTitle(), "Shop");
			assertEquals(rest.doGet(pages.url("second.html"), null).getStatus(), 200);
		} finally {
			WebDriverFactory.removeWebDriver(browser.getFirst());
			pages.stop();
		}
		Har har = HttpArchiver.INSTANCE.getProxyServer().get().getHar();
		String page = getClass().getName() + ".pageAndRestCallsAreArchivedUnderTheTestsPage";
		assertTrue(har.getLog().getPages().stream().anyMatch(p -> p.getId().equals(page)));
		List<String> urls = har.getLog().getEntries().stream().filter(e -> page.equals(e.getPageref()))
				.map(HarEntry::getRequest).map(r -> r.getUrl()).collect(Collectors.toList());
		assertTrue(urls.contains(pages.url("shop.html")), urls.toString());
		assertTrue(urls.contains(pages.url("second.html")), urls.toString());
	}
}
