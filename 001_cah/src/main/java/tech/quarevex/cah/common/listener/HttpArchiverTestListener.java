/*
 * Brackets each TestNG test with a named page on the HTTP archiving proxy, so recorded traffic is
 * grouped per test. A page opens when a test starts and ends in every finishing hook shown here.
 * When the archiver has no proxy server, each hook does nothing.
 */
package tech.quarevex.cah.common.listener;

import org.testng.ITestListener;
import org.testng.ITestResult;

import tech.quarevex.cah.common.monitors.HttpArchiver;

public class HttpArchiverTestListener implements ITestListener {

    @Override
    public void onTestStart(ITestResult result) {
        // The page name is the test's instance name and method name joined by a dot.
        HttpArchiver.INSTANCE.getProxyServer()
                .ifPresent(i -> i.newPage(result.getInstanceName() + "." + result.getName()));
    }

    @Override
    public void onTestSuccess(ITestResult result) {
        HttpArchiver.INSTANCE.getProxyServer()
                .ifPresent(i -> i.endPage());
    }

    @Override
    public void onTestFailure(ITestResult result) {
        // A failure closes the page the same way a success does, and the hooks below reuse this
        // path too.
        onTestSuccess(result);
    }

    @Override
    public void onTestSkipped(ITestResult result) {
        onTestSuccess(result);
    }

    @Override
    public void onTestFailedButWithinSuccessPercentage(ITestResult result) {
        onTestSuccess(result);
    }

    @Override
    public void onTestFailedWithTimeout(ITestResult result) {
        onTestSuccess(result);
    }

}
