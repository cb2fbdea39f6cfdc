/*
 * Static entry point that borrows sessions from ReusedRemoteDriverPool. Each session is returned
 * with its pool name, and its driver is wrapped so that DefaultDriverListener observes calls.
 * Callers keep the name to release or remove the session later.
 */
package tech.quarevex.cah.common.driver;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.events.EventFiringDecorator;
import org.openqa.selenium.support.events.WebDriverListener;

import tech.quarevex.cah.common.browser.BrowserType;
import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.driver.listener.DefaultDriverListener;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.tuple.Pair;

public class WebDriverFactory {

    private static Logger logger = Logger.getLogger();

    private static ReusedRemoteDriverPool driverPool = ReusedRemoteDriverPool.INSTANCE;

    /**
     * The pool either returns a session or throws, so no null check is needed. A new decorator is
     * applied on every request, so a reused session is wrapped afresh each time.
     */
    public static Pair<String, WebDriver> requestWebDriver(BrowserType browserType) {
        logger.info("A new WebDriver (" + browserType + ") is launching...");

        ReusedRemoteDriver reusedRemoteDriver = driverPool.requestObject(browserType);

        logger.info(
                "The WebDriver (name: " + reusedRemoteDriver.getName() + ") is launched");
        return new Pair<>(reusedRemoteDriver.getName(),
                registerDriverListener(reusedRemoteDriver.getDriver(),
                        new DefaultDriverListener())); // associate default driver listener
    }

    public static Pair<String, WebDriver> requestWebDriver() {
        return requestWebDriver(BrowserType.valueOf(Config.GLOBAL
                .getGlobalParameter(GlobalConfigKey.Driver_Browser_Name).toUpperCase()));
    }

    /**
     * Release keeps the browser open for reuse after clearing its cookies; removeWebDriver quits
     * it instead.
     */
    public static void releaseWebDriver(String name) {
        logger.info("A WebDriver (" + name + ") is releasing...");
        if (driverPool.releaseObject(name)) {
            logger.info("A WebDriver (" + name + ") is released");
            return;
        }

        logger.warn("The WebDriver (" + name
                + ") is not created and managed by CAH, so it cannot be found and released!");
    }

    public static void removeWebDriver(String name) {
        logger.info("A WebDriver (" + name + ") is removing...");
        driverPool.removeObject(name);
    }
    
    /**
     * Returns a new decorated object and leaves the given driver as it is, so listeners fire only
     * for calls made through the returned value.
     */
    public static <T extends WebDriver> T registerDriverListener(T driver, WebDriverListener... listeners) {
        EventFiringDecorator<T> efDecorator = new EventFiringDecorator<>(listeners);
        return efDecorator.decorate(driver);
    }
}
