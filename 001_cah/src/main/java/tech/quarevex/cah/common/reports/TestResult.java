/*
 * Holds one run's results for a module, suite and environment, with its case and failure lists,
 * and derives report figures from them. The counts, rates, face code, total duration and
 * slowest-ten list are all recomputed from caseResults on every call, so that list must be set
 * before any of them is used. Project name and owner are read from global config rather than from
 * instance state. Failures are linked to cases only by matching class and method.
 */
package tech.quarevex.cah.common.reports;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;

public class TestResult {

    private String module;

    private String suite;

    private String environment;

    /**
     * Kept as a Date and turned into text only by getDate, so it must be set before that call.
     */
    private Date date;

    private List<CaseResult> caseResults;

    private List<FailureResult> failureResults;

    public TestResult(String module, String suite, String environment, Date date,
        List<CaseResult> caseResults, List<FailureResult> failureResults) {
        this.module = module;
        this.suite = suite;
        this.environment = environment;
        this.date = date;
        this.caseResults = caseResults;
        this.failureResults = failureResults;
    }

    public TestResult() {
    }

    public String getModule() {
        return module;
    }

    public TestResult setModule(String module) {
        this.module = module;
        return this;
    }

    public String getSuite() {
        return suite;
    }

    public TestResult setSuite(String suite) {
        this.suite = suite;
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    public TestResult setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default time zone and a 24-hour clock.
     */
    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public TestResult setDate(Date date) {
        this.date = date;
        return this;
    }

    public List<CaseResult> getCaseResults() {
        return caseResults;
    }

    public TestResult setCaseResults(List<CaseResult> caseResults) {
        this.caseResults = caseResults;
        return this;
    }

    public List<FailureResult> getFailureResults() {
        return failureResults;
    }

    public void setFailureResults(List<FailureResult> failureResults) {
        this.failureResults = failureResults;
    }

    public long getTotalCaseNum() {
        return caseResults.size();
    }

    /**
     * Each case needs a non-null status, because equals is called on it; the failed and skipped
     * counts work the same way.
     */
    public long getPassedCaseNum() {
        return caseResults.stream()
            .filter(i -> i.getStatus().equals(CaseResult.StatusEnum.PASSED))
            .count();
    }

    public long getFailedCaseNum() {
        return caseResults.stream()
            .filter(i -> i.getStatus().equals(CaseResult.StatusEnum.FAILED))
            .count();
    }

    public long getSkippedCaseNum() {
        return caseResults.stream()
            .filter(i -> i.getStatus().equals(CaseResult.StatusEnum.SKIPPED))
            .count();
    }

    /**
     * Adds the durations into a long, in whatever unit CaseResult uses; an empty list gives 0.
     */
    public long getTotalDuration() {
        long totalDuration = 0L;
        for(CaseResult c : caseResults) {
            totalDuration += c.getDuration();  
        }
        return totalDuration;
    }

    //0: pass rate above 99%
    //1: pass rate above 80%
    //2: otherwise
    public int getTestResultsFace() {
        // The float ratio is compared with strict greater-than. 199 of 200 gives 0.995 and returns
        // 0, 180 of 200 gives 0.9 and returns 1, and 150 of 200 gives 0.75 and returns 2. With no
        // cases the ratio is 0/0, which is NaN, so both tests fail and 2 is returned.
        float f = (float)(getPassedCaseNum()) / getTotalCaseNum();
        if(f > 0.99)
            return 0;
        if(f > 0.8)
            return 1;
        return 2;
    }

    public String getPassedRate() {
        // The "#%" pattern scales by 100 and shows a whole percent, so 2 passed of 3 gives "67%".
        DecimalFormat df = new DecimalFormat("#%");
        return df.format((float)(getPassedCaseNum()) / getTotalCaseNum());
    }

    public String getFailedRate() {
        DecimalFormat df = new DecimalFormat("#%");
        return df.format((float)(getFailedCaseNum()) / getTotalCaseNum());
    }

    public String getSkippedRate() {
        DecimalFormat df = new DecimalFormat("#%");
        return df.format((float)(getSkippedCaseNum()) / getTotalCaseNum());
    }

    public Optional<FailureResult> findFailedResultByCaseResult(CaseResult cr) {
        // Returns the first failure with the same class and method, or empty if there is none; the
        // case's class must be non-null, because equals is called on it.
        return failureResults.stream()
            .filter(i -> cr.getCls().equals(i.getCls()) && cr.getMethod().equals(i.getMethod()))
            .findFirst();
    }

    public String getProjectName() {
        return Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name);
    }

    public String getProjectOwner() {
        return Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Owner);
    }

    public List<CaseResult> getTop10CaseswithTimeConsuming() {
        // Sorts a copy, so caseResults keeps its order; the longest duration comes first and the
        // result holds at most ten cases.
        List<CaseResult> topCrList = new ArrayList<>(caseResults);
        topCrList.sort((t1, t2) -> (int) (t2.getDuration() - t1.getDuration()));
        if (topCrList.size() > 10) {
            return topCrList.subList(0, 10);
        } else {
            return topCrList;
        }
    }
}
