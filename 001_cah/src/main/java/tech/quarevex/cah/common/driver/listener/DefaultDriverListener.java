/*
 * Logs driver calls at debug level and hands a driver to the page perf monitor after each get,
 * navigate, back, forward, refresh, click and submit. The before-any-driver-call hook fires first
 * on each driver call, including navigate() and the findElement that yields a clicked element. It
 * saves that driver in the one shared field, which the navigation and element hooks then pass on.
 * One listener instance keeps one field, so the monitor receives whichever driver made the most
 * recent driver call.
 */
package tech.quarevex.cah.common.driver.listener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.events.WebDriverListener;

import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.monitors.WebPagePerfMonitor;

/**
 * Logs each driver call, and files the page performance after each event that loads or changes a
 * page while the web page perf monitor is on.
 */
public class DefaultDriverListener implements WebDriverListener {

	private Logger logger = Logger.getLogger();

	// Navigation and element events name no driver, so they file the page of the last driver called.
	private WebDriver driver;

	@Override
	public void beforeAnyWebDriverCall(WebDriver driver, Method method, Object[] args) {
		this.driver = driver;
	}

	@Override
	public void beforeAnyCall(Object target, Method method, Object[] args) {
		// args is null for a call with no arguments, so such a call logs only the method name.
		logger.debug("WebDriver call: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
	}

	@Override
	public void onError(Object target, Method method, Object[] args, InvocationTargetException e) {
		// getTargetException gives the exception the driver itself threw, not the reflection
		// wrapper; the listener only logs it.
		logger.debug("WebDriver call " + method.getName() + " failed: " + e.getTargetException());
	}

	@Override
	public void afterGet(WebDriver driver, String url) {
		// afterGet receives its driver directly, so it uses that and not the saved field.
		WebPagePerfMonitor.INSTANCE.addWebPagePerfRowData(driver);
	}

	@Override
	public void afterTo(WebDriver.Navigation navigation, String url) {
		WebPagePerfMonitor.INSTANCE.addWebPagePerfRowData(driver);
	}

	@Override
	public void afterTo(WebDriver.Navigation navigation, URL url) {
		WebPagePerfMonitor.INSTANCE.addWebPagePerfRowData(driver);
	}

	@Override
	public void afterBack(WebDriver.Navigation navigation) {
		WebPagePerfMonitor.INSTANCE.addWebPagePerfRowData(driver);
	}

	@Override
	public void afterForward(WebDriver.Navigation navigation) {
		WebPagePerfMonitor.INSTANCE.addWebPagePerfRowData(driver);
	}

	@Override
	public void afterRefresh(WebDriver.Navigation navigation) {
		WebPagePerfMonitor.INSTANCE.addWebPagePerfRowData(driver);
	}

	@Override
	public void afterClick(WebElement element) {
		// A click can follow a link and load a page; the element hook has no driver, so the saved
		// one is used.
		WebPagePerfMonitor.INSTANCE.addWebPagePerfRowData(driver);
	}

	@Override
	public void afterSubmit(WebElement element) {
		WebPagePerfMonitor.INSTANCE.addWebPagePerfRowData(driver);
	}
}
