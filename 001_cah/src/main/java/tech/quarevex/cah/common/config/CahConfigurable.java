/*
 * Resolves a named setting by checking environment variables, then JVM system properties, then a
 * properties file named by getConfigFileName in the configured directory, and returns the first
 * hit trimmed. Implementers only supply the file name. The file is reopened on every lookup that
 * gets that far.
 */
package tech.quarevex.cah.common.config;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import tech.quarevex.cah.common.utils.Utilities;

public interface CahConfigurable {

	default String getParameter(String key) {
		Map<String, String> envMap = System.getenv();
		Properties systemProperties = System.getProperties();
		String value;

		value = envMap.get(key);
		if (value != null) {
			return value.trim();
		}

		value = systemProperties.getProperty(key);
		if (value != null) {
			return value.trim();
		}

		// not from environment or java vm arguments, then read from configure
		// properties
		Path configPath = CahDirectories.INSTANCE.getConfig().resolve(getConfigFileName());
		Properties configFile = new Properties();

		try (FileInputStream in = new FileInputStream(configPath.toFile())) {
			configFile.load(in);
		} catch (Exception e) {
			e.printStackTrace();
			// This step is reached only when the environment and system properties lack the key,
			// so keys set there work even without a config file.
			throw new RuntimeException(
					"Error: Configure Properties is not available. Please check this address: " + configPath);
		}

		value = configFile.getProperty(key);
		if (value != null) {
			return value.trim();
		}

		throw new RuntimeException("The config key " + key
				+ " is not existing in Environment Varibles, Java VM properties, Configure Properties!");
	}

	default String getSecuredParameter(String key) {
		// The encrypted value may come from any of the three sources that getParameter checks.
		return Utilities.securityUtility.decrypt(getParameter(key));
	}

	String getConfigFileName();
}
