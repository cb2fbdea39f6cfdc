package tech.quarevex.cah;

import org.openqa.selenium.WebDriver;
import org.testng.Assert;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.data.AutoDataProvider;

/**
 * A passing data-driven, a failing and a skipped case, which TestNGRunTest runs in a TestNG run
 * of their own.
 */
public class SampleCases implements ITest {
	public String getModuleName() {
		return "lib";
	}

	public boolean getDriverStatus() {
		return false;
	}

	public WebDriver getDriver() {
		return null;
	}

	@Test(dataProvider = "auto", dataProviderClass = AutoDataProvider.class)
	public void fed(String fruit, int count) {
		Logger.getLogger().info("fed " + fruit + " x" + count);
	}

	@Test
	public void fails() {
		Logger.getLogger().info("about to fail");
		Assert.fail("broken on purpose");
	}

	@Test(dependsOnMethods = "fails")
	public void skipped() {
	}
}
