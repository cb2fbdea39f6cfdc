/*
 * Holds one test cycle: its suite, module and environment, free-text comments, an execution time
 * and counts of cases by outcome. Setters return this so they can be chained. Two getters derive
 * display values: the execution time as text and the pass rate as a percentage. The counts are
 * plain fields that callers set; nothing here recomputes them.
 */
package tech.quarevex.cah.dashboard.models;

import java.sql.Timestamp;
import java.text.NumberFormat;

public class TestCycleBean {
    private Integer id;
    private String suite;
    private String module;
    private String environment;
    private String comments;

    /**
     * The create endpoint sets only suite, module and environment on this bean.
     */
    private Timestamp executionTime;
    private Integer totalDuration;
    private Integer totalCases;
    private Integer passedCases;
    private Integer failedCases;
    private Integer skippedCases;

    public Integer getId() {
        return id;
    }

    public TestCycleBean setId(Integer id) {

        this.id = id;
        return this;
    }

    public String getSuite() {
        return suite;
    }

    public TestCycleBean setSuite(String suite) {
        this.suite = suite;
        return this;
    }

    public String getModule() {
        return module;
    }

    public TestCycleBean setModule(String module) {
        this.module = module;
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    public TestCycleBean setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public String getComments() {
        return comments;
    }

    public TestCycleBean setComments(String comments) {
        this.comments = comments;
        return this;
    }

    public Timestamp getExecutionTime() {
        return executionTime;
    }

    /**
     * Uses Timestamp.toString, which gives the form yyyy-mm-dd hh:mm:ss.f with trailing fractional
     * zeros dropped. executionTime must be non-null.
     */
    public String getFormattedExecutionTime() {

        return this.executionTime.toString();
    }

    public TestCycleBean setExecutionTime(Timestamp executionTime) {

        this.executionTime = executionTime;
        return this;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public TestCycleBean setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
        return this;
    }

    public Integer getTotalCases() {
        return totalCases;
    }

    public TestCycleBean setTotalCases(Integer totalCases) {
        this.totalCases = totalCases;
        return this;
    }

    public Integer getPassedCases() {
        return passedCases;
    }

    public TestCycleBean setPassedCases(Integer passedCases) {
        this.passedCases = passedCases;
        return this;
    }

    public Integer getFailedCases() {
        return failedCases;
    }

    public TestCycleBean setFailedCases(Integer failedCases) {
        this.failedCases = failedCases;
        return this;
    }

    public Integer getSkippedCases() {
        return skippedCases;
    }

    public TestCycleBean setSkippedCases(Integer skippedCases) {
        this.skippedCases = skippedCases;
        return this;
    }

    /**
     * Uses the default locale's percent format with at most one fractional digit. For example, 7
     * passed of 9 gives 0.7778, shown as 77.8%. Zero total cases gives 0%. Both counts must be
     * set, since they are unboxed.
     */
    public String getPassRate() {
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMaximumFractionDigits(1);

        // The cast to double prevents integer division, which would turn 7/9 into 0.
        return percentInstance.format(this.totalCases == 0 ? 0 : (double) this.passedCases / this.totalCases);
    }

}
