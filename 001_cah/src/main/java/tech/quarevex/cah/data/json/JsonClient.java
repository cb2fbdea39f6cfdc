/*
 * Serves test data from one JSON file per module and environment, parsed once into a tree when the
 * client is built. Named common values come from the common object. Each test method's rows come
 * from an array under tests, keyed by class name and then method name. Each cell is converted to
 * the declared type of the matching supported parameter, and @Secured strings are decrypted.
 */
package tech.quarevex.cah.data.json;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import tech.quarevex.cah.common.config.CahDirectories;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.data.AbstractTestDataClient;
import tech.quarevex.cah.data.SupportedParameterTypeEnum;
import tech.quarevex.cah.data.TransformableTestDataBean;
import tech.quarevex.cah.data.annotations.Secured;

public class JsonClient extends AbstractTestDataClient {

	private String commonPath = "common";
	private String testRootPath = "tests";
	private Path moduleDataPath;
	private Path moduleEnvDataPath;
	
	private String jsonFilePath;
	private JsonNode root;
	
	/**
	 * Fails fast when the file is absent or parses to null, so every later lookup can assume root
	 * is set.
	 */
	private JsonClient(String jsonFilePath) {
		if (!Files.exists(Paths.get(jsonFilePath))) {
			logger.error("Json data file is not existing on path: " +  jsonFilePath);
			throw new RuntimeException("Json Data file is not existing on path: " +  jsonFilePath);
		}
		this.jsonFilePath = jsonFilePath;
		root=Utilities.jsonUtility.readTree(new File(jsonFilePath));
		if (root == null) {
			throw new RuntimeException("Failed to parse json data file by path: " + jsonFilePath);
		}
	}

	public static JsonClient newInstance(String moduleName,String envName) {
		Path moduleDataPath= CahDirectories.INSTANCE.getData().resolve("json").resolve(moduleName);
		Path moduleEnvDataPath= moduleDataPath.resolve(envName);
		Path  jsonFilePath= moduleEnvDataPath.resolve(moduleName+"@"+envName+".json");
		JsonClient client=new JsonClient(jsonFilePath.toString());
		client.moduleDataPath=moduleDataPath;
		client.moduleEnvDataPath=moduleEnvDataPath;
		return client;
	}
	
	/**
	 * Nothing to release, because the constructor already read the whole file into root.
	 */
	@Override
	public void close() {
		
	}

	@Override
	public Path getModuleDataPath() {
		return this.moduleDataPath;
	}

	@Override
	public Path getModuleEnvDataPath() {
		return this.moduleEnvDataPath;
	}

	@Override
	public String getCommonData(String dataName) {
		// path() never returns null, so a missing name gives a missing node whose text is an empty
		// string.
		JsonNode node = root.path(commonPath).path(dataName);
		return node.asText();
	}

	@Override
	public String getSecuredCommonData(String dataName) {
		return Utilities.securityUtility.decrypt(getCommonData(dataName));
	}

	@Override
	public Object[][] getTestData(Class<?> cls, Method method) {
		logger.debug("Fetch test data from " + jsonFilePath.replace('\\', '/') + ", Class Node: "
				+ cls.getSimpleName() + " or " + cls.getName() + ", Test Node: " + method.getName());
		Object[][] tableData = null;
		// The simple class name is tried first, then the fully qualified name. A node that is
		// absent, null or not an array under both keys raises an error.
		JsonNode testNode =root.path(testRootPath).path(cls.getSimpleName()).path(method.getName());
		if (testNode.isMissingNode() || testNode.isNull() || !testNode.isArray()) {
			testNode = root.path(testRootPath).path(cls.getName()).path(method.getName());
			if (testNode.isMissingNode() || testNode.isNull() || !testNode.isArray()) {
				logger.error("Test Data is missing for " + cls.getSimpleName() + "." + method.getName() + " or "
						+ cls.getName() + "." + method.getName());
				logger.error("Test node should be an array");
				throw new RuntimeException("Test Data is missing for " + cls.getSimpleName() + "." + method.getName()
						+ " or " + cls.getName() + "." + method.getName());
			}
		}
		int rows=testNode.size();
		// The column count comes from the first row only. Each later row must have at least that
		// many elements or iterator.next() throws, and extra elements are ignored. With no rows,
		// path(0) is missing and cols is zero.
		int cols=testNode.path(0).size();
		var parameters = SupportedParameterTypeEnum.getSupportedParameters(method);
		// Only supported parameters count, so a method taking (String, int) needs rows like
		// ["bob", 30], which become {"bob", 30}.
		if (parameters.size()!=cols) {
			throw new RuntimeException("Real parameters sizes are not matched with json table data columns, please check test: "+cls.getName() + "." + method.getName());
		}
		
		tableData=new Object[rows][cols];
		for (int i=0;i<rows;i++) {
			var iterator=testNode.path(i).elements();
			for (int j=0;j<cols;j++) {
				tableData[i][j]=convertTypeFromJson(parameters.get(j),iterator.next());
			}
		}
		
		return tableData;
	}


