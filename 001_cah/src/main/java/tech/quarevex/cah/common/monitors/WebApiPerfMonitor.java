/*
 * Shared collector of WebApiPerf rows that records only while switched on. Rows accumulate in one
 * list in call order, and this class never clears them.
 */
package tech.quarevex.cah.common.monitors;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>WebApiPerfMonitor:</b> Singleton class
 * <p>
 *   - Monitor web api performance. <br>
 * </p>
 */
public class WebApiPerfMonitor {
    public static final WebApiPerfMonitor INSTANCE = new WebApiPerfMonitor();
    /**
     * Starts off, so rows offered before setEnable(true) are dropped without notice.
     */
    private boolean enable = false;
    private List<WebApiPerf> perfDataStore = new ArrayList<>();

    private WebApiPerfMonitor() {

    }

    public void addWebApiPerfRowData(String httpMethod, String httpPath, boolean isSuccessful, int httpResponseStatus, long httpResponseTime) {
        if (enable) {
            perfDataStore.add(new WebApiPerf(httpMethod, httpPath, isSuccessful, httpResponseStatus, httpResponseTime));
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public WebApiPerfMonitor setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /**
     * Returns the field itself, so callers see rows added later and can change the stored list.
     */
    public List<WebApiPerf> getPerfDataStore() {
        return perfDataStore;
    }
}
