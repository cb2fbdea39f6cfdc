/*
 * Static yes/no checks against a Selenium page. They cover load state, title, alert presence, and
 * an element's existence, enabled, selected and visible state, disabled attribute and CSS value.
 * The locator-based checks first test existence with findElement, so a missing element gives false
 * instead of an exception. They then look the element up again for the actual check.
 */
package tech.quarevex.cah.common.misc;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import tech.quarevex.cah.common.log.Logger;

public class WebValidator {

    private static Logger logger = Logger.getLogger();

    public static boolean isPageReady(WebDriver driver) {
        String domReadyState = (String) ((JavascriptExecutor) driver)
                .executeScript("return document.readyState;");

        // A page that is not fully loaded is reported as not ready before jQuery is checked.
        if (!("complete".equals(domReadyState)))
            return false;

        Boolean jQueryNotInjected = (Boolean) ((JavascriptExecutor) driver)
                .executeScript("return window.jQuery == null;");
        // A page without jQuery counts as ready once loaded. A page with jQuery also needs
        // jQuery.active to be 0, meaning no jQuery requests are in flight.
        if (jQueryNotInjected)
            return true;
        else
            return (Boolean) ((JavascriptExecutor) driver)
                    .executeScript("return window.jQuery.active === 0");

    }

    public static boolean isPageTitleReady(WebDriver driver, String expectedTitle) {
        // The comparison ignores case; a null expected title throws NullPointerException.
        return expectedTitle.equalsIgnoreCase(driver.getTitle());

    }

    public static boolean isAlertPresent(WebDriver driver) {

        try {
            // Switching to an alert succeeds only if one is open; when none is open,
            // NoAlertPresentException is thrown and turned into false.
            driver.switchTo().alert();
            return true;
        } catch (NoAlertPresentException e) {
            return false;
        }

    }

    public static boolean isElementExisted(WebDriver driver, By by) {

        try {
            driver.findElement(by);
            return true;
        } catch (NoSuchElementException e) {
            return false;
        }

    }

    public static boolean isElementEnabled(WebDriver driver, By by) {

        if (!isElementExisted(driver, by))
            return false;

        return driver.findElement(by).isEnabled();

    }

    public static boolean isElementSelected(WebDriver driver, By by) {

        if (!isElementExisted(driver, by))
            return false;

        return driver.findElement(by).isSelected();

    }

    public static boolean isElementVisible(WebElement e) {

        Point location = e.getLocation();
        Dimension size = e.getSize();

        // An element at the page's left or top edge (x 0 or y 0) is on the page too.
        boolean isVisible = location.x >= 0 && location.y >= 0 && size.getHeight() > 0 && size.getWidth() > 0;

        // Visible here means enabled, displayed, and laid out at a non-negative position with
        // positive width and height. A 0x0 element counts as not visible even when displayed.
        return e.isEnabled() && e.isDisplayed() && isVisible;

    }

    public static boolean isElementVisible(WebDriver driver, By by) {

        if (!isElementExisted(driver, by) && !isElementEnabled(driver, by))
            return false;

        return isElementVisible(driver.findElement(by));

    }

    public static boolean isElementEnabledByAttribute(WebDriver driver, By by) {

        if (!isElementEnabled(driver, by))
            return false;

        return isElementEnabledByAttribute(driver.findElement(by));

    }

    public static boolean isElementEnabledByAttribute(WebElement e) {

        String disabled = e.getAttribute("disabled");
        logger.debug("Element status: " + disabled);

        // Any non-empty disabled value counts as disabled. A missing attribute (null) or an empty
        // value counts as enabled.
        if (disabled != null && !disabled.isEmpty()) {
            return false;
        }

        return true;

    }

    public static boolean isCssValuePresent(WebElement element, String cssProperty, String expectedValue) {
        // Exact, case-sensitive match against the value getCssValue returns; a null expected value
        // throws.
        return expectedValue.equals(element.getCssValue(cssProperty));

    }

}
