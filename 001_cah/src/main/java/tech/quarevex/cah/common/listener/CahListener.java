package tech.quarevex.cah.common.listener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.OutputType;
import org.testng.IClassListener;
import org.testng.IExecutionListener;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestClass;
import org.testng.ITestListener;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;
import org.testng.annotations.Test;

import tech.quarevex.cah.ITest;
import tech.quarevex.cah.TestAttributesEnum;
import tech.quarevex.cah.common.browser.actions.DriverActions;
import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.monitors.HttpArchiver;
import tech.quarevex.cah.common.monitors.MonitorType;
import tech.quarevex.cah.common.monitors.WebApiPerfMonitor;
import tech.quarevex.cah.common.monitors.WebPagePerfMonitor;
import tech.quarevex.cah.common.tuple.Pair;
import tech.quarevex.cah.data.AutoDataProvider;
import tech.quarevex.cah.data.DataClientProvider;

/**
 * Joins the library to a TestNG run; TestNG loads it through
 * META-INF/services/org.testng.ITestNGListener. It switches on the selected monitors, feeds the
 * "auto" data provider per test class, keeps each test's log lines as CONTEXT_LOG and takes the
 * failure screenshots the reporters read.
 */
public class CahListener implements IExecutionListener, ISuiteListener, IClassListener, ITestListener {

	private Logger logger = Logger.getLogger();

	private ITestResult bufferedResult;

	@Override
	public void onStart(ISuite suite) {
		List<MonitorType> monitors = MonitorType.getSelectedMonitorTypes();
		WebApiPerfMonitor.INSTANCE.setEnable(monitors.contains(MonitorType.Web_API_Perf_Monitor));
		WebPagePerfMonitor.INSTANCE.setEnable(monitors.contains(MonitorType.Web_UI_Perf_Monitor));
		HttpArchiver.INSTANCE.getProxyServer().ifPresent(proxy -> proxy.newHar(suite.getName()));
	}

	@Override
	public void onFinish(ISuite suite) {
		HttpArchiver.INSTANCE.getProxyServer().ifPresent(proxy -> {
			File har = CahDirectories.INSTANCE.getCurrentReports().resolve(suite.getName() + ".har").toFile();
			try {
				proxy.getHar().writeTo(har);
				logger.info("HTTP archive is written: " + har);
			} catch (IOException e) {
				logger.error("Failed to write the HTTP archive: " + har);
				e.printStackTrace();
			}
		});
	}

	/**
	 * The archiver's one proxy serves every suite of the run, so it stops only when the run ends.
	 */
	@Override
	public void onExecutionFinish() {
		HttpArchiver.INSTANCE.getProxyServer().ifPresent(proxy -> proxy.stop());
	}

	/**
	 * Only a class with a test method on the "auto" data provider needs its module's data file.
	 */
	@Override
	public void onBeforeClass(ITestClass testClass) {
		Object[] instances = testClass.getInstances(false);
		if (instances.length == 0 || !(instances[0] instanceof ITest)) {
			return;
		}
		for (ITestNGMethod method : testClass.getTestMethods()) {
			Test test = method.getConstructorOrMethod().getMethod().getAnnotation(Test.class);
			if (test != null && test.dataProvider().equals("auto")) {
				AutoDataProvider.cls = testClass.getRealClass();
				AutoDataProvider.dataClient = DataClientProvider.provide(((ITest) instances[0]).getModuleName());
				return;
			}
		}
	}

	@Override
	public void onAfterClass(ITestClass testClass) {
		if (AutoDataProvider.dataClient != null && testClass.getRealClass().equals(AutoDataProvider.cls)) {
			AutoDataProvider.dataClient.close();
			AutoDataProvider.dataClient = null;
		}
	}

	@Override
	public synchronized void onTestStart(ITestResult result) {
		logger.startBuffer();
		bufferedResult = result;
	}

	@Override
	public void onTestSuccess(ITestResult result) {
		keepLogs(result);
	}

	@Override
	public void onTestFailure(ITestResult result) {
		if (result.getInstance() instanceof ITest && ((ITest) result.getInstance()).getDriverStatus()) {
			try {
				Pair<byte[], String> screenshot = new DriverActions(((ITest) result.getInstance()).getDriver())
						.takeScreenshot(OutputType.BYTES, OutputType.BASE64);
				Files.write(CahDirectories.INSTANCE.getScreenshotPngPath(result), screenshot.getFirst());
				Files.writeString(CahDirectories.INSTANCE.getScreenshotBase64Path(result), screenshot.getSecond());
			} catch (Exception e) {
				logger.warn("Failed to take the failure screenshot: " + e.getMessage());
			}
		}
		keepLogs(result);
	}

	@Override
	public void onTestSkipped(ITestResult result) {
		keepLogs(result);
	}

	@Override
	public void onTestFailedButWithinSuccessPercentage(ITestResult result) {
		keepLogs(result);
	}

	/**
	 * A test that never started, such as one skipped for a failed dependency, keeps no lines.
	 */
	private synchronized void keepLogs(ITestResult result) {
		List<String> logs = new ArrayList<>();
		if (result == bufferedResult) {
			logs = logger.getLogBuffer();
			logger.stopBuffer();
			bufferedResult = null;
		}
		TestAttributesEnum.CONTEXT_LOG.setTestAttributeValue(result, logs);
	}
}
