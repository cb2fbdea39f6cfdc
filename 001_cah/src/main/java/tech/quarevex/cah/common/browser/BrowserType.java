package tech.quarevex.cah.common.browser;

import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.openqa.selenium.UnexpectedAlertBehaviour;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.chromium.ChromiumOptions;
import org.openqa.selenium.edge.EdgeOptions;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.ie.InternetExplorerOptions;
import org.openqa.selenium.remote.AbstractDriverOptions;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.service.DriverService;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.monitors.HttpArchiver;

/**
 * The browsers that the driver pools open. Each name matches a DriverServiceType constant
 * (CHROME -> CHROME_SERVICE). The options read the browser and driver settings of the global
 * config.
 */
public enum BrowserType {
	FIREFOX {
		protected AbstractDriverOptions<?> createOptions() {
			FirefoxOptions options = new FirefoxOptions();
			if (isHeadless()) {
				options.addArguments("-headless");
			}
			return options;
		}
	},
	IE {
		protected AbstractDriverOptions<?> createOptions() {
			return new InternetExplorerOptions();
		}
	},
	CHROME {
		protected AbstractDriverOptions<?> createOptions() {
			return chromiumArguments(new ChromeOptions());
		}
	},
	EDGE {
		protected AbstractDriverOptions<?> createOptions() {
			return chromiumArguments(new EdgeOptions());
		}
	};

	protected abstract AbstractDriverOptions<?> createOptions();

	/**
	 * The enum constant opens the sessions itself.
	 */
	public BrowserType getBrowser() {
		return this;
	}

	/**
	 * Opens a plain session on a started service, so quitting it leaves the shared service
	 * running.
	 */
	public RemoteWebDriver getWebDriver(DriverService service) {
		return new RemoteWebDriver(service.getUrl(), getOptions());
	}

	public RemoteWebDriver getWebDriver(URL remoteUrl) {
		return new RemoteWebDriver(remoteUrl, getOptions());
	}

	public AbstractDriverOptions<?> getOptions() {
		AbstractDriverOptions<?> options = createOptions();
		options.setUnhandledPromptBehaviour(UnexpectedAlertBehaviour
				.fromString(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Browser_Unexpected_Alert_Behaviour)));
		options.setImplicitWaitTimeout(getSeconds(GlobalConfigKey.Driver_Implicit_Timeout));
		options.setScriptTimeout(getSeconds(GlobalConfigKey.Driver_Script_Timeout));
		options.setPageLoadTimeout(getSeconds(GlobalConfigKey.Driver_PageLoad_Timeout));
		HttpArchiver.INSTANCE.getSeleniumProxy().ifPresent(options::setProxy);
		return options;
	}

	private static boolean isHeadless() {
		return Boolean.parseBoolean(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Browser_Headless));
	}

	private static Duration getSeconds(GlobalConfigKey key) {
		return Duration.ofSeconds(Long.parseLong(Config.GLOBAL.getGlobalParameter(key)));
	}

	/**
	 * Browser_Arguments holds extra arguments separated by spaces, such as --no-sandbox for a
	 * browser that runs as root. Loopback pages go through the archiver's proxy too. Without the
	 * "controlled by automated test software" bar, the page starts at the screen's top in
	 * fullscreen, as RobotActions expects.
	 */
	private static ChromiumOptions<?> chromiumArguments(ChromiumOptions<?> options) {
		options.setExperimentalOption("excludeSwitches", List.of("enable-automation"));
		if (isHeadless()) {
			options.addArguments("--headless=new");
		}
		String arguments = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Browser_Arguments).trim();
		if (!arguments.isEmpty()) {
			options.addArguments(arguments.split("\\s+"));
		}
		if (HttpArchiver.INSTANCE.getSeleniumProxy().isPresent()) {
			options.addArguments("--proxy-bypass-list=<-loopback>");
		}
		return options;
	}
}
