/*
 * Runs two kinds of JSON checks for tests: validating a parsed document against a JSON Schema
 * file, and comparing an expected JSON tree with an actual one. Each check has a variant that
 * returns its findings and an assert variant that passes them to CahAssert. The assert variant
 * fails when the returned collection is non-empty. File comparison parses both files and hands the
 * trees to the recursive node comparison. That comparison reports every difference as a message
 * string instead of stopping at the first one.
 */
package tech.quarevex.cah.common.ws.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.ValueNode;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SpecVersion;
import com.networknt.schema.ValidationMessage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import tech.quarevex.cah.common.asserts.CahAssert;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.utils.Utilities;
import tech.quarevex.cah.support.annotations.Experimental;

public class JsonValidator {

	JsonNodeType nodeType = JsonNodeType.ARRAY;

	Logger logger = Logger.getLogger();

	public Set<ValidationMessage> verifySchema(SpecVersion.VersionFlag schemaVersion, Path jsonSchemaPath,
			JsonNode jsonDataRootNode) {
		logger.info("Starting to verify json schema(" + jsonSchemaPath.toString() + ")");
		// The schema is loaded from the file's URI on every call, using the given draft version.
		// The returned set is empty when the data conforms, and both this method and assertSchema
		// treat emptiness as the pass test.
		Set<ValidationMessage> errors = JsonSchemaFactory.getInstance(schemaVersion).getSchema(jsonSchemaPath.toUri())
				.validate(jsonDataRootNode);
		// Each violation is logged separately at error level before the one-line summary.
		errors.forEach(i -> logger.error("Json schema validation result: " + i.getMessage()));

		if (errors.isEmpty()) {
			logger.info("The schedma validation is good");
		} else {
			logger.info("The schedma validation is failed");
		}
		return errors;
	}

	public void assertSchema(SpecVersion.VersionFlag schemaVersion, Path jsonSchemaPath, JsonNode jsonDataRootNode) {

		Set<ValidationMessage> errors = verifySchema(schemaVersion, jsonSchemaPath, jsonDataRootNode);

		if (errors.isEmpty()) {
			// The assertTrue call can never fail; it only records a passing check that names the
			// schema file.
			CahAssert.assertTrue(true, "Json schema verification is good for " + jsonSchemaPath.getFileName());
		} else {
			CahAssert.fail("Json schema verification is failed as: " + errors);
		}
	}

	@Experimental
	public void assertJsonNodes(JsonNode expectedNode, JsonNode actualNode, boolean isOrderable) {
		List<String> errors = comparerJsonNodes(expectedNode, actualNode, isOrderable);

		if (errors.isEmpty()) {
			CahAssert.assertTrue(true, "Json nodes comparation is good");
		} else {
			CahAssert.fail("Json nodes comparation is failed as: " + errors);
		}

	}

	@Experimental
	public void assertJsonFiles(Path expectedJsonPath, Path actualJsonPath, boolean isOrderable) {

		List<String> errors = comparerJsonFiles(expectedJsonPath, actualJsonPath, isOrderable);

		if (errors.isEmpty()) {
			CahAssert.assertTrue(true, "Json files comparation is good for " + expectedJsonPath.getFileName() + " and "
					+ actualJsonPath.getFileName());
		} else {
			// Each difference is also printed to standard output before the assertion fails.
			errors.forEach(System.out::println);
			CahAssert.fail("Json files comparation is failed as: " + errors);
		}
	}

	@Experimental
	public List<String> comparerJsonFiles(Path expectedJsonPath, Path actualJsonPath, boolean isOrderable) {
		// Both files are parsed in full before any comparison starts.
		return comparerJsonNodes(Utilities.jsonUtility.readTree(expectedJsonPath.toFile()),
				Utilities.jsonUtility.readTree(actualJsonPath.toFile()), isOrderable);
	}

