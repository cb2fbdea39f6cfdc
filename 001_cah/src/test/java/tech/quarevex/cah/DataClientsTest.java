/*
 * Drives the test data clients that DataClientProvider builds over JSON and Excel files, and the
 * properties client. The empty methods in the class serve only as signatures: getTestData reads
 * their parameter types to convert the rows of the "data" files, and the columns must match those
 * parameters. The client helper picks the backend through the TEST_DATA_TYPE system property, and
 * Test_Environment selects which data@ file is read.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.testng.annotations.Test;

import tech.quarevex.cah.data.DataClientProvider;
import tech.quarevex.cah.data.TestDataClient;
import tech.quarevex.cah.data.TransformableListDataBean;
import tech.quarevex.cah.data.TransformableMapDataBean;
import tech.quarevex.cah.data.annotations.Secured;
import tech.quarevex.cah.data.properties.PropertiesClient;

public class DataClientsTest {

	/**
	 * Signatures whose rows the data files hold.
	 */
	void jsonRows(String name, int count, double price, Boolean member, @Secured String token, JsonNode extra,
			TransformableListDataBean tags, TransformableMapDataBean attributes) {
	}

	/**
	 * Two String parameters that the data file's columns don't match, so getTestData must reject
	 * them with a "not matched" message.
	 */
	void mismatched(String a, String b) {
	}

	void excelRows(String item, int quantity, @Secured String token) {
	}

	/**
	 * Finds the method by name alone so callers need not give parameter types. The names in this
	 * class are unique, so the first match is the right one.
	 */
	private Method method(String name) {
		for (Method m : getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				return m;
			}
		}
		throw new IllegalArgumentException(name);
	}

	private TestDataClient client(String type) {
		// The property is needed only while provide builds the client. It is cleared in finally so
		// it can't leak into other tests.
		System.setProperty("TEST_DATA_TYPE", type);
		try {
			return DataClientProvider.provide("data");
		} finally {
			System.clearProperty("TEST_DATA_TYPE");
		}
	}

	@Test
	public void jsonRowsOfEveryParameterType() {
		TestDataClient client = client("json");
		// Only the first row is checked. row[4] shows that a @Secured parameter is decrypted, and
		// rows 6 and 7 show list and map columns wrapped in the Transformable beans.
		Object[] row = client.getTestData(getClass(), method("jsonRows"))[0];
		assertEquals(row[0], "ann");
		assertEquals(row[1], 3);
		assertEquals(row[2], 2.5);
		assertEquals(row[3], true);
		assertEquals(row[4], "s3cret");
		assertEquals(((JsonNode) row[5]).get("k").asText(), "v");
		assertEquals(((TransformableListDataBean) row[6]).getList(), List.of("a", "b"));
		assertEquals(((TransformableMapDataBean) row[7]).getDataModel(), Map.of("x", "1"));
		assertEquals(client.getCommonData("site"), "shop");
		assertEquals(client.getSecuredCommonData("token"), "s3cret");
		client.close();
	}

	@Test
	public void jsonTemplatesAndFilesPreferTheEnvironmentFolder() throws Exception {
		// "JSON" in upper case selects the same backend as "json" above.
		TestDataClient client = client("JSON");
		// mail.ftl exists in both the environment folder and the module folder, and the
		// environment copy wins. note.ftl exists only in the module folder, and none.ftl exists in
		// neither, so it yields an empty Optional.
		assertEquals(Files.readString(client.findTemplate("mail.ftl").get()).trim(), "env template");
		assertEquals(Files.readString(client.findTemplate("note.ftl").get()).trim(), "module only");
		assertTrue(client.findTemplate("none.ftl").isEmpty());
		assertTrue(client.findFile("data@qa.json").isPresent());
	}

	@Test
	public void columnsMustMatchTheParameters() {
		RuntimeException e = expectThrows(RuntimeException.class, () -> client("JSON").getTestData(getClass(), method("mismatched")));
		assertTrue(e.getMessage().contains("not matched"), e.getMessage());
	}

	@Test
	public void missingDataFileIsReported() {
		System.setProperty("Test_Environment", "nowhere");
		try {
			RuntimeException e = expectThrows(RuntimeException.class, () -> client("JSON"));
			assertTrue(e.getMessage().contains("data@nowhere.json"), e.getMessage());
		} finally {
			System.clearProperty("Test_Environment");
		}
	}

	@Test
	public void excelRowsAndCommonData() {
		TestDataClient client = client("XLS");
		Object[][] rows = client.getTestData(getClass(), method("excelRows"));
		assertEquals(rows.length, 2);
		// TestNG compares arrays element by element. The secured token column is decrypted in both
		// rows.
		assertEquals(rows[0], new Object[] { "pen", 2, "s3cret" });
		assertEquals(rows[1], new Object[] { "ink", 5, "s3cret" });
		assertEquals(client.getCommonData("currency"), "EUR");
		assertEquals(client.getSecuredCommonData("token"), "s3cret");
		// A missing common key yields null, not an exception.
		assertNull(client.getCommonData("absent"));
		client.close();
	}

	@Test
	public void propertiesRoundTrip() throws Exception {
		Path file = Files.createTempDirectory("props").resolve("saved.properties");
		// saveValue returns the client, so calls chain. A second instance then re-reads the file
		// to show that the values reached the disk.
		PropertiesClient.newInstance(file.toString()).saveValue("user", "ann").saveValue("role", "admin");
		PropertiesClient reread = PropertiesClient.newInstance(file.toString());
		assertEquals(reread.getValue("user"), "ann");
		assertEquals(reread.getValue("role"), "admin");
		reread.delete();
		assertTrue(Files.notExists(file));
		// After delete, a fresh client on the same path starts empty instead of failing.
		assertNull(PropertiesClient.newInstance(file.toString()).getValue("user"));
	}
}
