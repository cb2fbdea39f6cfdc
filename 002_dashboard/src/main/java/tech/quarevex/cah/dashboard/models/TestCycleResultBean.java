/*
 * Pairs one cycle's summary with its list of case results. The two type parameters pass straight
 * through to each CaseResultBean, so the posting path uses String/String and the detail view uses
 * list types. Setters return this for chaining.
 */
package tech.quarevex.cah.dashboard.models;

import java.util.List;

public class TestCycleResultBean<T1, T2> {

    private TestCycleBean testCycle;
    private List<CaseResultBean<T1, T2>> caseResults;

    public TestCycleBean getTestCycle() {
        return testCycle;
    }

    public TestCycleResultBean<T1, T2> setTestCycle(TestCycleBean testCycle) {
        this.testCycle = testCycle;
        return this;
    }

    public List<CaseResultBean<T1, T2>> getCaseResults() {
        return caseResults;
    }

    public TestCycleResultBean<T1, T2> setCaseResults(List<CaseResultBean<T1, T2>> caseResults) {
        this.caseResults = caseResults;
        return this;
    }
}
