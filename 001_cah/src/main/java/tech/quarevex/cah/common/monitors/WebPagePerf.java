/*
 * Pairs one page navigation with the resource timings gathered while that navigation stayed the
 * latest one; setters return this for chaining.
 */
package tech.quarevex.cah.common.monitors;

import java.util.List;

public class WebPagePerf {
    private WebPageNavigationPerf navigationPerf;
    private List<WebPageResourcePerf> resourcesPerf;

    public WebPageNavigationPerf getNavigationPerf() {
        return navigationPerf;
    }

    public WebPagePerf setNavigationPerf(WebPageNavigationPerf navigationPerf) {
        this.navigationPerf = navigationPerf;
        return this;
    }

    public List<WebPageResourcePerf> getResourcesPerf() {
        return resourcesPerf;
    }

    /**
     * Stored as passed, not copied. The monitor later appends to this list with addAll, so the
     * list given here must accept additions.
     */
    public WebPagePerf setResourcesPerf(List<WebPageResourcePerf> resourcesPerf) {
        this.resourcesPerf = resourcesPerf;
        return this;
    }
}
