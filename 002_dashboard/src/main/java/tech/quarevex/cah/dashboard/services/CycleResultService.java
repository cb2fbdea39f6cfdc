/*
 * Coordinates cycle and case-result storage on top of CycleResultsRepository and groups multi-step
 * writes into transactions. Saving creates the cycle row first, then stamps the new id onto each
 * case before inserting it; deleting removes case rows before the cycle row. Merging folds a slave
 * cycle into a master cycle: comments are joined, and each slave case either replaces the master's
 * row for the same class and method, moves over when the master lacks it, or is dropped. The slave
 * cycle is deleted last.
 */
package tech.quarevex.cah.dashboard.services;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tech.quarevex.cah.dashboard.enums.CaseStatusEnum;
import tech.quarevex.cah.dashboard.models.CaseResultBean;
import tech.quarevex.cah.dashboard.models.TestCycleBean;
import tech.quarevex.cah.dashboard.models.TestCycleResultBean;
import tech.quarevex.cah.dashboard.repositories.CycleResultsRepository;
import tech.quarevex.cah.dashboard.utils.BeanUtils;

@Service
public class CycleResultService {
  @Autowired
  private CycleResultsRepository cycleResultsRepository;

  /**
   * One transaction means a failed case insert also rolls back the new cycle, and the id lookup in
   * saveCycle runs on the same connection as its insert.
   */
  @Transactional
  public Integer saveTestCycleResult(TestCycleResultBean<String, String> tcr) {
    Optional<Integer> optionalCycleId = cycleResultsRepository.saveCycle(tcr.getTestCycle());
    if (!optionalCycleId.isPresent())
      throw new RuntimeException("Failed to create new cycle in DB, please check DB log");
    tcr.getCaseResults().forEach(i -> {
      i.setCycleId(optionalCycleId.get());
      cycleResultsRepository.saveCaseResult(i);
    });
    return optionalCycleId.get();
  }

  /**
   * Case rows go before the cycle row, inside one transaction, so a failure partway leaves both in
   * place.
   */
  @Transactional
  public void deleteTestCycleResult(int cycleId) {
    cycleResultsRepository.deleteCaseResultsOfOneCycle(cycleId);
    cycleResultsRepository.deleteCycle(cycleId);
  }

  public void updateCycleComments(int cycleId, String comments) {
    cycleResultsRepository.updateCycleComments(cycleId, comments);
  }

  public void saveCaseResult(CaseResultBean<String, String> cr) {
    cycleResultsRepository.saveCaseResult(cr);
  }

  public void deleteCaseResult(String cls, String method, int cycleId) {
    cycleResultsRepository.deleteCaseResult(cls, method, cycleId);
  }

  public List<TestCycleBean> getCyclesSummary() {
    return cycleResultsRepository.getCyclesSummary();
  }

  /**
   * Repository rows hold text fields, and BeanUtils converts each one to the typed form returned
   * here. For an unknown id the summary is null and the case list is empty.
   */
  public TestCycleResultBean<List<Map<String, Object>>, List<String>> getCycleDetail(int cycleId) {
    List<CaseResultBean<List<Map<String, Object>>, List<String>>> cycleCaseResults = new ArrayList<>();
    cycleResultsRepository.getCycleCaseResults(cycleId)
        .forEach(i -> cycleCaseResults.add(BeanUtils.transformCaseResultBeanFromDB(i)));
    return new TestCycleResultBean<List<Map<String, Object>>, List<String>>()
        .setTestCycle(cycleResultsRepository.getCycleSummary(cycleId))
        .setCaseResults(cycleCaseResults);
  }

