/*
 * Record of one timed web API call: method, path, success flag, status code and response time, as
 * stored by WebApiPerfMonitor.
 */
package tech.quarevex.cah.common.monitors;

public class WebApiPerf {
    private String httpMethod;
    private String httpPath;
    private boolean successful;
    private int httpResponseStatus;
    /**
     * Kept as a long exactly as passed in; this class fixes no time unit.
     */
    private long httpResponseTime;

    public WebApiPerf(String httpMethod, String httpPath, boolean successful, int httpResponseStatus, long httpResponseTime) {
        this.httpMethod = httpMethod;
        this.httpPath = httpPath;
        // Stored apart from the status code, and nothing here derives one from the other, so a 200
        // may still be recorded as unsuccessful.
        this.successful = successful;
        this.httpResponseStatus = httpResponseStatus;
        this.httpResponseTime = httpResponseTime;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    /**
     * Each setter returns this so updates can be chained, for example
     * setHttpMethod("GET").setHttpResponseStatus(200).
     */
    public WebApiPerf setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public WebApiPerf setHttpPath(String httpPath) {
        this.httpPath = httpPath;
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public WebApiPerf setSuccessful(boolean isSuccessful) {
        this.successful = isSuccessful;
        return this;
    }

    public int getHttpResponseStatus() {
        return httpResponseStatus;
    }

    public WebApiPerf setHttpResponseStatus(int httpResponseStatus) {
        this.httpResponseStatus = httpResponseStatus;
        return this;
    }

    public long getHttpResponseTime() {
        return httpResponseTime;
    }

    public WebApiPerf setHttpResponseTime(long httpResponseTime) {
        this.httpResponseTime = httpResponseTime;
        return this;
    }
}
