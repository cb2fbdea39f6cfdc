/*
 * Supplies full-screen geometry through JsActions, while the mode switch itself is requested
 * through DriverActions. The viewport location reuses the browser's on-screen location. The
 * viewport size comes from a separate JsActions call, so a viewport snapshot can differ in size
 * from a browser snapshot even though both start at the same point.
 */
package tech.quarevex.cah.common.browser.actions;

import java.awt.AWTException;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class RobotActionsInFullScreenModeByJS extends RobotActions {

	public RobotActionsInFullScreenModeByJS(WebDriver driver) throws AWTException {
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
		// both the same
		return jsActions.getBrowserLocationOnScreen();
	}
	
	@Override
	protected Dimension getBrowserViewPortDimension() {
		return jsActions.getBrowserViewPortDimension();
	}
	
	@Override
	protected Rectangle getElementRectOnScreen(WebElement e) {
		return jsActions.getElementRectOnScreenInBrowserFullScreenMode(e);
	}
	
	@Override
	protected Point getElementCenterLocationOnScreen(WebElement e) {
		Rectangle rect = jsActions.getElementRectOnScreenInBrowserFullScreenMode(e);
		Point p = rect.getPoint();
		Dimension dimension = rect.getDimension();
		// Center by integer halving: a width of 101 at x 10 gives x 60, with the odd pixel
		// dropped.
		return new Point(p.x+dimension.width/2, p.y+dimension.height/2);
	}
	
	@Override
	protected boolean switchTargetBrowserMode() {
		return driverActions.requestBrowserFullScreenMode();
	}
	
}
