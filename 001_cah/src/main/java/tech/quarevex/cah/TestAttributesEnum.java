package tech.quarevex.cah;

import org.testng.ITestResult;

/**
 * Values kept on each TestNG test result as attributes named after the constants.
 */
public enum TestAttributesEnum {

	/**
	 * The log lines printed while the test method ran.
	 */
	CONTEXT_LOG;

	public Object getTestAttributeValue(ITestResult result) {
		return result.getAttribute(name());
	}

	public void setTestAttributeValue(ITestResult result, Object value) {
		result.setAttribute(name(), value);
	}
}
