/*
 * Supplies geometry for maximized mode entirely through JsActions, covering window location and
 * size, viewport location and size, and element rectangles. Each action first asks JsActions to
 * leave full screen, and aborts with a RuntimeException if that returns false.
 */
package tech.quarevex.cah.common.browser.actions;

import java.awt.AWTException;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class RobotActionsInMaxModeByJS extends RobotActions {

	public RobotActionsInMaxModeByJS(WebDriver driver) throws AWTException {
		super(driver);
	}
	
	@Override
	protected Point getBrowserLocationOnScreen() {
		return jsActions.getBrowserLocationOnScreen();
	}
	
	@Override
	protected Dimension getBrowserOuterDimension() {
	    return jsActions.getBrowserOuterDimension();
	}
	
	@Override
	protected Point getBrowserViewPortLocationOnScreen() {
		// Unlike the full-screen variants, the viewport origin comes from its own call rather than
		// reusing the window location.
		return jsActions.getBrowserViewPortLocationOnScreenInBrowserMaxMode();
	}
	
	@Override
	protected Dimension getBrowserViewPortDimension() {
		return jsActions.getBrowserViewPortDimension();
	}
	
	@Override
	protected Rectangle getElementRectOnScreen(WebElement e) {
		return jsActions.getElementRectOnScreenInBrowserMaxMode(e);
	}
	
	@Override
	protected Point getElementCenterLocationOnScreen(WebElement e) {
		Rectangle rect = jsActions.getElementRectOnScreenInBrowserMaxMode(e);
		Point p = rect.getPoint();
		Dimension dimension = rect.getDimension();
		// Center point example: a 30 by 20 element at (5, 5) gives (20, 15).
		return new Point(p.x+dimension.width/2, p.y+dimension.height/2);
	}
	
	@Override
	protected boolean switchTargetBrowserMode() {
		return jsActions.exitBrowserFullscreenMode();
	}
	
}
