/*
 * Collects browser page performance, one record per page load, while switched on. On each call it
 * gets the performance entries as a JSON array from JsActions.getPagePerformance. It parses the
 * navigation entry and the resource entries, drops resources with a duration of zero or less, and
 * then calls clearResourcesPerformanceTiming. A reading that matches the latest stored navigation
 * adds its resources to that record; otherwise a new WebPagePerf is appended. All state lives in
 * one list kept in capture order and shared by every user of INSTANCE.
 */
package tech.quarevex.cah.common.monitors;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.openqa.selenium.WebDriver;

import tech.quarevex.cah.common.browser.actions.JsActions;
import tech.quarevex.cah.common.log.Logger;

/**
 * <b>WebPagePerfMonitor:</b> Singleton class
 * <p>
 *   - Monitor web page performance. <br>
 * </p>
 */
public class WebPagePerfMonitor {
    public static final WebPagePerfMonitor INSTANCE = new WebPagePerfMonitor();
    private Logger logger = Logger.getLogger();
    /**
     * Off by default; addWebPagePerfRowData returns at once until setEnable(true) is called.
     */
    private boolean enable = false;
    private List<WebPagePerf> perfDataStore = new ArrayList<>();

    private WebPagePerfMonitor() {}

    public void addWebPagePerfRowData(WebDriver driver) {
        if (!enable) {
            return;
        }
        // Any exception from the driver or the parsing is logged and swallowed, so a failed
        // capture does not end the caller's run. A failure before loading stores nothing, while a
        // failure while clearing leaves the just-stored data in place.
        try {
            JsActions jsActions = new JsActions(driver);
            JsonNode jsonNode = jsActions.getPagePerformance();
            loadWebPagePerfRowData(jsonNode);
            // Reached only after a successful load, so when parsing throws, the browser's timings
            // are not cleared.
            jsActions.clearResourcesPerformanceTiming();
        } catch (Exception e) {
            logger.error("Failed to add Web Page Perf Row Data");
            e.printStackTrace();
        }
    }

    private void loadWebPagePerfRowData(JsonNode jsonNode) {
        // A non-array result, or an array with no navigation entry, is ignored without logging.
        if (jsonNode.isArray()) {
            Optional<WebPageNavigationPerf> optionalNavPerf = parseNavigationNode(findNavigationNode((ArrayNode) jsonNode));
            if (optionalNavPerf.isPresent()) {
                List<WebPageResourcePerf> resourcesPerf = filterResources(parseResourceNodes(findResourceNodes((ArrayNode) jsonNode)));
                // The first capture always starts a new record.
                if (perfDataStore.isEmpty()) {
                    perfDataStore.add(new WebPagePerf()
                            .setNavigationPerf(optionalNavPerf.get())
                            .setResourcesPerf(resourcesPerf)
                    );
                    return;
                }

                // Only the latest record is compared, so going back to an earlier page opens a new
                // record instead of merging into the old one.
                WebPagePerf lastPagePerf = perfDataStore.get(perfDataStore.size() - 1);
                if (isNavigationChanged(lastPagePerf.getNavigationPerf(), optionalNavPerf.get())) {
                    perfDataStore.add(new WebPagePerf()
                            .setNavigationPerf(optionalNavPerf.get())
                            .setResourcesPerf(resourcesPerf)
                    );
                } else {
                    // Same navigation, so the new resources join the existing list. No duplicate
                    // filtering is done, so an entry seen on two calls is stored twice.
                    lastPagePerf.getResourcesPerf().addAll(resourcesPerf);
                }
            }
        }
    }

