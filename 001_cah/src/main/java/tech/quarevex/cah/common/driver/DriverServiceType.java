/*
 * Enum of the four supported driver services. Each constant builds a service for its browser on
 * any free port, with its own log file under the browser log directory. Each getDriverService call
 * returns a new, unstarted service whose executable has been located by DriverFinder for that
 * service's default options; DriverServiceManager starts it. valueOfBrowserType links BrowserType
 * constants to these by name.
 */
package tech.quarevex.cah.common.driver;

import java.nio.file.Path;

import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.edge.EdgeDriverService;
import org.openqa.selenium.firefox.GeckoDriverService;
import org.openqa.selenium.ie.InternetExplorerDriverLogLevel;
import org.openqa.selenium.ie.InternetExplorerDriverService;
import org.openqa.selenium.remote.service.DriverFinder;
import org.openqa.selenium.remote.service.DriverService;

import tech.quarevex.cah.common.browser.BrowserType;
import tech.quarevex.cah.common.config.CahDirectories;

public enum DriverServiceType {
	FIREFOX_SERVICE {
		public DriverService getDriverService() {
			GeckoDriverService service = new GeckoDriverService.Builder().usingAnyFreePort().withLogFile(getLogPath().toFile()).build();
			service.setExecutable(new DriverFinder(service, service.getDefaultDriverOptions()).getDriverPath());
			return service;
		}

		public Path getLogPath() {
			return browserLogPath.resolve("firefox.log");
		}
	},
	IE_SERVICE {
		public DriverService getDriverService() {
			InternetExplorerDriverService service = new InternetExplorerDriverService.Builder().usingAnyFreePort().withLogLevel(InternetExplorerDriverLogLevel.INFO).withLogFile(getLogPath().toFile()).build();

			service.setExecutable(new DriverFinder(service, service.getDefaultDriverOptions()).getDriverPath());
			return service;
		}

		public Path getLogPath() {
			return browserLogPath.resolve("IE.log");
		}
	},
	CHROME_SERVICE {
		public DriverService getDriverService() {
			// The Chrome and Edge builders also turn off verbose logging and the driver's build
			// check.
			ChromeDriverService service = new ChromeDriverService.Builder().usingAnyFreePort().withVerbose(false)
					.withBuildCheckDisabled(true).withLogFile(getLogPath().toFile()).build();

			service.setExecutable(new DriverFinder(service, service.getDefaultDriverOptions()).getDriverPath());
			return service;
		}

		public Path getLogPath() {
			return browserLogPath.resolve("chrome.log");
		}
	},
	EDGE_SERVICE {

		public DriverService getDriverService() {
			EdgeDriverService service = new EdgeDriverService.Builder().usingAnyFreePort().withVerbose(false)
					.withBuildCheckDisabled(true)
					.withLogFile(getLogPath().toFile()).build();

			service.setExecutable(
					new DriverFinder(service, service.getDefaultDriverOptions())
							.getDriverPath());
			return service;
		}

		public Path getLogPath() {
			return browserLogPath.resolve("edge.log");
		}
	};

	/**
	 * Java initialises this static field after the constants. That is fine here, because the
	 * constant bodies only read it inside methods that run after class initialisation.
	 */
	private static final Path browserLogPath = CahDirectories.INSTANCE.getBrowserLogs();

	public abstract DriverService getDriverService();

	public abstract Path getLogPath();

	/**
	 * Maps by naming convention: FIREFOX becomes "FIREFOX_SERVICE". A BrowserType with no matching
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	public static DriverServiceType valueOfBrowserType(BrowserType browserType) {
		String serviceName = browserType.name() + "_SERVICE";
		return DriverServiceType.valueOf(serviceName);
	}

}
