/*
 * Uses one WebDriverWait per instance to block until a Selenium condition holds or a timeout in
 * seconds runs out. The Optional-returning methods turn any failure, including a timeout, into an
 * error log, a stack trace and an empty result. The boolean methods instead let the wait's
 * exception propagate to the caller. updateWaitingInSecond replaces the wait so later calls use
 * the new timeout, and it returns this for chaining.
 */
package tech.quarevex.cah.common.misc;

import java.time.Duration;
import java.util.Optional;
import java.util.function.Function;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

import tech.quarevex.cah.common.log.Logger;

public class WebWait {

    private Logger logger = Logger.getLogger();
    private WebDriver driver;
    private int waitingInSecond;
    /**
     * Changing waitingInSecond alone has no effect on waits; only rebuilding this object applies a
     * new timeout.
     */
    private WebDriverWait driverWait;

    public WebWait updateWaitingInSecond(int waitingInSecond) {

        this.waitingInSecond = waitingInSecond;
        // A new WebDriverWait is built because the timeout is fixed when the wait is created.
        driverWait = new WebDriverWait(this.driver, Duration.ofSeconds(this.waitingInSecond));
        return this;

    }

    public WebWait(WebDriver driver, int waitingInSecond) {

        this.driver = driver;
        this.waitingInSecond = waitingInSecond;
        this.driverWait = new WebDriverWait(this.driver, Duration.ofSeconds(this.waitingInSecond));

    }

    public <T> Optional<T> waitFor(ExpectedCondition<T> ec) {
        try {
            // until keeps polling while the condition returns null or false, so any value it
            // returns is non-null and Optional.of will not throw.
            return Optional.of(driverWait.until(ec));
        } catch (Exception e) {
            logger.error("Failed to waiting for: " + e.getMessage());
            e.printStackTrace();
            return Optional.empty();
        }

    }

    public Optional<WebElement> waitForElementPresent(By by) {
        try {
            return Optional.of(driverWait.until(ExpectedConditions.presenceOfElementLocated(by)));
        } catch (Exception e) {
            logger.error("Failed to waiting for Element Present: " + e.getMessage());
            e.printStackTrace();
            return Optional.empty();
        }

    }

    public Optional<WebElement> waitForElementClickable(WebElement element) {
        try {
            return Optional.of(driverWait.until(ExpectedConditions.elementToBeClickable(element)));
        } catch (Exception e) {
            logger.error("Failed to waiting for Element Clickable: " + e.getMessage());
            e.printStackTrace();
            return Optional.empty();
        }

    }

    public Optional<WebElement> waitFororElementVisible(WebElement element) {
        try {
            return Optional.of(driverWait.until(ExpectedConditions.visibilityOf(element)));
        } catch (Exception e) {
            logger.error("Failed to waiting for Element Visible: " + e.getMessage());
            e.printStackTrace();
            return Optional.empty();
        }

    }

    public Optional<Alert> waitForAlertPresent() {
        try {
            return Optional.of(driverWait.until(ExpectedConditions.alertIsPresent()));
        } catch (Exception e) {
            logger.error("Failed to waiting for Alert Present: " + e.getMessage());
            e.printStackTrace();
            return Optional.empty();
        }

    }

    public boolean waitForCssValuePresentForElement(WebElement element, String cssProperty, String expectedValue) {
        // A custom condition checks the CSS value on each poll until it returns true. If the
        // timeout passes first, until throws instead of returning false.
        Function<WebDriver, Boolean> cssValuePresent = d -> WebValidator.isCssValuePresent(element, cssProperty,
                expectedValue);
        return driverWait.until(cssValuePresent);

    }

    public boolean waitForAttributeContains(WebElement element, String attribute, String value) {
        // Becomes true once the attribute value contains the given text as a substring, not only
        // as an exact match.
        return driverWait.until(ExpectedConditions.attributeContains(element, attribute, value));

    }

    public boolean waitForUrlContains(String text) {
        return driverWait.until(ExpectedConditions.urlContains(text));

    }

}