    /**
     * Returns true at the first of six values that differs, checked in order. For example, if the
     * name matches but duration is 1498.0 before and 1520.3 now, it returns true without looking
     * further; if all six match exactly, it returns false.
     */
    private boolean isNavigationChanged(WebPageNavigationPerf last, WebPageNavigationPerf current) {
        if (!last.getName().equals(current.getName())) {
            return true;
        }

        if (Double.compare(last.getDuration(), current.getDuration()) != 0) {
            return true;
        }

        if (Double.compare(last.getFetchStart(), current.getFetchStart()) != 0) {
            return true;
        }

        if (Double.compare(last.getConnectEnd(), current.getConnectEnd()) != 0) {
            return true;
        }

        if (Double.compare(last.getResponseEnd(), current.getResponseEnd()) != 0) {
            return true;
        }

        if (Double.compare(last.getDomComplete(), current.getDomComplete()) != 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns the first entry whose entryType is navigation, or null if there is none;
     * parseNavigationNode turns that null into empty.
     */
    private JsonNode findNavigationNode(ArrayNode arrayNode) {
        for (JsonNode node: arrayNode) {
            if (node.path("entryType").asText().equals(WebPageNavigationPerf.ENTRY_TYPE)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Each field is read by property name through path, which yields a missing node for an absent
     * key. An absent number therefore becomes 0 and an absent name a string, instead of throwing.
     */
    private Optional<WebPageNavigationPerf> parseNavigationNode(JsonNode node) {
        if (node == null) {
            return Optional.empty();
        }

        return Optional.of(new WebPageNavigationPerf()
                .setName(node.path("name").asText())
                .setDuration(node.path("duration").asDouble())
                .setStartTime(node.path("startTime").asDouble())
                .setRedirectStart(node.path("redirectStart").asDouble())
                .setRedirectEnd(node.path("redirectEnd").asDouble())
                .setFetchStart(node.path("fetchStart").asDouble())
                .setDomainLookupStart(node.path("domainLookupStart").asDouble())
                .setDomainLookupEnd(node.path("domainLookupEnd").asDouble())
                .setConnectStart(node.path("connectStart").asDouble())
                .setConnectEnd(node.path("connectEnd").asDouble())
                .setRequestStart(node.path("requestStart").asDouble())
                .setResponseStart(node.path("responseStart").asDouble())
                .setResponseEnd(node.path("responseEnd").asDouble())
                .setDomInteractive(node.path("domInteractive").asDouble())
                .setDomContentLoadedEventStart(node.path("domContentLoadedEventStart").asDouble())
                .setDomContentLoadedEventEnd(node.path("domContentLoadedEventEnd").asDouble())
                .setDomComplete(node.path("domComplete").asDouble())
                .setLoadEventStart(node.path("loadEventStart").asDouble())
                .setLoadEventEnd(node.path("loadEventEnd").asDouble())
                .setTransferSize(node.path("transferSize").asInt())
        );
    }

    /**
     * Keeps every entry whose entryType is resource, in array order.
     */
    private List<JsonNode> findResourceNodes(ArrayNode arrayNode) {
        List<JsonNode> resources = new ArrayList<>();
        for (JsonNode node: arrayNode) {
            if (node.path("entryType").asText().equals(WebPageResourcePerf.ENTRY_TYPE)) {
                resources.add(node);
            }
        }
        return resources;
    }

    /**
     * Drops entries whose duration is 0 or less and keeps order. For example, durations 12.5, 0.0
     * and 3.1 keep two entries.
     */
    private List<WebPageResourcePerf> filterResources(List<WebPageResourcePerf> resourcesPerf) {
        return resourcesPerf.stream().filter(i -> i.getDuration() > 0).collect(Collectors.toList());
    }

    /**
     * initiatorType is read twice: once kept as text, and once mapped through
     * ResourceType.getResourceType, so xmlhttprequest becomes AJAX and any other value STATIC.
     */
    private List<WebPageResourcePerf> parseResourceNodes(List<JsonNode> nodes) {
        List<WebPageResourcePerf> resourcesPerf = new ArrayList<>();
        for (JsonNode node: nodes) {
            resourcesPerf.add(new WebPageResourcePerf()
                    .setName(node.path("name").asText())
                    .setInitiatorType(node.path("initiatorType").asText())
                    .setType(WebPageResourcePerf.ResourceType.getResourceType(node.path("initiatorType").asText()))
                    .setDuration(node.path("duration").asDouble())
                    .setStartTime(node.path("startTime").asDouble())
                    .setRedirectStart(node.path("redirectStart").asDouble())
                    .setRedirectEnd(node.path("redirectEnd").asDouble())
                    .setFetchStart(node.path("fetchStart").asDouble())
                    .setDomainLookupStart(node.path("domainLookupStart").asDouble())
                    .setDomainLookupEnd(node.path("domainLookupEnd").asDouble())
                    .setConnectStart(node.path("connectStart").asDouble())
                    .setConnectEnd(node.path("connectEnd").asDouble())
                    .setRequestStart(node.path("requestStart").asDouble())
                    .setResponseStart(node.path("responseStart").asDouble())
                    .setResponseEnd(node.path("responseEnd").asDouble())
                    .setTransferSize(node.path("transferSize").asInt())
            );
        }
        return resourcesPerf;
    }

    public boolean isEnable() {
        return enable;
    }

    public WebPagePerfMonitor setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /**
     * Returns the field itself, not a copy, so callers see later captures and can change the
     * store.
     */
    public List<WebPagePerf> getPerfDataStore() {
        return perfDataStore;
    }
}
