/*
 * Contract for a test data source: it supplies data rows for a test method, named common values in
 * plain or decrypted form, module data paths and file lookups.
 */
package tech.quarevex.cah.data;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Optional;

public interface TestDataClient {
	
	public Object[][] getTestData(Class<?> cls, Method method);
	
	public String getCommonData(String dataName);
	
	public String getSecuredCommonData(String dataName);

	public String SEPARATOR = ":<=>:";

	public void close();

	public Path getModuleDataPath();

	public Path getModuleEnvDataPath();

	public Optional<Path> findTemplate(String templateFileName);

	public Optional<Path> findFile(String fileName);

}
