package tech.quarevex.cah.common.driver.listener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.events.WebDriverListener;

import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.monitors.WebPagePerfMonitor;

/**
 * Logs each driver call, and files the page performance after each page load while the web page
 * perf monitor is on.
 */
public class DefaultDriverListener implements WebDriverListener {

	private Logger logger = Logger.getLogger();

	@Override
	public void beforeAnyCall(Object target, Method method, Object[] args) {
		logger.debug("WebDriver call: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
	}

	@Override
	public void onError(Object target, Method method, Object[] args, InvocationTargetException e) {
		logger.debug("WebDriver call " + method.getName() + " failed: " + e.getTargetException());
	}

	@Override
	public void afterGet(WebDriver driver, String url) {
		WebPagePerfMonitor.INSTANCE.addWebPagePerfRowData(driver);
	}
}
