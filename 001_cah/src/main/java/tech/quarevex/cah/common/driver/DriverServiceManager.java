/*
 * Singleton that creates, starts and stops Selenium driver services. Every creation goes through
 * createDriverService(DriverServiceType): it asks the type for a configured service and starts it
 * before returning it. Callers therefore get a running service or an unchecked exception.
 */
package tech.quarevex.cah.common.driver;

import java.io.IOException;

import org.openqa.selenium.remote.service.DriverService;

import tech.quarevex.cah.common.browser.BrowserType;
import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.log.Logger;

public class DriverServiceManager {
	public static final DriverServiceManager INSTANCE = new DriverServiceManager();

	private Logger logger;

	private DriverServiceType defaultServiceType;

	private DriverServiceManager() {
		logger = Logger.getLogger();
		// The default comes from the global browser name, upper-cased and mapped through
		// BrowserType and then DriverServiceType. For example, "chrome" becomes CHROME and then
		// CHROME_SERVICE. An unknown name makes valueOf throw while the singleton is being built.
		defaultServiceType = DriverServiceType
				.valueOfBrowserType(BrowserType.valueOf(
						Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Driver_Browser_Name)
								.toUpperCase()));
	}

	public DriverService createDriverServiceWithDefaultType() {
		return createDriverService(defaultServiceType);
	}

	/**
	 * Returns true at once for a service that is already running, so repeated calls never start a
	 * second process. An IOException from start is rethrown unchecked.
	 */
	public boolean startDriverService(DriverService service) {
		if (service.isRunning()) {
			return true;
		}

		try {
			service.start();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Faild to start driver service");
		}

		return service.isRunning();
	}

	/**
	 * Mirrors start: a service that is already stopped counts as success; otherwise the result
	 * says whether stop took effect.
	 */
	public boolean stopDriverService(DriverService service) {
		if (!service.isRunning()) {
			return true;
		}

		service.stop();

		return !service.isRunning();
	}

	public DriverService createDriverService(DriverServiceType serviceType) {
		logger.debug("Create a new Driver service with type: " + serviceType);

		DriverService service = serviceType.getDriverService();

		startDriverService(service);

		return service;
	}

	public DriverService createDriverService(BrowserType browserType) {
		logger.debug("Create a new Driver service with type: " + browserType);

		return createDriverService(DriverServiceType.valueOfBrowserType(browserType));
	}

}
