/*
 * Lets TestNG re-run a failed test up to a configured number of times, logging each retry as a
 * warning.
 */
package tech.quarevex.cah.common.listener;

import org.testng.IRetryAnalyzer;
import org.testng.ITestResult;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.log.Logger;

public class RetryAnalyzer implements IRetryAnalyzer {

    Logger logger = Logger.getLogger();
    private int retryCount = 0;
    /**
     * Read from the global Retry_Count setting; parseInt throws if the value is missing or not a
     * number.
     */
    private int maxRetryCount = Integer
            .parseInt(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Retry_Count));

    @Override
    public boolean retry(ITestResult result) {

        // With a limit of 2, the first two calls return true and the third returns false.
        if (retryCount < maxRetryCount) {

            retryCount++;

            logger.warn("Test(" + result.getInstanceName() + "::" + result.getName() + ") is retried with "
                    + retryCount + " time(s).");
            return true;

        }

        return false;

    }

}