	@Experimental
	public List<String> comparerJsonNodes(JsonNode expectedNode, JsonNode actualNode, boolean isOrderable) {

		List<String> errors = new ArrayList<String>();

		// Which branch runs depends only on the expected node's type; the actual node is cast to
		// that same kind.
		if (expectedNode.isValueNode()) {
			compareValueNode((ValueNode) expectedNode, (ValueNode) actualNode).ifPresent(errors::add);
		}

		if (expectedNode.isArray()) {
			if (isOrderable) {
				compareArrayNodeInOrder((ArrayNode) expectedNode, (ArrayNode) actualNode).ifPresent(errors::add);
			} else {
				compareArrayNodeNoOrder((ArrayNode) expectedNode, (ArrayNode) actualNode).ifPresent(errors::add);
			}
		}

		if (expectedNode.isObject()) {
			// An object whose fields are all scalars is compared whole with equals, so an extra or
			// missing field in the actual object is reported as a single difference.
			if (isObjectNodeContainedValueNodeOnly((ObjectNode) expectedNode)) {
				compareObjectNodeContainedValueNodeOnly((ObjectNode) expectedNode, (ObjectNode) actualNode)
						.ifPresent(errors::add);

			} else {
				Iterator<Map.Entry<String, JsonNode>> iterator = expectedNode.fields();
				while (iterator.hasNext()) {
					Map.Entry<String, JsonNode> entry = iterator.next();
					// Only the expected object's keys are walked here, so extra keys in the actual
					// object are not reported at this level. path returns a missing node instead
					// of null when a key is absent. Example, unordered: expected {"a":1,"b":[1,2]}
					// against actual {"a":1,"b":[2,1],"c":3} yields no errors.
					errors.addAll(comparerJsonNodes(entry.getValue(), actualNode.path(entry.getKey()), isOrderable));
				}
			}
		}

		return errors;
	}

	private boolean isObjectNodeContainedValueNodeOnly(ObjectNode objectNode) {
		Iterator<Map.Entry<String, JsonNode>> iterator = objectNode.fields();

		while (iterator.hasNext()) {
			JsonNode node = iterator.next().getValue();
			// A single nested array or object is enough to send the parent object down the
			// field-by-field path.
			if (node.isArray() || node.isObject()) {
				return false;
			}
		}

		return true;
	}

	private Optional<String> compareValueNode(ValueNode expectedNode, ValueNode actualNode) {
		if (expectedNode.equals(actualNode)) {
			return Optional.empty();
		}

		return Optional.of("Value Nodes are different, Expected Node Value[" + expectedNode + "], Actual Node Value["
				+ actualNode + "]");
	}

	private Optional<String> compareObjectNodeContainedValueNodeOnly(ObjectNode expectedNode, ObjectNode actualNode) {
		if (expectedNode.equals(actualNode)) {
			return Optional.empty();
		}

		return Optional.of("Object Nodes are different, Expected Node[" + expectedNode + "], Actual Node[" + actualNode + "]");
	}

	private Optional<String> compareArrayNodeInOrder(ArrayNode expectedNode, ArrayNode actualNode) {
		// ArrayNode equality checks elements pairwise by position, so [1,2] and [2,1] differ here.
		if (expectedNode.equals(actualNode)) {
			return Optional.empty();
		}

		return Optional.of("Array Nodes are different in order, Expected Node[" + expectedNode + "], Actual Node["
				+ actualNode + "]");
	}

	private Optional<String> compareArrayNodeNoOrder(ArrayNode expectedNode, ArrayNode actualNode) {

		// Sizes are checked first because the set comparison below ignores how often an element
		// occurs.
		if (expectedNode.size() != actualNode.size()) {
			return Optional.of("Array Nodes are different with different size, Expected Node[" + expectedNode
					+ "], Actual Node[" + actualNode + "]");
		}

		Set<JsonNode> expectedNodeSet = new HashSet<>();
		Set<JsonNode> actualNodeSet = new HashSet<>();

		// Duplicates collapse in the sets, so [1,1,2] and [1,2,2] pass both checks. Elements are
		// matched with JsonNode equality, which keeps nested arrays order-sensitive.
		expectedNode.forEach(expectedNodeSet::add);
		actualNode.forEach(actualNodeSet::add);

		if (!expectedNodeSet.equals(actualNodeSet)) {
			return Optional.of("Array Nodes are different with no order(Nested Array is checked in order), Expected Node["
					+ expectedNode + "], Actual Node[" + actualNode + "]");
		}

		return Optional.empty();
	}

}
