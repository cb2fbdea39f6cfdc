/*
 * Shares one Chrome session, requested from WebDriverFactory before the class runs and removed
 * after it, among tests that load pages from TestPages. The tests cover pool release, reuse and
 * removal, remote mode against a chromedriver started here, waits, validators, locators, JS
 * actions, screenshots, the failure screenshot from a nested TestNG run, and the page perf
 * monitor. Each test loads its own page first, because all of them navigate the same shared
 * driver.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.testng.TestNG;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.browser.BrowserType;
import tech.quarevex.cah.common.browser.actions.DriverActions;
import tech.quarevex.cah.common.browser.actions.JsActions;
import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.driver.WebDriverFactory;
import tech.quarevex.cah.common.misc.WebLocator;
import tech.quarevex.cah.common.misc.WebValidator;
import tech.quarevex.cah.common.misc.WebWait;
import tech.quarevex.cah.common.monitors.WebPagePerfMonitor;
import tech.quarevex.cah.common.reports.ScreenshotRecord;
import tech.quarevex.cah.common.tuple.Pair;
import tech.quarevex.cah.common.tuple.Triplet;
import tech.quarevex.cah.common.utils.Utilities;

/**
 * Headless Chromium through the library's driver pools, against pages on 127.0.0.1.
 */
public class BrowserTest implements ITest {

	private TestPages pages;
	private String name;
	private WebDriver driver;

	public String getModuleName() {
		return "browser";
	}

	/**
	 * Turns true once openBrowser succeeds, which lets CahListener take failure screenshots for
	 * this class.
	 */
	public boolean getDriverStatus() {
		return driver != null;
	}

	public WebDriver getDriver() {
		return driver;
	}

	@BeforeClass
	public void openBrowser() throws Exception {
		pages = new TestPages();
		Pair<String, WebDriver> pair = WebDriverFactory.requestWebDriver(BrowserType.CHROME);
		name = pair.getFirst();
		driver = pair.getSecond();
	}

	/**
	 * alwaysRun removes the pooled session and stops the page server even after failures or skips.
	 */
	@AfterClass(alwaysRun = true)
	public void closeBrowser() {
		WebDriverFactory.removeWebDriver(name);
		pages.stop();
	}

	@Test
	public void localDriverIsReleasedReusedAndRemoved() {
		Pair<String, WebDriver> first = WebDriverFactory.requestWebDriver(BrowserType.CHROME);
		first.getSecond().get(pages.url("second.html"));
		// Releasing keeps the session alive in the pool, so the next request for CHROME gets the
		// same name and a page still titled Second.
		WebDriverFactory.releaseWebDriver(first.getFirst());
		Pair<String, WebDriver> again = WebDriverFactory.requestWebDriver(BrowserType.CHROME);
		assertEquals(again.getFirst(), first.getFirst());
		assertEquals(again.getSecond().getTitle(), "Second");
		// Removal quits the session, so the next request creates one under a new name.
		WebDriverFactory.removeWebDriver(again.getFirst());
		Pair<String, WebDriver> fresh = WebDriverFactory.requestWebDriver(BrowserType.CHROME);
		assertNotEquals(fresh.getFirst(), first.getFirst());
		fresh.getSecond().get(pages.url("shop.html"));
		assertEquals(fresh.getSecond().getTitle(), "Shop");
		WebDriverFactory.removeWebDriver(fresh.getFirst());
	}

