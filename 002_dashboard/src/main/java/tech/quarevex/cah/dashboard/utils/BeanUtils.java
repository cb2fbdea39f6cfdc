/*
 * Converts a test case result bean between its stored form, where logs and records are JSON array
 * strings, and its in-memory form, where logs are a list of strings and records are a list of
 * maps. Both directions copy the scalar fields unchanged through the bean's chained setters. They
 * re-encode only the two JSON-backed fields with Jackson and turn any failure into an unchecked
 * exception.
 */
package tech.quarevex.cah.dashboard.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.quarevex.cah.dashboard.models.CaseResultBean;

public class BeanUtils {
    /**
     * Parses the two JSON text fields of a stored result. Each field has its own try block, so the
     * error message names the field that failed.
     */
    public static CaseResultBean<List<Map<String, Object>>, List<String>> transformCaseResultBeanFromDB(
            CaseResultBean<String, String> caseResult) {
        CaseResultBean<List<Map<String, Object>>, List<String>> newCaseResult = new CaseResultBean<>();
        // A new mapper is built on every call, so nothing is shared between calls.
        ObjectMapper objectMapper = new ObjectMapper();
        newCaseResult
                .setCls(caseResult.getCls())
                .setMethod(caseResult.getMethod())
                .setCycleId(caseResult.getCycleId())
                .setStatus(caseResult.getStatus())
                .setTestIds(caseResult.getTestIds())
                .setTitle(caseResult.getTitle())
                .setSubModule(caseResult.getSubModule())
                .setDescription(caseResult.getDescription())
                .setDuration(caseResult.getDuration())
                .setClue(caseResult.getClue())
                .setScreenshotBase64(caseResult.getScreenshotBase64());
        try {
            // The text must hold a JSON array; an object or a scalar fails the cast and falls into
            // the catch below.
            ArrayNode logsArray = (ArrayNode) objectMapper.readTree(caseResult.getLogs());
            List<String> logs = new ArrayList<>();
            for (JsonNode node : logsArray) {
                // asText keeps string values as they are and renders numbers and booleans as text,
                // so ["a",1,true] becomes "a", "1", "true".
                logs.add(node.asText());
            }
            newCaseResult.setLogs(logs);
        } catch (Exception e) {
            e.printStackTrace();
            // The caught exception is only printed, not attached, so its cause appears only in the
            // printed stack trace.
            throw new RuntimeException("Failed to transform logs from String to List<String>");
        }
        try {
            // Records follow the same rule as logs and must be a JSON array.
            ArrayNode recordsArray = (ArrayNode) objectMapper.readTree(caseResult.getRecords());
            List<Map<String, Object>> records = new ArrayList<>();
            for (JsonNode node : recordsArray) {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = objectMapper.convertValue(node, Map.class);
                records.add(result);
            }
            newCaseResult.setRecords(records);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to transform records from String to List<Map<String, Object>>");
        }
        return newCaseResult;
    }

    /**
     * Serializes logs and records back to JSON text for storage, the reverse of the method above.
     */
    public static CaseResultBean<String, String> transformCaseResultBeanToDB(
            CaseResultBean<List<Map<String, Object>>, List<String>> caseResult) {
        CaseResultBean<String, String> newCaseResult = new CaseResultBean<>();
        ObjectMapper objectMapper = new ObjectMapper();
        newCaseResult
                .setCls(caseResult.getCls())
                .setMethod(caseResult.getMethod())
                .setCycleId(caseResult.getCycleId())
                .setStatus(caseResult.getStatus())
                .setTestIds(caseResult.getTestIds())
                .setTitle(caseResult.getTitle())
                .setSubModule(caseResult.getSubModule())
                .setDescription(caseResult.getDescription())
                .setDuration(caseResult.getDuration())
                .setClue(caseResult.getClue())
                .setScreenshotBase64(caseResult.getScreenshotBase64());
        try {
            // A null list is written as the text null, which the method above rejects because it
            // is not an array.
            String logsString = objectMapper.writeValueAsString(caseResult.getLogs());
            newCaseResult.setLogs(logsString);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to transform logs from List<String> to String");
        }
        try {
            // Every map value must be a type Jackson can serialize; any other value fails here.
            String recordsString = objectMapper.writeValueAsString(caseResult.getRecords());
            newCaseResult.setRecords(recordsString);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to transform records from <List<Map<String, Object>> to String");
        }
        return newCaseResult;
    }
}
