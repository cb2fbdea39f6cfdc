/*
 * Drives a real mouse and keyboard through java.awt.Robot against a browser window, placing the
 * pointer and capturing screen regions from on-screen coordinates that subclasses compute. Each
 * action first calls switchTargetBrowserMode to put the browser into the mode its subclass
 * targets, and throws a RuntimeException if that fails. It then asks the abstract geometry methods
 * for screen points or rectangles and feeds them to the Robot. The Robot and the DriverActions and
 * JsActions built from the same WebDriver in the constructor are shared by every method and
 * subclass. Full-screen toggling is done by pressing F11 and checking the result through
 * JsActions.
 */
package tech.quarevex.cah.common.browser.actions;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.support.annotations.Experimental;

@Experimental
public abstract class RobotActions implements OperateBrowser {

	protected Logger logger = Logger.getLogger();
	protected DriverActions driverActions;
	protected JsActions jsActions;
	
	/**
	 * Created once per instance, and every key, mouse and capture call goes through it, so its
	 * auto-delay applies to all of them.
	 */
	protected Robot robot;
	
	public RobotActions(WebDriver driver) throws AWTException {
		try {
			robot = new Robot();
		} catch (AWTException e) {
			// Logged and rethrown so construction fails outright rather than leaving robot null
			// for later calls.
			logger.error("Failed to new Robot instance: " + e.getMessage());
			throw e;
		}
		
		// Pauses 150 ms after every generated event, so a single key press plus release takes
		// about 300 ms.
		robot.setAutoDelay(150);
		
		driverActions = new DriverActions(driver);
		jsActions = new JsActions(driver);
	}
	
	public void pressOneKey(int keycode) {
		robot.keyPress(keycode);
		robot.keyRelease(keycode);
	}
	
	public void pressTwoKeys(int firstKeyCode, int secondKeyCode) {
		// Press two keys here disregarding the modifier keys
		robot.keyPress(firstKeyCode);
		robot.keyPress(secondKeyCode);
		
		// Releases follow press order, first key first, not reverse order.
		robot.keyRelease(firstKeyCode);
		robot.keyRelease(secondKeyCode);
	}
	
	public void pressThreeKeys(int firstKeyCode, int secondKeyCode, int thirdKeyCode) {
		// Press three keys here disregarding the modifier keys
		robot.keyPress(firstKeyCode);
		robot.keyPress(secondKeyCode);
		robot.keyPress(thirdKeyCode);
		
		robot.keyRelease(firstKeyCode);
		robot.keyRelease(secondKeyCode);
		robot.keyRelease(thirdKeyCode);
	}
	
	public void mouseMoveToStartPoint() {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
	
		Point p = getBrowserViewPortLocationOnScreen();
		// Offsets one pixel into the viewport, so a viewport at (0, 0) gives a pointer position of
		// (1, 1).
		p = new Point(p.x+1, p.y+1);
		mouseMove(p);
	}
	
	/**
	 * Returns false when the target mode could not be reached, and callers then throw. Because
	 * private helpers repeat the check, one public call may invoke it several times.
	 */
	protected abstract boolean switchTargetBrowserMode();
	
	/**
	 * Outer window geometry in screen coordinates, used only by takeSnapshotBrowser.
	 */
	protected abstract Point getBrowserLocationOnScreen();
	protected abstract Dimension getBrowserOuterDimension();
	
	/**
	 * Page-area geometry in screen coordinates, used by the start-point moves and
	 * takeSnapshotViewPort.
	 */
	protected abstract Point getBrowserViewPortLocationOnScreen();
	protected abstract Dimension getBrowserViewPortDimension();
	
	public void mouseClickStartPoint() {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
	
		mouseMoveToStartPoint();
		mouseClick();
	}
	
	private void mouseMove(Point location) {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
		
		robot.mouseMove(location.x, location.y);
	}

	public void mouseMove(WebElement e) {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
	
		mouseMove(getElementCenterLocationOnScreen(e));
	}
	
	/**
	 * Element geometry translated to screen coordinates for the targeted mode; the rectangle feeds
	 * snapshots and the center point feeds pointer moves.
	 */
	protected abstract Rectangle getElementRectOnScreen(WebElement e);
	protected abstract Point getElementCenterLocationOnScreen(WebElement e);
	
	public void mouseClick(WebElement e) {
		mouseMove(e);
		mouseClick();
	}
	
	private void mouseClick() {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
		
		// BUTTON1_DOWN_MASK is the left button, and the press and the release each get the 150 ms
		// auto-delay.
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}
	
	public void mouseDoubleClick(WebElement e) {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
	
		mouseMove(e);
		mouseDoubleClick();
	}
	
	private void mouseDoubleClick() {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
		
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		
		// Together with the auto-delay after the first release, the gap before the second press is
		// about 250 ms.
		robot.delay(100);

		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}
	
	public void mouseOver(WebElement e, int timeInSecond) {
        if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
		
		mouseMove(e);
		// The pointer stays over the element for the sleep, and nothing moves it away afterwards.
		Utilities.timeUtility.sleep(timeInSecond);
	}
    
	// An exception after this call may leave the left mouse button pressed
	private void mouseClickAndHold(WebElement e) {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
		
		mouseMove(e);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
	}
    
	private void mouseRelease() {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
		
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}
	
	public void mouseDragAndDrop(WebElement source, WebElement target) {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
	
		// The finally releases the button even if locating or moving to the target throws, so a
		// failed drop does not leave it held.
		mouseClickAndHold(source);
		try {
			mouseMove(target);
		} finally {
			mouseRelease();
		}
	}
	
	public void takeSnapshotElement(WebElement e, Path p) throws IOException {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
	
		takeSnapshot(getElementRectOnScreen(e), p);
	}
	
	public void takeSnapshotViewPort(Path p) throws IOException {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
	
		takeSnapshot(new Rectangle(getBrowserViewPortLocationOnScreen(), getBrowserViewPortDimension()), p);
	}
	
	public void takeSnapshotBrowser(Path p) throws IOException {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}

		takeSnapshot(new Rectangle(getBrowserLocationOnScreen(), getBrowserOuterDimension()), p);
	}
	
	private void takeSnapshot(Rectangle rect, Path p) throws IOException {
		if (!switchTargetBrowserMode()) {
			throw new RuntimeException("Failed to switch target browser mode");
		}
		
		// give the browser mode switch time to take effect
		Utilities.timeUtility.sleep(1);

		// Copies the Selenium rectangle field by field into an AWT rectangle, since Robot takes
		// only the AWT type. The capture is written as PNG to p, and any IOException from writing
		// propagates to the caller.
		BufferedImage image = robot.createScreenCapture(new java.awt.Rectangle(rect.x, rect.y, rect.width, rect.height));
		ImageIO.write(image, "png", p.toFile());
	}

	/**
	 * Already in full screen returns true without pressing a key. Otherwise F11 is pressed once,
	 * and the result is whatever JsActions reports right afterwards, so false means that check
	 * still saw windowed mode.
	 */
	public boolean requestBrowserFullScreenMode() {
		if (!jsActions.isFullscreenMode()) {
			pressOneKey(KeyEvent.VK_F11);
			return jsActions.isFullscreenMode();
		}

		return true;
	}

	/**
	 * Mirrors the method above: F11 is pressed only when currently full screen, and the result is
	 * true if already out of it.
	 */
	public boolean exitBrowserFullscreenMode() {
		if (jsActions.isFullscreenMode()) {
			pressOneKey(KeyEvent.VK_F11);
			return !jsActions.isFullscreenMode();
		}

		return true;
	}
}