	@Test
	public void remoteModeUsesTheConfiguredDriverService() throws Exception {
		int port;
		// Port 0 lets the OS pick a free port; the socket is closed so chromedriver can bind that
		// port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process chromedriver = new ProcessBuilder("/usr/bin/chromedriver", "--port=" + port).start();
		// The test relies on these properties switching the factory to remote mode at the given
		// URL.
		System.setProperty("Selenium_Driver_Mode", "Remote");
		System.setProperty("Remote_Driver_Service_URL", "http://127.0.0.1:" + port);
		try {
			// Polls up to 100 times, 100 ms apart, about 10 seconds, until chromedriver accepts
			// connections. If it never does, the loop ends and the request below fails.
			for (int i = 0; i < 100; i++) {
				try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
					break;
				} catch (java.io.IOException notYet) {
					Thread.sleep(100);
				}
			}
			Pair<String, WebDriver> remote = WebDriverFactory.requestWebDriver(BrowserType.CHROME);
			remote.getSecond().get(pages.url("second.html"));
			assertEquals(remote.getSecond().getTitle(), "Second");
			WebDriverFactory.removeWebDriver(remote.getFirst());
		} finally {
			System.clearProperty("Selenium_Driver_Mode");
			System.clearProperty("Remote_Driver_Service_URL");
			chromedriver.destroy();
			chromedriver.waitFor(10, TimeUnit.SECONDS);
		}
	}

	@Test
	public void waitsValidatorsAndLocatorsFindThePage() {
		driver.get(pages.url("shop.html"));
		WebWait wait = new WebWait(driver, 5);
		assertTrue(WebValidator.isPageReady(driver));
		assertTrue(WebValidator.isPageTitleReady(driver, "Shop"));
		assertTrue(wait.waitForElementPresent(By.id("late")).isPresent());
		assertFalse(WebValidator.isElementExisted(driver, By.id("absent")));
		assertTrue(WebValidator.isElementVisible(driver, By.id("buy")));
		assertTrue(WebValidator.isElementVisible(driver, By.tagName("html")), "an element at the page's top left corner");
		WebElement pear = WebLocator.getElementByAttributeValue(driver, By.className("item"), "data-sku", "p2");
		assertEquals(pear.getText(), "Pear");
		assertEquals(WebLocator.getElementByText(driver, By.className("item"), "Apple").getAttribute("data-sku"), "a1");
		// The returned value's get() throws if the element never became clickable within the wait.
		wait.waitForElementClickable(driver.findElement(By.id("buy"))).get().click();
		assertEquals(driver.findElement(By.id("state")).getText(), "bought");
		WebLocator.getElementByText(driver, By.className("item"), "Apple").click();
		assertTrue(wait.waitForUrlContains("second.html"));
	}

	@Test
	public void jsActionsAndFullPageScreenshot() throws Exception {
		driver.get(pages.url("shop.html"));
		JsActions js = new JsActions(driver);
		assertEquals(js.getDocumentReadyState(), "complete");
		Triplet<Boolean, Boolean, Long> scrollbars = js.isScrollbarVisible();
		assertTrue(scrollbars.getFirst());
		// Scrolling to y 500 needs the page to be at least 500 pixels taller than the viewport, as
		// the scrollbar check above implies.
		js.scrollTo(0, 500);
		assertEquals(js.getCurrentScrollLocationOnPage().y, 500);
		assertTrue(js.getPagePerformance().isArray());
		// Back at the top, the visible screenshot and the full-page one start at the same point.
		js.scrollTo(0, 0);
		DriverActions actions = new DriverActions(driver);
		BufferedImage visible = Utilities.imageUtility.readImageFromBytes(actions.takeScreenshot(OutputType.BYTES));
		BufferedImage full = Utilities.imageUtility.readImageFromBytes(actions.takeFullDomPageScreenshot(OutputType.BYTES));
		assertEquals(full.getWidth(), visible.getWidth());
		// The full DOM capture must be more than twice the viewport's height, so it is not just
		// the visible area.
		assertTrue(full.getHeight() > visible.getHeight() * 2, full.getHeight() + " vs " + visible.getHeight());
		File file = actions.takeScreenshot(OutputType.FILE);
		assertTrue(file.length() > 0);
	}

	@Test
	public void screenshotRecordTakesTheTestsDriver() {
		driver.get(pages.url("second.html"));
		ScreenshotRecord record = new ScreenshotRecord().takeScreenshotNow();
		assertTrue(record.isResult());
		assertEquals(record.getCapturedLocation(), pages.url("second.html"));
		assertTrue(record.getScreenshotBytes().length > 0);
	}

	@Test
	public void failureScreenshotIsWrittenForTheReports() throws Exception {
		driver.get(pages.url("second.html"));
		// The nested run builds its own FailingPageCases instance, so the driver is handed over
		// through a static field.
		FailingPageCases.browser = driver;
		TestNG testng = new TestNG();
		// TestNG's default reporters are turned off; CahListener still joins through its service
		// entry and writes the screenshot.
		testng.setUseDefaultListeners(false);
		testng.setTestClasses(new Class[] { FailingPageCases.class });
		testng.run();
		Path png = CahDirectories.INSTANCE.getCurrentReports().resolve(FailingPageCases.class.getName() + ".fails.png");
		// A width equal to the inner window width shows that the screenshot came from this shared
		// driver's viewport.
		assertEquals(Utilities.imageUtility.readImageFromBytes(Files.readAllBytes(png)).getWidth(),
				new JsActions(driver).getBrowserInnerDimension().getWidth());
		assertTrue(Files.readString(png.resolveSibling(FailingPageCases.class.getName() + ".fails.base64")).length() > 100);
	}

	@Test
	public void pagePerfMonitorFilesEachNavigation() {
		// Enabled only for this test; the finally block disables it and clears the store so other
		// tests see no rows.
		WebPagePerfMonitor.INSTANCE.setEnable(true);
		try {
			driver.get(pages.url("shop.html"));
			driver.findElement(By.cssSelector("[data-sku=a1]")).click();
			List<String> names = WebPagePerfMonitor.INSTANCE.getPerfDataStore().stream()
					.map(p -> p.getNavigationPerf().getName()).collect(java.util.stream.Collectors.toList());
			// Trace: get files shop.html through afterGet, and the click on the a1 item loads
			// second.html, which afterClick files; each row's name is the page URL.
			assertEquals(names, List.of(pages.url("shop.html"), pages.url("second.html")));
		} finally {
			WebPagePerfMonitor.INSTANCE.setEnable(false);
			WebPagePerfMonitor.INSTANCE.getPerfDataStore().clear();
		}
	}
}
