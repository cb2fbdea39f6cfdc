/*
 * Gathers what one performance report needs: module, suite, environment and date text, the
 * navigation and ajax summaries, and per-page results that pair each navigation with its resource
 * timings. Setters return this for chaining, and the lists are kept as the references passed in
 * and handed back unchanged. Project name and owner are not stored; they are looked up in the
 * global configuration on each call.
 */
package tech.quarevex.cah.common.reports.perf;

import java.util.List;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.tuple.Pair;

public class WebPagePerfResult {

    private String module;
    private String suite;
    private String environment;
    private String date;
    private List<WebPagePerfNavigationAnalysis> navigationsAnalysis;
    private List<WebPagePerfAjaxAnalysis> ajaxesAnalysis;
    /**
     * The Pair type arguments put a page's navigation result first and the list of that page's
     * resource results second.
     */
    private List<Pair<WebPagePerfNavigationResult, List<WebPagePerfResourceResult>>> pagesResult;

    public String getModule() {
        return module;
    }

    public WebPagePerfResult setModule(String module) {
        this.module = module;
        return this;
    }

    public String getSuite() {
        return suite;
    }

    public WebPagePerfResult setSuite(String suite) {
        this.suite = suite;
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    public WebPagePerfResult setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public String getDate() {
        return date;
    }

    public WebPagePerfResult setDate(String date) {
        this.date = date;
        return this;
    }

    public List<WebPagePerfNavigationAnalysis> getNavigationsAnalysis() {
        return navigationsAnalysis;
    }

    public WebPagePerfResult setNavigationsAnalysis(List<WebPagePerfNavigationAnalysis> navigationsAnalysis) {
        this.navigationsAnalysis = navigationsAnalysis;
        return this;
    }

    public List<WebPagePerfAjaxAnalysis> getAjaxesAnalysis() {
        return ajaxesAnalysis;
    }

    /**
     * Returns at most the first ten entries in the list's current order, so these are the ten
     * largest only if the caller sorted the list first. For 25 entries it returns subList(0, 10),
     * a view backed by the stored list, so changes made through it reach that list. With 10 or
     * fewer entries it returns the list itself, and a null list throws NullPointerException.
     */
    public List<WebPagePerfAjaxAnalysis> getAjaxesAnalysisTop10() {
        return ajaxesAnalysis.size() > 10 ? ajaxesAnalysis.subList(0, 10) : ajaxesAnalysis;
    }

    public WebPagePerfResult setAjaxesAnalysis(List<WebPagePerfAjaxAnalysis> ajaxesAnalysis) {
        this.ajaxesAnalysis = ajaxesAnalysis;
        return this;
    }

    public List<Pair<WebPagePerfNavigationResult, List<WebPagePerfResourceResult>>> getPagesResult() {
        return pagesResult;
    }

    public WebPagePerfResult setPagesResult(List<Pair<WebPagePerfNavigationResult, List<WebPagePerfResourceResult>>> pagesResult) {
        this.pagesResult = pagesResult;
        return this;
    }

    /**
     * Read from Config.GLOBAL each time it is called rather than kept in a field, so the value
     * reflects the configuration at call time, not when the result was built.
     */
    public String getProjectName() {
        return Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name);
    }

    public String getProjectOwner() {
        return Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Owner);
    }
}
