/*
 * Holds one run's Web API performance figures for the reporters: module, suite, environment and
 * date labels, then a count, an average response time and an error rate for the total and for each
 * of GET, POST, PUT, DELETE and an Others group, plus the per-request sample list. Values are
 * stored raw and converted on read. The BySecond getters divide times by 1000 and round to four
 * places, and the WithPercentage getters turn a fraction into a percent string. Project name and
 * owner are not stored but are read from the global config on each call.
 */
package tech.quarevex.cah.common.reports.perf;

import java.text.DecimalFormat;
import java.util.List;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.utils.Utilities;

/**
 * No field is validated. With the no-argument constructor, counts start at 0, averages and rates
 * at 0.0, and the labels and sample list at null.
 */
public class WebApiPerfResult {
    private String module;
    private String suite;
    private String environment;
    private String date;
    /**
     * The total is its own field, and nothing here checks it against the sum of the per-method
     * counts.
     */
    private long totalCount;
    /**
     * Averages are held in thousandths of a second, as the BySecond getters divide them by 1000 to
     * reach seconds.
     */
    private double averageResTimeOfTotal;
    /**
     * Error rates are fractions, where 0.25 means 25 percent, because the percent patterns
     * multiply by 100 when formatting.
     */
    private double errRateOfTotal;
    private long getCount;
    private double averageResTimeOfGet;
    private double errRateOfGet;
    private long postCount;
    private double averageResTimeOfPost;
    private double errRateOfPost;
    private long putCount;
    private double averageResTimeOfPut;
    private double errRateOfPut;
    private long deleteCount;
    private double averageResTimeOfDelete;
    private double errRateOfDelete;
    private long othersCount;
    private double averageResTimeOfOthers;
    private double errRateOfOthers;
    private List<WebApiPerfSampleAnalysis> webApiPerfSamples;

    public WebApiPerfResult() {
    }

    /**
     * Parameters run in the same order as the fields: the four labels, then count, average and
     * error rate for total, GET, POST, PUT, DELETE and Others, then the samples.
     */
    public WebApiPerfResult(String module, String suite, String environment, String date, long totalCount, double averageResTimeOfTotal, double errRateOfTotal, long getCount, double averageResTimeOfGet, double errRateOfGet, long postCount, double averageResTimeOfPost, double errRateOfPost, long putCount, double averageResTimeOfPut, double errRateOfPut, long deleteCount, double averageResTimeOfDelete, double errRateOfDelete, long othersCount, double averageResTimeOfOthers, double errRateOfOthers, List<WebApiPerfSampleAnalysis> webApiPerfSamples) {
        this.module = module;
        this.suite = suite;
        this.environment = environment;
        this.date = date;
        this.totalCount = totalCount;
        this.averageResTimeOfTotal = averageResTimeOfTotal;
        this.errRateOfTotal = errRateOfTotal;
        this.getCount = getCount;
        this.averageResTimeOfGet = averageResTimeOfGet;
        this.errRateOfGet = errRateOfGet;
        this.postCount = postCount;
        this.averageResTimeOfPost = averageResTimeOfPost;
        this.errRateOfPost = errRateOfPost;
        this.putCount = putCount;
        this.averageResTimeOfPut = averageResTimeOfPut;
        this.errRateOfPut = errRateOfPut;
        this.deleteCount = deleteCount;
        this.averageResTimeOfDelete = averageResTimeOfDelete;
        this.errRateOfDelete = errRateOfDelete;
        this.othersCount = othersCount;
        this.averageResTimeOfOthers = averageResTimeOfOthers;
        this.errRateOfOthers = errRateOfOthers;
        this.webApiPerfSamples = webApiPerfSamples;
    }

    public String getModule() {
        return module;
    }

    /**
     * Each setter returns this, so a result can be built in one chained expression starting from
     * the empty constructor.
     */
    public WebApiPerfResult setModule(String module) {
        this.module = module;
        return this;
    }

    public String getSuite() {
        return suite;
    }

