/*
 * Runs JavaScript through a Selenium JavascriptExecutor for many browser tasks: clicking, focusing
 * and scrolling elements; reading element, viewport, window, screen and page geometry; managing
 * fullscreen, tabs, navigation and web storage; and reading performance entries. Most scripts pass
 * through executeScript or executeAsyncScript. These call the built-in default listener and then
 * each registered listener before and after the script, so observers see browser calls in order.
 * Geometry is read one value per script call and rounded in the browser, so each size or point
 * costs two round trips. Tab methods cast the executor back to WebDriver to use window handles.
 */
package tech.quarevex.cah.common.browser.actions;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import tech.quarevex.cah.common.browser.actions.listeners.ActionListener;
import tech.quarevex.cah.common.browser.actions.listeners.DefaultActionListener;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.tuple.Triplet;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.support.annotations.Experimental;

@Experimental
public class JsActions implements OperateBrowser, HaveListener<ActionListener> {
    private Logger logger = Logger.getLogger();

    /**
     * The constructors cast the driver to this type, so the driver must support JavaScript; tab
     * methods cast it back to WebDriver.
     */
    private JavascriptExecutor executor;
    /**
     * Notified ahead of the registered listeners; it cannot be removed through unregisterListener.
     */
    private ActionListener defaultListener;
    private List<ActionListener> listeners;

    /**
     * Stores the given list itself rather than a copy, so register and unregister calls change the
     * caller's list.
     */
    public JsActions(WebDriver driver, List<ActionListener> listeners){
        this.executor = (JavascriptExecutor) driver;
        this.defaultListener = new DefaultActionListener();
        this.listeners = listeners;
    }

    public JsActions(WebDriver driver){
        this.executor = (JavascriptExecutor) driver;
        this.defaultListener = new DefaultActionListener();
        this.listeners = new ArrayList<>();
    }

