package tech.quarevex.cah;

import org.openqa.selenium.WebDriver;
import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * A failing test whose class holds the browser, which BrowserTest runs in a TestNG run of its
 * own.
 */
public class FailingPageCases implements ITest {
	static WebDriver browser;

	public String getModuleName() {
		return "browser";
	}

	public boolean getDriverStatus() {
		return true;
	}

	public WebDriver getDriver() {
		return browser;
	}

	@Test
	public void fails() {
		Assert.fail("page is wrong");
	}
}
