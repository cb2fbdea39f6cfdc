/*
 * Carries one test case in the form sent to the aggregation service, serialized to JSON by Jackson
 * through the getters. DefaultPublisher fills every field from a CaseResult through the
 * all-arguments constructor, and the setters allow later edits.
 */
package tech.quarevex.cah.common.reports.aggregation;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CaseResult4Aggregation {
    /**
     * The JSON key is "class", which is a reserved word in Java and so cannot be used as a field
     * name.
     */
    @JsonProperty("class")
    private String cls;
    private String method;
    /**
     * Holds the numeric id taken from the case's status enum, not the status name.
     */
    private int status;
    /**
     * Stored as a single string, as CaseResult produces it; like the other annotated fields, it
     * gets a snake_case JSON key.
     */
    @JsonProperty("test_ids")
    private String testIds;

    private String title;
    @JsonProperty("sub_module")
    private String subModule;
    private long duration;
    private String description;

    /**
     * The format depends on the dashboard type: line-separated notes for BOOTSTRAP, and JSON text
     * of the record maps for VUE_VUETIFY.
     */
    private String records;
    private String clue;
    /**
     * Holds coloured HTML log lines for BOOTSTRAP and JSON text of the logs for VUE_VUETIFY; for
     * VUE_VUETIFY it is an empty string if encoding failed.
     */
    private String logs;
    /**
     * Image data as text, with its header prefix, as produced by CaseResult.
     */
    @JsonProperty("screenshot_base64")
    private String screenshotBase64;

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTestIds() {
        return testIds;
    }

    public void setTestIds(String testIds) {
        this.testIds = testIds;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubModule() {
        return subModule;
    }

    public void setSubModule(String subModule) {
        this.subModule = subModule;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecords() {
        return records;
    }

    public void setRecords(String records) {
        this.records = records;
    }

    public String getClue() {
        return clue;
    }

    public void setClue(String clue) {
        this.clue = clue;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public String getScreenshotBase64() {
        return screenshotBase64;
    }

    public void setScreenshotBase64(String screenshotBase64) {
        this.screenshotBase64 = screenshotBase64;
    }

    public CaseResult4Aggregation(String cls, String method, int status, String testIds, String title, String subModule, long duration, String description, String records, String clue, String logs, String screenshotBase64) {
        this.cls = cls;
        this.method = method;
        this.status = status;
        this.testIds = testIds;
        this.title = title;
        this.subModule = subModule;
        this.duration = duration;
        this.description = description;
        this.records = records;
        this.clue = clue;
        this.logs = logs;
        this.screenshotBase64 = screenshotBase64;
    }
}