    @Override
    public void registerListener(ActionListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(ActionListener listener) {
        // Removes one matching entry; a listener that was never registered is ignored.
        listeners.remove(listener);
    }

    /**
     * The cast is unchecked: T is inferred at the call site, so a wrong expected type fails with
     * ClassCastException where the result is used. If the script throws, the after callbacks are
     * skipped.
     */
    private <T> T executeScript(String jsCode, Object... args){
        defaultListener.beforeExecution();
        listeners.forEach(i -> i.beforeExecution());
        T t = (T) executor.executeScript(jsCode, args);
        defaultListener.afterExecution();
        listeners.forEach(i -> i.afterExecution());

        return t;
    }

    /**
     * Uses the same listener order as executeScript. Under Selenium's async rules, the script
     * receives a callback as its last argument, and the result is the value passed to that
     * callback.
     */
    private <T> T executeAsyncScript(String jsCode, Object... args){
        defaultListener.beforeExecution();
        listeners.forEach(i -> i.beforeExecution());
        T t = (T) executor.executeAsyncScript(jsCode, args);
        defaultListener.afterExecution();
        listeners.forEach(i -> i.afterExecution());

        return t;
    }

    public void click(WebElement e){
        // Fires the element's DOM click() instead of a WebDriver click.
        String jsCode = "arguments[0].click()";
        executeScript(jsCode, e);
    }

    public void focus(WebElement e){
        String jsCode = "arguments[0].focus()";
        executeScript(jsCode, e);
    }

    public void blur(WebElement e){
        String jsCode = "arguments[0].blur()";
        executeScript(jsCode, e);
    }

    public void highlight(WebElement e){
        // Assigning a string to style replaces the whole inline style, so earlier inline styles on
        // the element are lost.
        String jsCode = "arguments[0].style='Border: 4px solid red;'";
        executeScript(jsCode, e);
    }

    public void scrollToTop(){
        String jsCode = "window.scrollTo(0, 0)";
        executeScript(jsCode);
    }

    public void scrollToBottom(){
        // Using scrollHeight as the target y scrolls as far down as the page allows.
        String jsCode = "window.scrollTo(0, document.documentElement.scrollHeight)";
        executeScript(jsCode);
    }

    public void scrollTo(int x, int y){
        String jsCode = "window.scrollTo(arguments[0], arguments[1])";
        executeScript(jsCode, x, y);
    }

    public void scrollBy(int x, int y){
        String jsCode = "window.scrollBy(arguments[0], arguments[1])";
        executeScript(jsCode, x, y);
    }

    public Point scrollIntoView(WebElement e) {
        String jsCode = "arguments[0].scrollIntoView()";
        executeScript(jsCode, e);
        // The returned point is read from the bounding rect after the scroll, so it reflects the
        // element's new viewport position.
        return getElementLocationOnPageToViewPort(e);
    }

    public Rectangle getElementRectOnScreenInBrowserMaxMode(WebElement e){
        Point relativeLocationToViewPort = scrollIntoView(e);
        Point viewPortLocation = getBrowserViewPortLocationOnScreenInBrowserMaxMode();
        Point elementLocation = new Point(viewPortLocation.x + relativeLocationToViewPort.x, viewPortLocation.y + relativeLocationToViewPort.y);
        // Uses the same arithmetic as DriverActions, but takes the size from the bounding rect
        // instead of WebDriver.
        return new Rectangle(elementLocation, getElementDimension(e));
    }

    public Rectangle getElementRectOnScreenInBrowserFullScreenMode(WebElement e){
        return new Rectangle(scrollIntoView(e), getElementDimension(e));
    }

    public Dimension getElementDimension(WebElement e){
        // Math.round makes the browser return integers, which Selenium hands back as Long, so the
        // casts hold.
        Long width = (Long) executeScript("return Math.round(arguments[0].getBoundingClientRect().width);", e);
        Long height = (Long) executeScript("return Math.round(arguments[0].getBoundingClientRect().height);", e);
        return new Dimension(width.intValue(), height.intValue());
    }

    public Point getElementLocationOnPageToViewPort(WebElement e){
        // Bounding-rect x and y are measured from the viewport's top-left corner, so these values
        // change as the page scrolls.
        Long x = (Long) executeScript("return Math.round(arguments[0].getBoundingClientRect().x);", e);
        Long y = (Long) executeScript("return Math.round(arguments[0].getBoundingClientRect().y);", e);
        return new Point(x.intValue(), y.intValue());
    }

    public Dimension getScreenDimension(){
        Long width = (Long) executeScript("return Math.round(screen.width);");
        Long height = (Long) executeScript("return Math.round(screen.height);");
        return new Dimension(width.intValue(), height.intValue());
    }

    public Dimension getAvailableScreenDimension(){
        Long width = (Long) executeScript("return Math.round(screen.availWidth);");
        Long height = (Long) executeScript("return Math.round(screen.availHeight);");
        return new Dimension(width.intValue(), height.intValue());
    }

    /**
     * Exclude window scrollBar dimension.
     */
    public Dimension getBrowserViewPortDimension(){
        // The root element's clientWidth and clientHeight exclude scrollbars, unlike the window
        // inner size below.
        Long width = (Long) executeScript("return Math.round(document.documentElement.clientWidth);");
        Long height = (Long) executeScript("return Math.round(document.documentElement.clientHeight);");
        return new Dimension(width.intValue(), height.intValue());
    }

    /**
     * Include  browser scrollBar dimension.
     */
    public Dimension getBrowserInnerDimension(){
        Long width = (Long) executeScript("return Math.round(window.innerWidth);");
        Long height = (Long) executeScript("return Math.round(window.innerHeight);");
        return new Dimension(width.intValue(), height.intValue());
    }

    /**
     * Include browser border.
     */
    public Dimension getBrowserOuterDimension(){
        Long width = (Long) executeScript("return Math.round(window.outerWidth);");
        Long height = (Long) executeScript("return Math.round(window.outerHeight);");
        return new Dimension(width.intValue(), height.intValue());
    }



    public Point getBrowserLocationOnScreen(){
        Long x = (Long) executeScript("return Math.round(window.screenX);");
        Long y = (Long) executeScript("return Math.round(window.screenY);");
        return new Point(x.intValue(), y.intValue());
    }

    /**
     * Html element Dimension
     */
    public Dimension getDomPageDimension(){
        Long width = (Long) executeScript("return Math.round(document.documentElement.scrollWidth);");
        Long height = (Long) executeScript("return Math.round(document.documentElement.scrollHeight);");
        return new Dimension(width.intValue(), height.intValue());
    }

    /**
     * current location related to page.
     */
    public Point getCurrentScrollLocationOnPage(){
        Long x = (Long) executeScript("return Math.round(window.scrollX);");
        Long y = (Long) executeScript("return Math.round(window.scrollY);");
        return new Point(x.intValue(), y.intValue());
    }

    /**
     * Only work when browser is fully maximized, not include fullscreen mode.
     */
    public Point getBrowserViewPortLocationOnScreenInBrowserMaxMode(){
        Point browserLocation = getBrowserLocationOnScreen();
        Dimension browserOuterDimension = getBrowserOuterDimension();
        Dimension browserInnerDimension = getBrowserInnerDimension();

        // Example: a window at (0,0) with outer 1296x860 and inner 1280x700 gives border 8 and
        // header bar 144, so the viewport starts at (8, 152) on screen.
        int browserBorder = (browserOuterDimension.width - browserInnerDimension.width) /2;
        int browserHeaderBarHeight = browserOuterDimension.height - browserInnerDimension.height - browserBorder* 2;

        return new Point(browserLocation.x + browserBorder, browserLocation.y + browserBorder + browserHeaderBarHeight);
    }

    /**
     * return (vertical, horizontal, scrollBarWidth)
     */
    public Triplet<Boolean, Boolean, Long> isScrollbarVisible(){
        // Inner size minus client size is the space the scrollbars take. For example, innerWidth
        // 1920 and clientWidth 1903 mean a 17-pixel vertical bar.
        Long scrollbarWidth = (Long) executeScript("return Math.round(window.innerWidth - document.documentElement.clientWidth);");
        Long scrollbarHeight = (Long) executeScript("return Math.round(window.innerHeight - document.documentElement.clientHeight);");

        boolean horizontalScrollbar = false;
        boolean verticalScrollbar = false;
        long barWidth = 0;

        if (scrollbarHeight > 0) {
            horizontalScrollbar = true;
            barWidth = scrollbarHeight;
        }

        // Checked after the horizontal case, so when both bars show, the vertical bar's width is
        // the one reported.
        if (scrollbarWidth > 0) {
            verticalScrollbar = true;
            barWidth = scrollbarWidth;
        }

        return new Triplet<>(verticalScrollbar, horizontalScrollbar, barWidth);
    }

    public boolean exitBrowserFullscreenMode(){
        if (isFullscreenMode()) {
            // Returns the state re-checked right after asking the document to leave fullscreen; a
            // window that was not fullscreen counts as success.
            executeScript("document.exitFullscreen()");
            return !isFullscreenMode();
        }

        return true;
    }

    public boolean isFullscreenMode(){
        // The script returns a plain true or false, and the result is unboxed to boolean.
        return (boolean) executeScript("if (document.fullscreenElement) {return true}; return false;");
    }

    public String newTab(){
        WebDriver driver = (WebDriver) executor;
        // Handle sets are taken before and after window.open, so the new tab is found by their
        // difference.
        Set<String> handleNames = driver.getWindowHandles();
        executeScript("window.open();");
        Set<String> newHandleNames = driver.getWindowHandles();
        Optional<String> newHandle = Optional.empty();
        // If several new handles appear, the last one iterated wins. If none appears, get() below
        // throws NoSuchElementException.
        for (String n : newHandleNames) {
            if (!handleNames.contains(n)) {
                newHandle = Optional.of(n);
            }
        }

        // Leaves the driver switched to the new tab.
        driver.switchTo().window(newHandle.get());

        return newHandle.get();
    }

    public void closeTab(String handleName){
        WebDriver driver = (WebDriver) executor;

        // Switching first makes window.close act on the requested tab; afterwards the driver still
        // targets that handle.
        driver.switchTo().window(handleName);
        executeScript("window.close();");
    }

    public void focusWindow(){
        executeScript("window.focus();");
    }

    public void reload(){
        executeScript("location.reload();");
    }

    public void navigateTo(String url){
        // The URL is passed as a script argument instead of being spliced into the code text.
        executeScript("location.assign(arguments[0]);", url);
    }

    public void cleanLocalStorages(){
        // Any exception is logged as a warning and swallowed, so a failed clear does not propagate
        // to the caller.
        try {
            executeScript("localStorage.clear()");
        }catch(Exception e){
            logger.warn("Failed to clean browser local storage: " + e.getMessage());
        }
    }

    public void cleanSessionStorages(){
        try {
            executeScript("sessionStorage.clear()");
        }catch(Exception e){
            logger.warn("Failed to clean browser session storage: " + e.getMessage());
        }
    }

    public long getLocalStoragesLength(){
        // The script result is cast and unboxed to a primitive long.
        return (long) executeScript("return localStorage.length;");
    }

    public long getSessionStoragesLength(){
        return (long) executeScript("return sessionStorage.length;");
    }

    public String getLocalStorageValue(String key){
        return (String) executeScript("return localStorage.getItem(arguments[0]);", key);
    }

    public String getSessionStorageValue(String key){
        return (String) executeScript("return sessionStorage.getItem(arguments[0]);", key);
    }

    public String getDocumentReadyState(){
        return (String) executeScript("return document.readyState;");
    }

    public JsonNode getPagePerformance(){
        // The entries are stringified in the browser and parsed into a JsonNode tree on the Java
        // side.
        String json = (String)executeScript("return JSON.stringify(window.performance.getEntries())");

        return Utilities.jsonUtility.readTree(json);
    }

    public void clearResourcesPerformanceTiming(){
        // Calls the executor directly, so no listener is notified for this script.
        executor.executeScript("window.performance.clearResourceTimings()");
    }
}