  /**
   * All steps share one transaction, so any thrown exception, including the validation ones,
   * leaves both cycles as they were.
   */
  @Transactional
  public void mergeTwoCycles(Integer masterCycleId, Integer slaveCycleId) {
    // validation
    if (masterCycleId == null || masterCycleId <= 0)
      throw new RuntimeException("Master Cycle ID should be integer and greater than 0, so merge is not allowed!");
    if (slaveCycleId == null || slaveCycleId <= 0)
      throw new RuntimeException("Slave Cycle ID should be integer and greater than 0, so merge is not allowed!");
    if (masterCycleId.equals(slaveCycleId))
      throw new RuntimeException("Cycle ID should not be same between master and slave, so merge is not allowed!");
    // check module & environment
    TestCycleBean masterCycle = cycleResultsRepository.getCycleSummary(masterCycleId);
    TestCycleBean slaveCycle = cycleResultsRepository.getCycleSummary(slaveCycleId);
    // Cycles merge only when module and environment match exactly, compared case-sensitively.
    if (!masterCycle.getModule().equals(slaveCycle.getModule()))
      throw new RuntimeException("Module should be same between master and slave, so merge is not allowed!");
    if (!masterCycle.getEnvironment().equals(slaveCycle.getEnvironment()))
      throw new RuntimeException("Environment should be same between master and slave, so merge is not allowed!");
    // main logic
    // save comment
    StringBuilder comments = new StringBuilder();
    // Master comments come first, followed by the slave's after a newline. Master null with slave
    // "flaky" gives "\nflaky", and both null stores an empty string.
    if (masterCycle.getComments() != null)
      comments.append(masterCycle.getComments());
    if (slaveCycle.getComments() != null)
      comments.append("\n" + slaveCycle.getComments());
    cycleResultsRepository.updateCycleComments(masterCycleId, comments.toString());
    // compare case results and update
    List<CaseResultBean<String, String>> masterCaseResults = cycleResultsRepository.getCycleCaseResults(masterCycleId);
    List<CaseResultBean<String, String>> slaveCaseResults = cycleResultsRepository.getCycleCaseResults(slaveCycleId);
    // Matching uses only class and method, because the two cycle ids always differ here.
    for (CaseResultBean<String, String> slave : slaveCaseResults) {
      Optional<CaseResultBean<String, String>> master = findCaseResult(masterCaseResults, slave.getCls(), slave.getMethod());
      // A slave result wins only when it ranks higher: slave PASSED over master FAILED or SKIPPED,
      // or slave FAILED over master SKIPPED. For example, master FAILED with slave PASSED
      // overwrites the master row, while master PASSED with slave FAILED keeps the master and lets
      // the slave row be dropped.
      if (master.isPresent()) {
        // status: passed > failed > skipped
        if (slave.getStatus() == CaseStatusEnum.PASSED.id && master.get().getStatus() != CaseStatusEnum.PASSED.id
            || slave.getStatus() == CaseStatusEnum.FAILED.id && master.get().getStatus() == CaseStatusEnum.SKIPPED.id) {
          // The master row takes all of the slave's values, so the cycle id must point at the
          // master; otherwise the row would move to the slave cycle and be deleted below.
          slave.setCycleId(master.get().getCycleId()); // align cycle id
          cycleResultsRepository.updateCaseResult(slave, master.get().getCls(), master.get().getMethod(), master.get().getCycleId());
        }
      } else
        // slave's record will be retained if master lacks records for same case
        cycleResultsRepository.updateCycleIdOfCaseResult(slave.getCls(), slave.getMethod(), slave.getCycleId(), masterCycleId);
    }
    // delete slave's case results and cycle
    cycleResultsRepository.deleteCaseResultsOfOneCycle(slaveCycleId);
    // Rows still under the slave id at this point were either copied onto the master or outranked,
    // so the preceding delete can drop them, and the cycle row goes last.
    cycleResultsRepository.deleteCycle(slaveCycleId);
  }

  //  ------------------------------------------ private method ------------------------------------------

  private Optional<CaseResultBean<String, String>> findCaseResult(List<CaseResultBean<String, String>> caseResults, String cls, String method) {
    // findAny may return any one match if a cycle holds duplicate class and method pairs; no match
    // gives an empty Optional.
    return caseResults.stream().filter(i -> i.getCls().equals(cls) && i.getMethod().equals(method)).findAny();
  }
}
