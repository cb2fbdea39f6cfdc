package tech.quarevex.cah.common.browser;

import java.net.URL;
import java.time.Duration;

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
	 * Loopback pages go through the archiver's proxy too. Browser_No_Sandbox is for browsers that
	 * run as root, as in containers.
	 */
	private static ChromiumOptions<?> chromiumArguments(ChromiumOptions<?> options) {
		if (isHeadless()) {
			options.addArguments("--headless=new");
		}
		if (Boolean.parseBoolean(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Browser_No_Sandbox))) {
			options.addArguments("--no-sandbox");
		}
		if (HttpArchiver.INSTANCE.getSeleniumProxy().isPresent()) {
			options.addArguments("--proxy-bypass-list=<-loopback>");
		}
		return options;
	}
}
