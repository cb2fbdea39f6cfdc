/*
 * Static helpers that return the first element in a Selenium element list that passes a test. The
 * tests are: displayed and enabled, an exact attribute value, or text equal ignoring case. Each
 * returns null when nothing matches. The driver and element overloads run findElements with the
 * locator and pass the resulting list on.
 */
package tech.quarevex.cah.common.misc;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class WebLocator {

    public static WebElement getElement(List<WebElement> elements) {

        for (WebElement e : elements) {
            // Null entries are skipped, and a hidden or disabled element is passed over even when
            // it comes first.
            if (e != null && e.isDisplayed() && e.isEnabled()) {
                return e;
            }
        }

        return null;

    }

    public static WebElement getElement(WebDriver driver, By by) {

        return getElement(driver.findElements(by));

    }

    public static WebElement getElementByAttributeValue(List<WebElement> elements, String attribute, String value) {

        for (WebElement e : elements) {
            String actual = e.getAttribute(attribute);
            // The match is case-sensitive, and elements without the attribute, where getAttribute
            // gives null, never match.
            if (actual != null && actual.equals(value)) {
                return e;
            }
        }

        return null;

    }

    public static WebElement getElementByAttributeValue(WebDriver driver, By by, String attribute, String value) {

        return getElementByAttributeValue(driver.findElements(by), attribute, value);

    }

    public static WebElement getElementByAttributeValueFromAnElement(WebElement e, By by, String attribute,
            String value) {

        return getElementByAttributeValue(e.findElements(by), attribute, value);

    }

    public static WebElement getElementByText(List<WebElement> elements, String text) {

        for (WebElement e : elements) {
            // A null text argument never matches, because equalsIgnoreCase returns false for null.
            if (e.getText().equalsIgnoreCase(text)) {
                return e;
            }
        }

        return null;

    }

    public static WebElement getElementByText(WebDriver driver, By by, String text) {

        return getElementByText(driver.findElements(by), text);

    }

    public static WebElement getElementByTextFromAnElement(WebElement e, By by, String text) {

        return getElementByText(e.findElements(by), text);

    }

}
