/*
 * Captures screenshots and works out on-screen element positions for a Selenium WebDriver. It
 * combines WebDriver window and element calls with a JsActions helper built on the same driver,
 * which supplies page metrics and scrolling. The full-page capture first shoots the current view.
 * It then scrolls upward in viewport-sized steps and shoots each view, scrolls back to the start,
 * and scrolls downward the same way. Finally it stitches the shots top to bottom into one PNG. The
 * screen-position methods assume one of two modes: a maximized window, where the viewport offset
 * comes from outer and inner sizes, or fullscreen, where viewport coordinates are used as screen
 * coordinates.
 */
package tech.quarevex.cah.common.browser.actions;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Coordinates;
import org.openqa.selenium.interactions.Locatable;

import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.tuple.Pair;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.support.annotations.Experimental;

@Experimental
public class DriverActions implements OperateBrowser{

    private Logger logger = Logger.getLogger();

    private WebDriver driver;
    private JsActions jsActions;

    public DriverActions(WebDriver driver) {
        this.driver = driver;
        // The helper wraps the same driver, so its scrolls and metrics act on the same window this
        // class screenshots.
        this.jsActions = new JsActions(driver);
    }

    /**
     * Builds the outer window rectangle from WebDriver's window position and size; the JavaScript
     * inner size is measured against this frame.
     */
    public Rectangle getBrowserOuterRect(){
        WebDriver.Window window = driver.manage().window();
        return new Rectangle(window.getPosition(), window.getSize());
    }

    /**
     * Only work when browser is fully maximized, not include fullscreen mode.
     */
    public Point getBrowserViewPortLocationOnScreenInBrowserMaxMode(){
        Rectangle browserOuterRect = getBrowserOuterRect();
        Dimension browserInnerDimension = jsActions.getBrowserInnerDimension();

        // Assumes equal left and right borders and a bottom border of the same width, so the
        // remaining height is the header bar. Example: outer 1936x1056 and inner 1920x960 give
        // border 8 and header 1056-960-16=80, so the viewport starts at (x+8, y+88).
        int browserBorder = (browserOuterRect.width - browserInnerDimension.width) /2;
        int browserHeaderBarHeight = browserOuterRect.height - browserInnerDimension.height - browserBorder* 2;

        return new Point(browserOuterRect.x + browserBorder, browserOuterRect.y + browserBorder + browserHeaderBarHeight);
    }

    /**
     * Casts to Selenium's Locatable, so a non-Locatable element throws ClassCastException; the
     * returned point is the element's position inside the viewport.
     */
    public Point scrollIntoView(WebElement e) {
        Coordinates coordinates = ((Locatable) e).getCoordinates();
        return coordinates.inViewPort();
    }

    /**
     * Position measured from the top-left of the whole document rather than from the visible area.
     */
    public Point getElementLocationOnPage(WebElement e) {
        Coordinates coordinates = ((Locatable) e).getCoordinates();
        return coordinates.onPage();
    }

    /**
     * Adds the element's viewport offset to the viewport's screen origin and pairs the result with
     * the element's size; only meaningful in maximized, non-fullscreen mode.
     */
    public Rectangle getElementRectOnScreenInBrowserMaxMode(WebElement e){
        Point relativeLocationToViewPort = scrollIntoView(e);
        Point viewPortLocation = getBrowserViewPortLocationOnScreenInBrowserMaxMode();
        Point elementLocation = new Point(viewPortLocation.x + relativeLocationToViewPort.x, viewPortLocation.y + relativeLocationToViewPort.y);
        return new Rectangle(elementLocation, e.getSize());
    }

    /**
     * In fullscreen the viewport origin is taken as the screen origin, so viewport coordinates are
     * used unchanged.
     */
    public Rectangle getElementRectOnScreenInBrowserFullScreenMode(WebElement e){
        return new Rectangle(scrollIntoView(e), e.getSize());
    }


