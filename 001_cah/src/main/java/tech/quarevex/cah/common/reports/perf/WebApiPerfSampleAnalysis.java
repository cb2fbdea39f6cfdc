/*
 * Holds the figures for one HTTP method and path pair: the request count, the average, maximum and
 * minimum response times, and the error rate. Times are stored raw, and the BySecond getters
 * divide them by 1000 and round to four places. The error rate is a fraction shown as a percent
 * with up to two fraction digits. Samples order by average response time.
 */
package tech.quarevex.cah.common.reports.perf;

import java.text.DecimalFormat;

import tech.quarevex.cah.common.utils.Utilities;

public class WebApiPerfSampleAnalysis implements Comparable<WebApiPerfSampleAnalysis> {
    private String httpPath;
    private String httpMethod;
    private long count;
    private double averageResTime;
    private double maxResTime;
    private double minResTime;
    private double errRate;

    public WebApiPerfSampleAnalysis() {
    }

    /**
     * Method comes before path in the arguments, the reverse of the field order above.
     */
    public WebApiPerfSampleAnalysis(String httpMethod, String httpPath, long count, double averageResTime, double maxResTime, double minResTime, double errRate) {
        this.httpMethod = httpMethod;
        this.httpPath = httpPath;
        this.count = count;
        this.averageResTime = averageResTime;
        this.maxResTime = maxResTime;
        this.minResTime = minResTime;
        this.errRate = errRate;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public WebApiPerfSampleAnalysis setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public WebApiPerfSampleAnalysis setHttpPath(String httpPath) {
        this.httpPath = httpPath;
        return this;
    }

    public long getCount() {
        return count;
    }

    public WebApiPerfSampleAnalysis setCount(long count) {
        this.count = count;
        return this;
    }

    public double getAverageResTime() {
        return averageResTime;
    }

    /**
     * For example, a stored 250 gives 0.25 seconds. Maximum and minimum use the same conversion.
     */
    public double getAverageResTimeBySecond() {
        return Utilities.mathUtility.round((averageResTime / 1000), 4);
    }

    public WebApiPerfSampleAnalysis setAverageResTime(double averageResTime) {
        this.averageResTime = averageResTime;
        return this;
    }

    public double getMaxResTime() {
        return maxResTime;
    }

    public double getMaxResTimeBySecond() {
        return Utilities.mathUtility.round((maxResTime / 1000), 4);
    }

    public WebApiPerfSampleAnalysis setMaxResTime(double maxResTime) {
        this.maxResTime = maxResTime;
        return this;
    }

    public double getMinResTime() {
        return minResTime;
    }

    public double getMinResTimeBySecond() {
        return Utilities.mathUtility.round((minResTime / 1000), 4);
    }

    public WebApiPerfSampleAnalysis setMinResTime(double minResTime) {
        this.minResTime = minResTime;
        return this;
    }

    public double getErrRate() {
        return errRate;
    }

    public String getErrRateWithPercentage() {
        // Multiplies by 100 and keeps up to two fraction digits, so 0.05 prints as 5% and 0.1234
        // as 12.34%.
        DecimalFormat decimalFormat = new DecimalFormat("##.##%");
        return decimalFormat.format(errRate);
    }

    public WebApiPerfSampleAnalysis setErrRate(double errRate) {
        this.errRate = errRate;
        return this;
    }

    @Override
    public int compareTo(WebApiPerfSampleAnalysis wps) {
        if (this.averageResTime == wps.averageResTime) {
            return 0;
        } else if (this.averageResTime > wps.averageResTime) {
            return 1;
        } else {
            return -1;
        }
    }
}
