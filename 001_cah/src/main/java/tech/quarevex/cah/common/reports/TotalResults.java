/*
 * Bundles the functional test result with the web API and web page performance results and with
 * two flags saying whether each performance monitor was enabled, so that all of it can be passed
 * around together. newInstance returns an empty holder, with null results and both flags false,
 * which is then filled through setters that return this for chaining.
 */
package tech.quarevex.cah.common.reports;

import tech.quarevex.cah.common.reports.perf.WebApiPerfResult;
import tech.quarevex.cah.common.reports.perf.WebPagePerfResult;

public class TotalResults {

    private TestResult testResult;

    private WebApiPerfResult webApiPerfResult;

    private WebPagePerfResult webPagePerfResult;

    /**
     * Only records the setting; nothing in this class checks it against whether webApiPerfResult
     * is set.
     */
    private boolean enabledWebapiPerfMonitor;

    private boolean enabledWebuiPerfMonitor;

    public static TotalResults newInstance() {
        return new TotalResults();
    }

    public TestResult getTestResult() {
        return testResult;
    }

    public TotalResults setTestResult(TestResult testResult) {
        this.testResult = testResult;
        return this;
    }

    public WebApiPerfResult getWebApiPerfResult() {
        return webApiPerfResult;
    }

    public TotalResults setWebApiPerfResult(WebApiPerfResult webApiPerfResult) {
        this.webApiPerfResult = webApiPerfResult;
        return this;
    }

    public WebPagePerfResult getWebPagePerfResult() {
        return webPagePerfResult;
    }

    public TotalResults setWebPagePerfResult(WebPagePerfResult webPagePerfResult) {
        this.webPagePerfResult = webPagePerfResult;
        return this;
    }

    public boolean isEnabledWebapiPerfMonitor() {
        return enabledWebapiPerfMonitor;
    }

    public TotalResults setEnabledWebapiPerfMonitor(boolean enabledWebapiPerfMonitor) {
        this.enabledWebapiPerfMonitor = enabledWebapiPerfMonitor;
        return this;
    }

    public boolean isEnabledWebuiPerfMonitor() {
        return enabledWebuiPerfMonitor;
    }

    public TotalResults setEnabledWebuiPerfMonitor(boolean enabledWebuiPerfMonitor) {
        this.enabledWebuiPerfMonitor = enabledWebuiPerfMonitor;
        return this;
    }
}