    /**
     * Returns true at once if the document already has a fullscreen element. Otherwise it asks
     * WebDriver for fullscreen and returns the re-checked state.
     */
    public boolean requestBrowserFullScreenMode(){
        if (!jsActions.isFullscreenMode()) {
            driver.manage().window().fullscreen();
            return jsActions.isFullscreenMode();
        }

        return true;
    }

    /**
     * Scroll up. scrollY -= viewPortHeight, scrollX not changed.
     * Take screenshot after scrolling.
     * Conclude to all the images taken.
     * Notice: the image come from top is cropped to its height + scrollY, less 20 pixels per step.
     */
    private List<BufferedImage> scrollUp(Point currentScrollLocation, int viewPortHeight) throws IOException{
        List<BufferedImage> images = new ArrayList<>();

        // Walks from the starting scrollY toward the top. With a start of 0 the loop never runs
        // and the list is empty. Shots are collected nearest-first, so the caller reverses them.
        int scrollY = currentScrollLocation.y;
        int i = 0;
        while(scrollY > 0){
            i++;
            scrollY -= viewPortHeight;

            jsActions.scrollTo(currentScrollLocation.x, scrollY);
            logger.trace("Scroll To: x=" + currentScrollLocation.x + ", y=" + scrollY);
            byte[] pngBytes = ((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES);
            // Only the last step goes above the page top. Example: with viewport 800 and start
            // 1000, step 1 scrolls to 200 and is kept whole. Step 2 asks for -600, so that shot is
            // cut to its height minus 600 minus 40 (20 per step, i=2), keeping its upper part.
            if (scrollY < 0) {
                logger.trace("Cropping the top image");
                BufferedImage image = Utilities.imageUtility.readImageFromBytes(pngBytes);
                image = Utilities.imageUtility.cropImage(image, new java.awt.Rectangle(0, 0, image.getWidth(), image.getHeight() + scrollY - 20 * i));
                pngBytes = Utilities.imageUtility.convertToBytesFromImage(image);
            }
            // Every shot is decoded from bytes here, so cropped and uncropped frames enter the
            // list the same way.
            images.add(Utilities.imageUtility.readImageFromBytes(pngBytes));
        }

        return images;
    }

    /**
     * Scroll Down, scrollY += viewPortHeight
     */
    private List<BufferedImage> scrollDown(Point currentScrollLocation, int viewPortHeight, int pageHeight) throws IOException{
        logger.trace("DOM Page Height: " + pageHeight + ", Browser View Port Height: " + viewPortHeight);
        List<BufferedImage> images = new ArrayList<>();

        int scrollY = currentScrollLocation.y;
        // pageHeight is reused as the last scrollY that still shows a full viewport, and the loop
        // runs while scrollY is above it. Example: page 3000, viewport 800 and start 0 give limit
        // 2200 and steps to 800, 1600 and 2400.
        pageHeight = pageHeight - viewPortHeight;

        int i = 0;
        while (scrollY < pageHeight) {
            i++;
            scrollY += viewPortHeight;

            jsActions.scrollTo(currentScrollLocation.x, scrollY);
            logger.trace("Scroll To: x=" + currentScrollLocation.x + ", y=" + scrollY);
            byte[] pngBytes = ((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES);
            // Only the step that passes the limit is cropped. For 2400 against limit 2200 at step
            // 3, offsetY is 200 + 60 = 260, so the top 260 rows are removed and the lower part is
            // kept.
            if (scrollY > pageHeight) {
                logger.trace("Cropping the lowest image");

                BufferedImage image = Utilities.imageUtility.readImageFromBytes(pngBytes);

                int offsetY = scrollY - pageHeight;
                offsetY += 20 * i;
                image = Utilities.imageUtility.cropImage(image, new java.awt.Rectangle(0, offsetY, image.getWidth(), image.getHeight() - offsetY));
                pngBytes = Utilities.imageUtility.convertToBytesFromImage(image);
            }
            images.add(Utilities.imageUtility.readImageFromBytes(pngBytes));
        }

        return images;
    }

    /**
     * Single-type form: it requests the same type twice from the pair version and returns the
     * first.
     */
    public <X> X takeScreenshot(OutputType<X> outputType){
        return takeScreenshot(outputType, outputType).getFirst();
    }


    /**
     * Take screenshot for current visible area.
     */
    public <X, Y> Pair<X, Y> takeScreenshot(OutputType<X> outputTypeX, OutputType<Y> outputTypeY){
        logger.trace("Start taking screenshot");

        // One capture feeds both conversions, so the two outputs always show the same frame.
        byte[] pngBytes = ((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES);

        logger.trace("Finish taking screenshot");

        return new Pair<X, Y>(outputTypeX.convertFromPngBytes(pngBytes), outputTypeY.convertFromPngBytes(pngBytes));
    }

    /**
     * Single-type form of the full-page capture; the page is scrolled during the call.
     */
    public <X> X takeFullDomPageScreenshot(OutputType<X> outputType) throws IOException{
        return takeFullDomPageScreenshot(outputType, outputType).getFirst();
    }

    /**
     * Take Full Dom Page screenshot.
     * <br><b>Important:</b> may do not support scrollBar mode.
     * The edge images are cropped by an extra 20 pixels per scroll step.
     */
    public <X, Y> Pair<X, Y> takeFullDomPageScreenshot(OutputType<X> outputTypeX, OutputType<Y> outputTypeY) throws IOException{
        logger.trace("Start taking full dom page screenshot");

        Point currentScrollLocation = jsActions.getCurrentScrollLocationOnPage();
        // Uses the smaller of the scrollbar-free client height and the window inner height as the
        // scroll step.
        int viewPortHeight = Math.min(jsActions.getBrowserViewPortDimension().height, jsActions.getBrowserInnerDimension().height);

        logger.trace("Current Scroll Location: x=" + currentScrollLocation.x + ", y=" + currentScrollLocation.y);
        logger.trace("Browser View Port Height: " + viewPortHeight);

        // Captured before any scrolling, this frame shows the starting position and goes between
        // the upward and downward shots.
        BufferedImage middenImage = Utilities.imageUtility.readImageFromBytes(((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES));

        List<BufferedImage> scrollUpImages = scrollUp(currentScrollLocation, viewPortHeight);
        // Restores the starting scroll so the downward pass begins from the same point as the
        // middle frame.
        jsActions.scrollTo(currentScrollLocation.x, currentScrollLocation.y);
        logger.trace("Scroll To: x=" + currentScrollLocation.x + ", y=" + currentScrollLocation.y);
        List<BufferedImage> scrollDownImages = scrollDown(currentScrollLocation, viewPortHeight, jsActions.getDomPageDimension().height);

        List<BufferedImage> orderedImages = new ArrayList<>();
        // Upward shots were taken nearest-first, so they are added in reverse to run from the page
        // top downward.
        for (int i = scrollUpImages.size() - 1; i >= 0 ; i --) {
            orderedImages.add(scrollUpImages.get(i));
        }
        orderedImages.add(middenImage);
        for (int i = 0; i < scrollDownImages.size() ; i ++) {
            orderedImages.add(scrollDownImages.get(i));
        }

        // Stacks the frames vertically in list order into one image; the frames are expected to
        // share one width.
        BufferedImage entireImage = Utilities.imageUtility.mergeImagesBySameWidth(orderedImages);
        byte[] entireImageInByte = Utilities.imageUtility.convertToBytesFromImage(entireImage);

        logger.trace("finish taking full dom page screenshot");

        return new Pair<X, Y>(outputTypeX.convertFromPngBytes(entireImageInByte), outputTypeY.convertFromPngBytes(entireImageInByte));
    }
}
