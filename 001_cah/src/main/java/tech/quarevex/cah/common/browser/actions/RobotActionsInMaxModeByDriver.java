/*
 * Supplies geometry for a maximized, non-full-screen window by mixing sources. The outer window,
 * viewport origin and element rectangles come from DriverActions, while the viewport size comes
 * from the inner dimension reported by JsActions. Before each action, the mode switch asks
 * JsActions to leave full screen, and the action aborts with a RuntimeException if that returns
 * false.
 */
package tech.quarevex.cah.common.browser.actions;

import java.awt.AWTException;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class RobotActionsInMaxModeByDriver extends RobotActions {

	public RobotActionsInMaxModeByDriver(WebDriver driver) throws AWTException {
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
		return driverActions.getBrowserViewPortLocationOnScreenInBrowserMaxMode();
	}
	
	@Override
	protected Dimension getBrowserViewPortDimension() {
		return jsActions.getBrowserInnerDimension();
	}
	
	@Override
	protected Rectangle getElementRectOnScreen(WebElement e) {
		return driverActions.getElementRectOnScreenInBrowserMaxMode(e);
	}
	
	@Override
	protected Point getElementCenterLocationOnScreen(WebElement e) {
		Rectangle rect = driverActions.getElementRectOnScreenInBrowserMaxMode(e);
		Point p = rect.getPoint();
		Dimension dimension = rect.getDimension();
		// Uses the same center rule as the other variants: a rect at (0, 0) sized 640 by 480 gives
		// (320, 240).
		return new Point(p.x+dimension.width/2, p.y+dimension.height/2);
	}
	
	@Override
	protected boolean switchTargetBrowserMode() {
		return jsActions.exitBrowserFullscreenMode();
	}
	
}