	private Object convertTypeFromJson(Parameter p, JsonNode node) {
		boolean isSecured=p.isAnnotationPresent(Secured.class);
		// Checks run in order and the first match wins. Every non-String type rejects @Secured, so
		// only String values are ever decrypted.
		if (Utilities.classUtility.isBooleanType(p)) {
			if (isSecured) {
				throw new RuntimeException("Boolean type is not supported by annotation @Secured, please change to String type");
			}
			return node.asBoolean();
		}
		if (Utilities.classUtility.isShortType(p)) {
			if (isSecured) {
				throw new RuntimeException("Short type is not supported by annotation @Secured, please change to String type");
			}
			// asInt gives 0 for text that is not numeric, and the cast keeps the low 16 bits, so
			// 70000 becomes 4464.
			return (short) node.asInt();
		}
		if (Utilities.classUtility.isIntegerType(p)) {
			if (isSecured) {
				throw new RuntimeException("Integer type is not supported by annotation @Secured, please change to String type");
			}
			return node.asInt();
		}
		if (Utilities.classUtility.isLongType(p)) {
			if (isSecured) {
				throw new RuntimeException("Long type is not supported by annotation @Secured, please change to String type");
			}
			return node.asLong();
		}
		if (Utilities.classUtility.isFloatType(p)) {
			if (isSecured) {
				throw new RuntimeException("Float type is not supported by annotation @Secured, please change to String type");
			}
			// Read as a double and then narrowed, so precision beyond float is lost.
			return (float)node.asDouble();
		}
		if (Utilities.classUtility.isDoubleType(p)) {
			if (isSecured) {
				throw new RuntimeException("Double type is not supported by annotation @Secured, please change to String type");
			}
			return node.asDouble();
		}
		if (p.getType().equals(JsonNode.class)) {
			if (isSecured) {
				throw new RuntimeException("JsonNode type is not supported by annotation @Secured");
			}
			return node;
		}
		if (Utilities.classUtility.containsInterface(p.getType(), TransformableTestDataBean.class)) {
			if (isSecured) {
				throw new RuntimeException("TransformableTestDataBean type is not supported by annotation @Secured, please customize transformTestData() to deal with secured data");
			}
			try {
				// A throwaway instance made through the no-arg constructor parses the cell's JSON
				// text and returns the real bean. A missing constructor or a parse failure is
				// rethrown as a RuntimeException.
				return ((TransformableTestDataBean) p.getType().getDeclaredConstructor().newInstance()).transformTestData(node.toString());
			}catch(Exception e) {
				e.printStackTrace();
				logger.error("Failed to get test data bean: " + p.getType().getName());
				logger.error(e.getMessage());
				throw new  RuntimeException("Failed to get test data bean: " + p.getType().getName());
			}
		}
		if (p.getType().equals(String.class)) {
			if (isSecured) {
				return Utilities.securityUtility.decrypt(node.asText());
			}else {
				return node.asText();
			}
		}
		logger.warn("Failed to deal with unknown parameter type: " + p.getParameterizedType().getTypeName());
		throw new RuntimeException("Failed to deal with unknown parameter type: " + p.getParameterizedType().getTypeName());
	}
}
