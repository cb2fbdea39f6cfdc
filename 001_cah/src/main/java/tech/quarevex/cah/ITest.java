package tech.quarevex.cah;

import org.openqa.selenium.WebDriver;

/**
 * Implemented by every test class that the library runs and reports.
 */
public interface ITest {

	/**
	 * The module whose test data and reports this class belongs to.
	 */
	String getModuleName();

	/**
	 * True while the class holds a live driver.
	 */
	boolean getDriverStatus();

	WebDriver getDriver();
}
