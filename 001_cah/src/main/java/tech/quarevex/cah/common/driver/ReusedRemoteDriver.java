/*
 * Mutable record for one pooled browser session. It holds the session's pool name and status, its
 * browser type and the derived service type, the local service it runs on (empty in remote mode),
 * and the WebDriver itself.
 */
package tech.quarevex.cah.common.driver;

import java.util.Optional;

import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.service.DriverService;

import tech.quarevex.cah.common.browser.BrowserType;

public class ReusedRemoteDriver implements Reuseable {

	private String name;

	private ReuseStatusEnum status;

	private BrowserType browserType;

	private DriverServiceType serviceType;

	/**
	 * An Optional, so remote sessions, which need no local service, hold Optional.empty instead of
	 * null; removal releases a service only when one is present.
	 */
	private Optional<DriverService> optionalService;

	private RemoteWebDriver driver;

	public ReusedRemoteDriver() {
	}

	public ReusedRemoteDriver(String name, ReuseStatusEnum status, BrowserType browserType,
			Optional<DriverService> optionalService, RemoteWebDriver driver) {
		this.name = name;
		this.status = status;
		this.browserType = browserType;
		// The service type is always derived from the browser type, both here and in
		// setBrowserType, so it has no setter of its own. A browser type with no matching service
		// constant throws.
		this.serviceType = DriverServiceType.valueOfBrowserType(browserType);
		this.optionalService = optionalService;
		this.driver = driver;
	}

	public String getName() {
		return name;
	}

	public ReusedRemoteDriver setName(String name) {
		this.name = name;
		return this;
	}

	public ReuseStatusEnum getStatus() {
		return status;
	}

	public ReusedRemoteDriver setStatus(ReuseStatusEnum status) {
		this.status = status;
		return this;
	}

	public BrowserType getBrowserType() {
		return browserType;
	}

	public ReusedRemoteDriver setBrowserType(BrowserType browserType) {
		this.browserType = browserType;
		this.serviceType = DriverServiceType.valueOfBrowserType(browserType);
		return this;
	}

	public DriverServiceType getServiceType() {
		return serviceType;
	}

	public Optional<DriverService> getOptionalService() {
		return optionalService;
	}

	public ReusedRemoteDriver setOptionalService(Optional<DriverService> optionalService) {
		this.optionalService = optionalService;
		return this;
	}

	public RemoteWebDriver getDriver() {
		return driver;
	}

	public ReusedRemoteDriver setDriver(RemoteWebDriver driver) {
		this.driver = driver;
		return this;
	}

}
