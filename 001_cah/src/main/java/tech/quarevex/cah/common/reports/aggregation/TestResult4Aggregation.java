/*
 * The top-level JSON body that DefaultPublisher POSTs once per run: the run's suite, module and
 * environment plus a list of per-case entries. Jackson serializes it through the getters, so the
 * keys are suite, module, environment and cases.
 */
package tech.quarevex.cah.common.reports.aggregation;

import java.util.List;

public class TestResult4Aggregation {
    private String suite;
    private String module;
    private String environment;
    private List<CaseResult4Aggregation> cases;

    public String getSuite() {
        return suite;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public List<CaseResult4Aggregation> getCases() {
        return cases;
    }

    public void setCases(List<CaseResult4Aggregation> cases) {
        this.cases = cases;
    }

    /**
     * The first three parameters are all strings, so callers must keep the suite, module,
     * environment order.
     */
    public TestResult4Aggregation(String suite, String module, String environment, List<CaseResult4Aggregation> cases) {
        this.suite = suite;
        this.module = module;
        this.environment = environment;
        this.cases = cases;
    }
}