    public WebApiPerfResult setSuite(String suite) {
        this.suite = suite;
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    public WebApiPerfResult setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public String getDate() {
        return date;
    }

    public WebApiPerfResult setDate(String date) {
        this.date = date;
        return this;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public WebApiPerfResult setTotalCount(long totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public double getAverageResTimeOfTotal() {
        return averageResTimeOfTotal;
    }

    /**
     * Example: a stored 1234.5 becomes 1.2345 before rounding, and the helper is asked for 4
     * decimal places. The console summary's TOTAL row shows this value.
     */
    public double getAverageResTimeOfTotalBySecond() {
        return Utilities.mathUtility.round((averageResTimeOfTotal / 1000), 4);
    }

    public WebApiPerfResult setAverageResTimeOfTotal(double averageResTimeOfTotal) {
        this.averageResTimeOfTotal = averageResTimeOfTotal;
        return this;
    }

    public double getErrRateOfTotal() {
        return errRateOfTotal;
    }

    public String getErrRateOfTotalWithPercentage() {
        // The pattern multiplies by 100 and keeps at most one fraction digit, with DecimalFormat's
        // default half-even rounding. So 0.1234 prints as 12.3% and 0 as 0%. Total and GET use
        // this one-digit form, while POST, PUT, DELETE and Others use two.
        DecimalFormat decimalFormat = new DecimalFormat("##.#%");
        return decimalFormat.format(errRateOfTotal);
    }

    public WebApiPerfResult setErrRateOfTotal(double errRateOfTotal) {
        this.errRateOfTotal = errRateOfTotal;
        return this;
    }

    public long getGetCount() {
        return getCount;
    }

    public WebApiPerfResult setGetCount(long getCount) {
        this.getCount = getCount;
        return this;
    }

    public double getAverageResTimeOfGet() {
        return averageResTimeOfGet;
    }

    /**
     * Same conversion as the total: the stored GET average divided by 1000 and rounded to four
     * places.
     */
    public double getAverageResTimeOfGetBySecond() {
        return Utilities.mathUtility.round((averageResTimeOfGet / 1000), 4);
    }

    public WebApiPerfResult setAverageResTimeOfGet(double averageResTimeOfGet) {
        this.averageResTimeOfGet = averageResTimeOfGet;
        return this;
    }

    public double getErrRateOfGet() {
        return errRateOfGet;
    }

    public String getErrRateOfGetWithPercentage() {
        DecimalFormat decimalFormat = new DecimalFormat("##.#%");
        return decimalFormat.format(errRateOfGet);
    }

    public WebApiPerfResult setErrRateOfGet(double errRateOfGet) {
        this.errRateOfGet = errRateOfGet;
        return this;
    }

    public long getPostCount() {
        return postCount;
    }

    public WebApiPerfResult setPostCount(long postCount) {
        this.postCount = postCount;
        return this;
    }

    public double getAverageResTimeOfPost() {
        return averageResTimeOfPost;
    }

    public double getAverageResTimeOfPostBySecond() {
        return Utilities.mathUtility.round((averageResTimeOfPost / 1000), 4);
    }

    public WebApiPerfResult setAverageResTimeOfPost(double averageResTimeOfPost) {
        this.averageResTimeOfPost = averageResTimeOfPost;
        return this;
    }

    public double getErrRateOfPost() {
        return errRateOfPost;
    }

    public String getErrRateOfPostWithPercentage() {
        // Two fraction digits here, so 0.1234 prints as 12.34%. The integer part is not capped by
        // the pattern, so a rate of 1 prints as 100%.
        DecimalFormat decimalFormat = new DecimalFormat("##.##%");
        return decimalFormat.format(errRateOfPost);
    }

    public WebApiPerfResult setErrRateOfPost(double errRateOfPost) {
        this.errRateOfPost = errRateOfPost;
        return this;
    }

    public long getPutCount() {
        return putCount;
    }

    public WebApiPerfResult setPutCount(long putCount) {
        this.putCount = putCount;
        return this;
    }

    public double getAverageResTimeOfPut() {
        return averageResTimeOfPut;
    }

    public double getAverageResTimeOfPutBySecond() {
        return Utilities.mathUtility.round((averageResTimeOfPut / 1000), 4);
    }

    public WebApiPerfResult setAverageResTimeOfPut(double averageResTimeOfPut) {
        this.averageResTimeOfPut = averageResTimeOfPut;
        return this;
    }

    public double getErrRateOfPut() {
        return errRateOfPut;
    }

    public String getErrRateOfPutWithPercentage() {
        DecimalFormat decimalFormat = new DecimalFormat("##.##%");
        return decimalFormat.format(errRateOfPut);
    }

    public WebApiPerfResult setErrRateOfPut(double errRateOfPut) {
        this.errRateOfPut = errRateOfPut;
        return this;
    }

    public long getDeleteCount() {
        return deleteCount;
    }

    public WebApiPerfResult setDeleteCount(long deleteCount) {
        this.deleteCount = deleteCount;
        return this;
    }

    public double getAverageResTimeOfDelete() {
        return averageResTimeOfDelete;
    }

    public double getAverageResTimeOfDeleteBySecond() {
        return Utilities.mathUtility.round((averageResTimeOfDelete / 1000), 4);
    }

    public WebApiPerfResult setAverageResTimeOfDelete(double averageResTimeOfDelete) {
        this.averageResTimeOfDelete = averageResTimeOfDelete;
        return this;
    }

    public double getErrRateOfDelete() {
        return errRateOfDelete;
    }

    public String getErrRateOfDeleteWithPercentage() {
        DecimalFormat decimalFormat = new DecimalFormat("##.##%");
        return decimalFormat.format(errRateOfDelete);
    }

    public WebApiPerfResult setErrRateOfDelete(double errRateOfDelete) {
        this.errRateOfDelete = errRateOfDelete;
        return this;
    }

    public long getOthersCount() {
        return othersCount;
    }

    public WebApiPerfResult setOthersCount(long othersCount) {
        this.othersCount = othersCount;
        return this;
    }

    public double getAverageResTimeOfOthers() {
        return averageResTimeOfOthers;
    }

    public double getAverageResTimeOfOthersBySecond() {
        return Utilities.mathUtility.round((averageResTimeOfOthers / 1000), 4);
    }

    public WebApiPerfResult setAverageResTimeOfOthers(double averageResTimeOfOthers) {
        this.averageResTimeOfOthers = averageResTimeOfOthers;
        return this;
    }

    public double getErrRateOfOthers() {
        return errRateOfOthers;
    }

    public String getErrRateOfOthersWithPercentage() {
        DecimalFormat decimalFormat = new DecimalFormat("##.##%");
        return decimalFormat.format(errRateOfOthers);
    }

    public WebApiPerfResult setErrRateOfOthers(double errRateOfOthers) {
        this.errRateOfOthers = errRateOfOthers;
        return this;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in every
     * later report that reads this result.
     */
    public List<WebApiPerfSampleAnalysis> getWebApiPerfSamples() {
        return webApiPerfSamples;
    }

    public WebApiPerfResult setWebApiPerfSamples(List<WebApiPerfSampleAnalysis> webApiPerfSamples) {
        this.webApiPerfSamples = webApiPerfSamples;
        return this;
    }

    /**
     * Looked up in the global config on every call rather than stored, so a report sees the
     * setting as it is when the report reads it.
     */
    public String getProjectName() {
        return Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name);
    }

    /**
     * Same lookup for the owner setting.
     */
    public String getProjectOwner() {
        return Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Owner);
    }
}
