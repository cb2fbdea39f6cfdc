/*
 * Supplies the screen geometry for full-screen mode using DriverActions throughout, and requests
 * full screen through DriverActions before each action. In this mode the viewport is treated as
 * the whole outer window. Both viewport methods return the same outer rect as the browser methods,
 * so viewport and browser snapshots capture the same area.
 */
package tech.quarevex.cah.common.browser.actions;

import java.awt.AWTException;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class RobotActionsInFullScreenModeByDriver extends RobotActions {

	public RobotActionsInFullScreenModeByDriver(WebDriver driver) throws AWTException {
		super(driver);
	}
	
	@Override
	protected Point getBrowserLocationOnScreen() {
		return driverActions.getBrowserOuterRect().getPoint();
	}
	
	@Override
	protected Dimension getBrowserOuterDimension() {
	    return driverActions.getBrowserOuterRect().getDimension();
	}
	
	@Override
	protected Point getBrowserViewPortLocationOnScreen() {
		return driverActions.getBrowserOuterRect().getPoint();
	}
	
	@Override
	protected Dimension getBrowserViewPortDimension() {
		return driverActions.getBrowserOuterRect().getDimension();
	}
	
	@Override
	protected Rectangle getElementRectOnScreen(WebElement e) {
		return driverActions.getElementRectOnScreenInBrowserFullScreenMode(e);
	}
	
	@Override
	protected Point getElementCenterLocationOnScreen(WebElement e) {
		Rectangle rect = driverActions.getElementRectOnScreenInBrowserFullScreenMode(e);
		Point p = rect.getPoint();
		Dimension dimension = rect.getDimension();
		// Center by integer division: a rect at (100, 200) sized 50 by 31 gives (125, 215), with
		// the odd half pixel dropped.
		return new Point(p.x+dimension.width/2, p.y+dimension.height/2);
	}
	
	@Override
	protected boolean switchTargetBrowserMode() {
		return driverActions.requestBrowserFullScreenMode();
	}
	
}
