package tech.quarevex.cah.common.config;

/**
 * Reads parameters for a single named configuration file.
 */
public class ConfigHelper implements CahConfigurable {

	/**
	 * The file is reloaded on every getParameter call, not cached.
	 */
	private String configFileName;

	public ConfigHelper(String configFileName) {
		this.configFileName = configFileName;
	}

	public String getConfigFileName() {
		return this.configFileName;
	}

}
