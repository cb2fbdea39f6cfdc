package tech.quarevex.cah.common.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import tech.quarevex.cah.common.log.Logger;

/**
 * The utility to deal with the json tree read from file or string.
 * 
 *
 */
public class JsonUtility {

    public static final JsonUtility INSTANCE = new JsonUtility();

    private Logger logger = Logger.getLogger();

    /**
     * The one mapper is shared through INSTANCE, so settings changed via getMapper affect every
     * later read.
     */
    private ObjectMapper mapper = new ObjectMapper();

    private JsonUtility() {
    }

    /**
     * Get {@link ObjectMapper} initially to use it based on user needs.
     * 
     * @return
     */
    public ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * Get the json node tree by provided the json content.
     * 
     * @param content
     * @return
     */
    public JsonNode readTree(String content) {
        try {
            // A parse failure returns null instead of throwing, so callers must check for null.
            return mapper.readTree(content);
        } catch (IOException e) {
            logger.error("Failed to read the json contents");
            logger.debug("Json content ==>  " + content);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get the json node tree by provided the json file.
     * 
     * @param file
     * @return
     */
    public JsonNode readTree(File file) {
        try {
            return mapper.readTree(file);
        } catch (IOException e) {
            logger.error("Failed to read the json from file: " + file.getAbsolutePath());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Check whether the json node tree object actually has value.
     * 
     * @param node
     * @return
     */
    public boolean isNodeHasValue(JsonNode node) {
        // A null node throws NullPointerException.
        if (node.isMissingNode()) {
            return false;
        }
        // isValueNode treats JSON null as a value, hence this separate check. Objects and arrays
        // fail the check below.
        if (node.isNull()) {
            return false;
        }
        if (!node.isValueNode()) {
            return false;
        }
        return true;
    }

    /**
     * Check whether the json node tree object actually has a non empty string
     * value.
     * 
     * @param node
     * @return
     */
    public boolean isNodeHasStringValue(JsonNode node) {
        if (!isNodeHasValue(node)) {
            return false;
        }
        // Numbers and booleans have non-empty text, so they pass too. Only the empty string fails.
        return node.asText().isEmpty() ? false : true;
    }
}
