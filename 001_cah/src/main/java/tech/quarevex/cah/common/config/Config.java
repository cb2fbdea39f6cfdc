/*
 * Single GLOBAL configuration that reads global-config.properties through a ConfigHelper and falls
 * back to defaults bundled on the classpath when that lookup fails. The defaults are loaded once
 * in the enum constructor, so an unreadable defaults file fails class initialization.
 */
package tech.quarevex.cah.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public enum Config implements CahConfigurable {

	GLOBAL("global-config.properties");

	private ConfigHelper configHelper;

	private Properties defaultConfig;

	private Config(String configFileName) {
		configHelper = new ConfigHelper(configFileName);
		try (InputStream in = ClassLoader.getSystemResourceAsStream(ConstantsGlobal.INTERNAL_RESOURCE_ROOT_PATH + "default-config.properties")) {
			defaultConfig = new Properties();
			defaultConfig.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Error: Internal Default Config Properties is not available. Please check this address: "
					+ ConstantsGlobal.INTERNAL_RESOURCE_ROOT_PATH + "default-config.properties");
		}
	}

	public String getConfigFileName() {
		return configHelper.getConfigFileName();
	}

	public String getParameter(String key) {
		// Any failure triggers the fallback, including a missing global-config file; if the
		// defaults lack the key too, the original exception is rethrown.
		try {
			return configHelper.getParameter(key);
		} catch (Exception e) {
			/**
			 * 当key不存在的时候，采取默认的配置
			 */
			String value = defaultConfig.getProperty(key);
			if (value != null) {
				return value.trim();
			}
			throw e;
		}
	}

	public String getGlobalParameter(GlobalConfigKey globalConfigKey) {
		// The constant's name is used verbatim as the key, so Retry_Count is looked up as
		// "Retry_Count" in every source.
		return getParameter(globalConfigKey.name());
	}

}
