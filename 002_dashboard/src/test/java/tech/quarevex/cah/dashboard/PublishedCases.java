/*
 * Gives PublishTest one case that logs a line and records a note and one case that fails on
 * purpose. It reports module "published" and uses no browser, returning false for driver status
 * and a null driver.
 */
package tech.quarevex.cah.dashboard;

import org.openqa.selenium.WebDriver;
import org.testng.Assert;
import org.testng.annotations.Test;

import tech.quarevex.cah.ITest;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.reports.Recorder;

/**
 * A small TestNG suite whose run PublishTest publishes to the dashboard.
 */
public class PublishedCases implements ITest {

    public String getModuleName() {
        return "published";
    }

    public boolean getDriverStatus() {
        return false;
    }

    public WebDriver getDriver() {
        return null;
    }

    @Test
    public void passes() {
        Logger.getLogger().info("passing along");
        Recorder.log("a note");
    }

    @Test
    public void fails() {
        Assert.fail("broken on purpose");
    }
}
