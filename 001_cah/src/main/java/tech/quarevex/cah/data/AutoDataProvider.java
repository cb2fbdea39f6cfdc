/*
 * TestNG data provider named auto that hands off to dataClient for class cls; both static fields
 * must be set before TestNG calls it.
 */
package tech.quarevex.cah.data;

import java.lang.reflect.Method;

import org.testng.annotations.DataProvider;

public class AutoDataProvider {
	static public Class<?> cls;
	static public TestDataClient dataClient;

	@DataProvider(name = "auto")
	public static Object[][] provideData(Method m) throws Exception {
		return dataClient.getTestData(cls, m);
	}

}
