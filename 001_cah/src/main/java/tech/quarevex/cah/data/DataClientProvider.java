/*
 * Picks the test data client for a module from global config. The data type chooses the Excel or
 * JSON client, and the configured test environment is passed on.
 */
package tech.quarevex.cah.data;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.config.TestDataType;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.data.json.JsonClient;
import tech.quarevex.cah.data.xls.ExcelClient;

public class DataClientProvider {

	public static TestDataClient provide(String module) {
		// The configured type is upper-cased, so json matches JSON; a name that is not a
		// TestDataType constant makes valueOf throw before the branches below.
		TestDataType dataType=TestDataType.valueOf(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.TEST_DATA_TYPE).toUpperCase());
		String env=Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Test_Environment);
		if (dataType == TestDataType.XLS) {
			return ExcelClient.newInstance(module, env);
		} else if (dataType == TestDataType.JSON) {
			return JsonClient.newInstance(module,env);
		}
		Logger.getLogger().error("Test Data Type is not valid, please check it!");
		throw new RuntimeException("Invalid test data type in config: " + dataType);
	}

}
