package tech.quarevex.cah.common.ws;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Parser of a response's JSON body, which is null when the body is not JSON.
 */
public class JsonParser {

    private final JsonNode root;

    public JsonParser(JsonNode root) {
        this.root = root;
    }
}
