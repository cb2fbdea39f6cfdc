/*
 * Covers assorted helpers: CahClassLoader, image comparison and editing, JSON schema validation
 * and tree comparison, the Guice module, RetryAnalyzer, StateManager, and the bean, enum, math and
 * resource utilities. Each test builds its own inputs, such as class bytes read from the classpath
 * and images or schema files in temp directories. The Retry_Count property is cleared in finally
 * and the cart state is removed at the end, so nothing set here carries into later tests.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotSame;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.networknt.schema.SpecVersion;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.testng.ITestResult;
import org.testng.Reporter;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.clschef.CahClassLoader;
import tech.quarevex.cah.common.driver.ReusedRemoteDriverPool;
import tech.quarevex.cah.common.listener.RetryAnalyzer;
import tech.quarevex.cah.common.state.StateManager;
import tech.quarevex.cah.common.utils.BeanUtility;
import tech.quarevex.cah.common.utils.EnumUtility;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.common.ws.json.JsonValidator;
import tech.quarevex.cah.guice.DefaultModule;

public class HelpersTest {

	/**
	 * A public nested class, so its compiled bytes can be read as HelpersTest$Loaded.class and
	 * defined a second time by another loader.
	 */
	public static class Loaded {
	}

	@Test
	public void classLoaderDefinesAClassFromBytes() throws Exception {
		String name = Loaded.class.getName();
		byte[] bytes;
		try (InputStream in = Loaded.class.getResourceAsStream("HelpersTest$Loaded.class")) {
			bytes = in.readAllBytes();
		}
		CahClassLoader loader = new CahClassLoader();
		assertTrue(loader.addClass(name, bytes));
		Class<?> cls = loader.loadClass(name);
		// A class's identity includes its defining loader. The class from CahClassLoader is
		// therefore a different Class object from Loaded.class, although both have the same name.
		assertEquals(cls.getClassLoader(), loader);
		assertNotSame(cls, Loaded.class);
		assertEquals(loader.getClassStatus(name), CahClassLoader.ClassStatus.LOADED);
	}

	@Test
	public void imageComparerFindsAChangedPixel() throws Exception {
		Path dir = Files.createTempDirectory("images");
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		File expected = dir.resolve("expected.png").toFile();
		ImageIO.write(image, "png", expected);
		StringBuilder message = new StringBuilder();
		// A file compared with itself must match. The diff file is null because no diff is
		// expected.
		assertTrue(Utilities.imageUtility.imageComparer(expected, expected, null, 0, 0, message));
		// On an all-black 20x10 image, one white pixel gives exactly one unmatched pixel. The
		// message must report that count, and the comparer must write the diff file.
		image.setRGB(5, 5, 0xFFFFFF);
		File actual = dir.resolve("actual.png").toFile();
		ImageIO.write(image, "png", actual);
		File diff = dir.resolve("diff.png").toFile();
		message = new StringBuilder();
		assertFalse(Utilities.imageUtility.imageComparer(expected, actual, diff, 0, 0, message));
		assertTrue(message.toString().contains("Real unmatch pixel number is 1"), message.toString());
		assertTrue(diff.exists());
		// the colour distance is per channel: one unit of red and of green is a distance of 1
		image.setRGB(5, 5, 0x010100);
		ImageIO.write(image, "png", actual);
		// 0x010100 differs from black by one unit each in red and green. With the colour argument
		// at 1 it still matches, where a summed distance of 2 would not.
		assertTrue(Utilities.imageUtility.imageComparer(expected, actual, null, 1, 0, new StringBuilder()));
		// grey with alpha decodes to a custom image type
		ColorModel grey = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		File greyFile = dir.resolve("grey.png").toFile();
		// The comparer must still accept the custom type: the grey file compared with itself
		// matches.
		ImageIO.write(new BufferedImage(grey, grey.createCompatibleWritableRaster(4, 4), false, null), "png", greyFile);
		assertTrue(Utilities.imageUtility.imageComparer(greyFile, greyFile, null, 0, 0, new StringBuilder()));
	}

	@Test
	public void jsonValidatorChecksSchemaAndFindsDifferences() throws Exception {
		Path schema = Files.writeString(Files.createTempFile("schema", ".json"),
				"{\"type\":\"object\",\"required\":[\"id\"],\"properties\":{\"id\":{\"type\":\"integer\"}}}");
		JsonValidator validator = new JsonValidator();
		// The schema needs an integer id, so {"id":1} gives no errors and {"id":"x"} gives exactly
		// one.
		assertTrue(validator.verifySchema(SpecVersion.VersionFlag.V7, schema, Utilities.jsonUtility.readTree("{\"id\":1}")).isEmpty());
		assertEquals(validator.verifySchema(SpecVersion.VersionFlag.V7, schema, Utilities.jsonUtility.readTree("{\"id\":\"x\"}")).size(), 1);
		JsonNode expected = Utilities.jsonUtility.readTree("{\"a\":{\"b\":[1,2]},\"c\":\"x\"}");
		assertTrue(validator.comparerJsonNodes(expected, expected, true).isEmpty());
		// The only difference sits inside a nested array (2 against 3), and the comparer must
		// still report it.
		assertFalse(validator.comparerJsonNodes(expected, Utilities.jsonUtility.readTree("{\"a\":{\"b\":[1,3]},\"c\":\"x\"}"), true).isEmpty());
	}

	/**
	 * An enum with a public field that BeanUtility and EnumUtility look up by field name and
	 * value.
	 */
	public enum Fruit {
		APPLE("a1"), PEAR("p2");

		public final String sku;

		Fruit(String sku) {
			this.sku = sku;
		}
	}

	@Test
	public void guiceModuleRetryAnalyzerAndStateManager() {
		Injector injector = Guice.createInjector(new DefaultModule());
		// DefaultModule must hand out the pool's singleton INSTANCE, not a new object.
		assertSame(injector.getInstance(ReusedRemoteDriverPool.class), ReusedRemoteDriverPool.INSTANCE);
		System.setProperty("Retry_Count", "2");
		try {
			RetryAnalyzer analyzer = new RetryAnalyzer();
			ITestResult result = Reporter.getCurrentTestResult();
			// With Retry_Count at 2, the same analyzer allows two retries of the current result
			// and refuses the third.
			assertTrue(analyzer.retry(result));
			assertTrue(analyzer.retry(result));
			assertFalse(analyzer.retry(result));
		} finally {
			System.clearProperty("Retry_Count");
		}
		// Each StateManager call returns the stored value. Once the entry is removed, the lookup
		// gives null.
		StateManager.setState("cart", 3);
		assertEquals(StateManager.getState("cart"), 3);
		assertEquals(StateManager.removeState("cart"), 3);
		assertNull(StateManager.getState("cart"));
	}

	@Test
	public void beanEnumMathAndImageUtilities() throws Exception {
		List<Fruit> fruits = List.of(Fruit.APPLE, Fruit.PEAR);
		assertEquals(BeanUtility.INSTANCE.fetchByBeanField(fruits, "sku", "p2"), Fruit.PEAR);
		assertFalse(BeanUtility.INSTANCE.fetchOptionalByBeanFields(fruits, Map.of("sku", "zz")).isPresent());
		assertEquals(EnumUtility.INSTANCE.fetchByEnumField(Fruit.class, "sku", "a1"), Fruit.APPLE);
		// round(3.14159, 2) gives 3.14, and 0.5 converts to "50%".
		assertEquals(Utilities.mathUtility.round(3.14159, 2), 3.14);
		assertEquals(Utilities.mathUtility.convertPercentage(0.5), "50%");
		BufferedImage top = new BufferedImage(10, 4, BufferedImage.TYPE_INT_RGB);
		// Stacking a 10x4 image on a 10x6 image of the same width gives a height of 4 + 6 = 10. A
		// 5x3 crop of the result is 5 wide.
		BufferedImage merged = Utilities.imageUtility.mergeImagesBySameWidth(List.of(top, new BufferedImage(10, 6, BufferedImage.TYPE_INT_RGB)));
		assertEquals(merged.getHeight(), 10);
		assertEquals(Utilities.imageUtility.cropImage(merged, new java.awt.Rectangle(2, 2, 5, 3)).getWidth(), 5);
		assertTrue(Utilities.resourceUtility.readResouceAsProperties("tech/quarevex/cah/resources/default-config.properties").get()
				.containsKey("Log_Level"));
		// A resource that doesn't exist yields an empty Optional rather than an exception.
		assertFalse(Utilities.resourceUtility.readResouceAsProperties("tech/quarevex/cah/resources/absent.properties").isPresent());
	}
}
