/*
 * Holds one test case result: its class and method, a numeric status, descriptive metadata, a
 * duration and attached evidence. Records and logs are generic. The same bean carries them as raw
 * text when posted and as structured lists when read back. Every setter returns this, so fields
 * can be set in a chain. The status stays a numeric code and is turned into CaseStatusEnum only on
 * request.
 */
package tech.quarevex.cah.dashboard.models;

import tech.quarevex.cah.dashboard.enums.CaseStatusEnum;

public class CaseResultBean<T1, T2> {

    private String cls;
    private String method;

    /**
     * The posting endpoint never sets this field. It builds the beans before any cycle id exists.
     */
    private Integer cycleId;

    /**
     * A code matched against CaseStatusEnum ids. It is null when the posted case had no status.
     */
    private Integer status;
    private String testIds;
    private String title;
    private String subModule;

    private Integer duration;
    private String description;

    private T1 records;
    private String clue;
    private T2 logs;
    private String screenshotBase64;

    public String getCls() {
        return cls;
    }

    /**
     * Keeps the text after the last dot, so a.b.LoginTest gives LoginTest. With no dot,
     * lastIndexOf returns -1 and the whole name is kept. cls must be set.
     */
    public String getShortCls() {
        int index = cls.lastIndexOf(".");

        return cls.substring(index + 1);
    }

    public CaseResultBean<T1, T2> setCls(String cls) {
        this.cls = cls;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public CaseResultBean<T1, T2> setMethod(String method) {
        this.method = method;
        return this;
    }

    public Integer getCycleId() {
        return cycleId;
    }

    public CaseResultBean<T1, T2> setCycleId(Integer cycleId) {
        this.cycleId = cycleId;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * status is unboxed to int for the lookup, so it must be non-null. An unmapped code such as 5
     * gives null.
     */
    public CaseStatusEnum getCaseStatusEnum() {

        return CaseStatusEnum.valueOfId(this.status);
    }

    public CaseResultBean<T1, T2> setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public String getTestIds() {
        return testIds;
    }

    public CaseResultBean<T1, T2> setTestIds(String testIds) {
        this.testIds = testIds;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CaseResultBean<T1, T2> setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubModule() {
        return subModule;
    }

    public CaseResultBean<T1, T2> setSubModule(String subModule) {
        this.subModule = subModule;
        return this;
    }

    public Integer getDuration() {
        return duration;
    }

    public CaseResultBean<T1, T2> setDuration(Integer duration) {
        this.duration = duration;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public CaseResultBean<T1, T2> setDescription(String description) {
        this.description = description;
        return this;
    }

    public T1 getRecords() {
        return records;
    }

    public CaseResultBean<T1, T2> setRecords(T1 records) {
        this.records = records;
        return this;
    }

    public String getClue() {
        return clue;
    }

    public CaseResultBean<T1, T2> setClue(String clue) {
        this.clue = clue;
        return this;
    }

    public T2 getLogs() {
        return logs;
    }

    public CaseResultBean<T1, T2> setLogs(T2 logs) {
        this.logs = logs;
        return this;
    }

    public String getScreenshotBase64() {
        return screenshotBase64;
    }

    public CaseResultBean<T1, T2> setScreenshotBase64(String screenshotBase64) {
        this.screenshotBase64 = screenshotBase64;
        return this;
    }
}
