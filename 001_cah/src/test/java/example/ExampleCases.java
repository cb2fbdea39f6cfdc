/*
 * Runs as module "example". getDriverStatus returns false, so CahListener takes no failure
 * screenshot here. login declares the "auto" provider, so CahListener opens the module's data
 * client before the class runs. checkout and receipt show how a retried failure and a dependent
 * skip are reported.
 */
package example;

import org.openqa.selenium.WebDriver;
import org.testng.annotations.Test;

import tech.quarevex.cah.ITest;
import tech.quarevex.cah.common.asserts.CahAssert;
import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.listener.RetryAnalyzer;
import tech.quarevex.cah.common.reports.Recorder;
import tech.quarevex.cah.common.reports.annotations.Description;
import tech.quarevex.cah.data.AutoDataProvider;
import tech.quarevex.cah.data.annotations.Secured;
import tech.quarevex.cah.support.StepManagement;
import tech.quarevex.cah.support.annotations.Step;

/**
 * The README's example: a module "example" without a browser, run by example-suite.xml.
 */
public class ExampleCases implements ITest {

	public interface Shop {
		@Step(description = "${0} logs in")
		boolean login(String user, String password);
	}

	public static class CornerShop implements Shop {
		public boolean login(String user, String password) {
			// Only the password decides the result; the user argument is ignored.
			return "s3cret".equals(password);
		}
	}

	/**
	 * Calls on shop pass through StepManagement's proxy, so each login is recorded as a step, and
	 * ${0} becomes the user argument.
	 */
	private Shop shop = new StepManagement<Shop>().getManagedInstance(Shop.class, new CornerShop());

	public String getModuleName() {
		return "example";
	}

	public boolean getDriverStatus() {
		return false;
	}

	public WebDriver getDriver() {
		return null;
	}

	@Description(testIDs = "EX-1", title = "Login as ${0}", submodule = "login")
	@Test(dataProvider = "auto", dataProviderClass = AutoDataProvider.class)
	public void login(String user, @Secured String password, int items) {
		// dataClient is set by CahListener.onBeforeClass only because this class has an "auto"
		// test, and it is closed after the class.
		Recorder.log("Shopping at " + AutoDataProvider.dataClient.getCommonData("shop"));
		CahAssert.assertTrue(shop.login(user, password), user + " is logged in");
		CahAssert.assertEquals(items > 0, true, "the cart holds items");
	}

	@Test(retryAnalyzer = RetryAnalyzer.class, description = "fails on every try, retried Retry_Count times")
	public void checkout() {
		CahAssert.assertEquals(Config.GLOBAL.getParameter("Project_Name"), "Another Shop", "project name");
	}

	/**
	 * Skipped when checkout fails. It never starts, so CahListener files an empty CONTEXT_LOG for
	 * it.
	 */
	@Test(dependsOnMethods = "checkout")
	public void receipt() {
	}
}
