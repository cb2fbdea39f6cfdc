/*
 * Stores and reads test cycles and their per-case results through Spring's JdbcTemplate. A cycle
 * row in test_cycles owns case rows in case_results through test_cycle_id. Every single-case
 * lookup, update and delete finds its row by the triple of class, method and cycle id. Summaries
 * are read from test_cycle_results, with nullable totals turned into zeros, and two private row
 * mappers turn result rows into the bean types.
 */
package tech.quarevex.cah.dashboard.repositories;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

import tech.quarevex.cah.dashboard.models.CaseResultBean;
import tech.quarevex.cah.dashboard.models.TestCycleBean;

@Repository
public class CycleResultsRepository {
  @Autowired
  private JdbcTemplate jdbc;

//  ------------------------------------------ Cycle ----------------------------------------

  public Optional<Integer> saveCycle(TestCycleBean tc) {
    // save cycle
    jdbc.update("INSERT INTO test_cycles (suite, module, environment) VALUES (?, ?, ?);",
        new Object[] { tc.getSuite(), tc.getModule(), tc.getEnvironment() });
    // get last inserted id for this connection
    Integer cycleId = jdbc.query("SELECT LAST_INSERT_ROWID() AS id", rs -> {
      // An empty result set yields null, which becomes an empty Optional. LAST_INSERT_ROWID is
      // scoped to the connection, so it matches the insert above only when both statements share
      // one connection, as they do inside the transaction opened by
      // CycleResultService.saveTestCycleResult.
      if (rs.next())
        return rs.getInt("id");
      return null;
    });

    if (null == cycleId)
      return Optional.empty();
    return Optional.of(cycleId);
  }

  /**
   * Overwrites every editable column of one cycle at once, so a null argument stores NULL instead
   * of keeping the old value; an id with no row changes nothing.
   */
  public void updateCycle(int cycleId, String suite, String module, String environment, String comments, Timestamp executionTime) {
    jdbc.update("UPDATE test_cycles SET suite = ?, module = ?, environment = ?, execution_time = ?, comments = ? WHERE id = ?",
        suite, module, environment, executionTime, comments, cycleId);
  }

  public void updateCycleComments(int cycleId, String comments) {
    jdbc.update("UPDATE test_cycles SET comments = ? WHERE id = ?", comments, cycleId);
  }

  /**
   * Removes only the cycle row and leaves its case rows in place, which is why CycleResultService
   * deletes the case rows first.
   */
  public void deleteCycle(int cycleId) {
    jdbc.update("DELETE FROM test_cycles WHERE id = ?", cycleId);
  }

  /**
   * Newest cycles come first because rows are ordered by id descending. IFNULL turns missing
   * totals into 0, so a cycle with no case rows reports total_cases 0 instead of NULL.
   */
  public List<TestCycleBean> getCyclesSummary() {
    return jdbc.query("SELECT test_cycle_id, suite, module, environment, comments, IFNULL(total_duration, 0) total_duration, execution_time, "
      + "IFNULL(total_cases, 0) total_cases, IFNULL(passed_cases, 0) passed_cases, IFNULL(failed_cases, 0) failed_cases, IFNULL(skipped_cases, 0) skipped_cases "
      + "FROM test_cycle_results ORDER BY test_cycle_id DESC;", getRowMapperForTestCycleBean());
  }

  /**
   * The same query narrowed to one cycle, with the int id appended into the SQL text; null is
   * returned when no row matches, for example for a deleted id.
   */
  public TestCycleBean getCycleSummary(int cycleId) {
    return jdbc.query("SELECT test_cycle_id, suite, module, environment, comments, IFNULL(total_duration, 0) total_duration, execution_time, "
      + "IFNULL(total_cases, 0) total_cases, IFNULL(passed_cases, 0) passed_cases, IFNULL(failed_cases, 0) failed_cases, IFNULL(skipped_cases, 0) skipped_cases "
      + "FROM test_cycle_results WHERE test_cycle_id = " + cycleId, getRowMapperForTestCycleBean()).stream().findFirst().orElse(null);
  }

//  ------------------------------------------ Case -----------------------------------------

  public List<CaseResultBean<String, String>> getCycleCaseResults(int cycleId) {
    // Returns every case row of the cycle in no set order; an unknown id gives an empty list.
    return jdbc.query("SELECT * FROM case_results WHERE test_cycle_id = " + cycleId, getRowMapperForCaseResultBean());
  }

  /**
   * The cycle id must already be set on the bean; saveTestCycleResult fills it in from the new
   * cycle before each call.
   */
  public void saveCaseResult(CaseResultBean<String, String> cr) {
    jdbc.update("INSERT INTO case_results (class, method, test_cycle_id, status, test_ids, title, sub_module, duration, description, records, clue, logs, screenshot_base64) "
        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
      new Object[] {
          cr.getCls(), cr.getMethod(), cr.getCycleId(), cr.getStatus(), cr.getTestIds(), cr.getTitle(), cr.getSubModule(), cr.getDuration(),
          cr.getDescription(), cr.getRecords(), cr.getClue(), cr.getLogs(), cr.getScreenshotBase64()
      });
  }

  /**
   * Expects at least one row for the triple: with none, get(0) throws IndexOutOfBoundsException,
   * and with several it returns the first one the database yields.
   */
  public CaseResultBean<String, String> getCaseResult(String cls, String method, int cycleId) {
    return jdbc.query("SELECT * FROM case_results WHERE class = ? AND method = ? AND test_cycle_id = ?",
        getRowMapperForCaseResultBean(), cls, method, cycleId).get(0);
  }

  /**
   * Moves a case row to another cycle without touching its other columns; mergeTwoCycles uses this
   * to keep cases that only the slave cycle has.
   */
  public void updateCycleIdOfCaseResult(String cls, String method, int cycleId, int newCycleId) {
    jdbc.update("UPDATE case_results SET test_cycle_id = ? WHERE class = ? AND method = ? AND test_cycle_id = ?",
        newCycleId, cls, method, cycleId);
  }

  /**
   * The selected triple locates the existing row while the bean supplies all new values, including
   * class, method and cycle id, so the row's own key can change here.
   */
  public void updateCaseResult(CaseResultBean<String, String> cr, String selectedClass, String selectedMethod, int selectedCycleId) {
    jdbc.update("UPDATE case_results SET class = ?, method = ?, test_cycle_id = ?, status = ?, test_ids = ?, title = ?,"
        + "sub_module = ?, duration = ?, description = ?, records = ?, clue = ?, logs = ?, screenshot_base64 = ?"
        + "WHERE class = ? AND method = ? AND test_cycle_id = ?",
      cr.getCls(), cr.getMethod(), cr.getCycleId(), cr.getStatus(), cr.getTestIds(), cr.getTitle(), cr.getSubModule(), cr.getDuration(),
      cr.getDescription(), cr.getRecords(), cr.getClue(), cr.getLogs(), cr.getScreenshotBase64(), selectedClass, selectedMethod, selectedCycleId);
  }

  public void deleteCaseResult(String cls, String method, int cycleId) {
    jdbc.update("DELETE FROM case_results WHERE class = ? AND method = ? AND test_cycle_id = ?", cls, method, cycleId);
  }

  /**
   * Clears every case of a cycle in one statement; a cycle with no cases is a no-op.
   */
  public void deleteCaseResultsOfOneCycle(int cycleId) {
    jdbc.update("DELETE FROM case_results WHERE test_cycle_id = ?", cycleId);
  }

//  ------------------------------------------ private method ------------------------------------------

  private RowMapper<CaseResultBean<String, String>> getRowMapperForCaseResultBean() {
    // getInt returns 0 for a SQL NULL, so a missing status or duration reads as 0.
    return (rs, rowNum) -> {
      CaseResultBean<String, String> rcr = new CaseResultBean<>();
      rcr
        .setCls(rs.getString("class"))
        .setMethod(rs.getString("method"))
        .setCycleId(rs.getInt("test_cycle_id"))
        .setStatus(rs.getInt("status"))
        .setTestIds(rs.getString("test_ids"))
        .setTitle(rs.getString("title"))
        .setSubModule(rs.getString("sub_module"))
        .setDescription(rs.getString("description"))
        .setDuration(rs.getInt("duration"))
        .setRecords(rs.getString("records"))
        .setClue(rs.getString("clue"))
        .setLogs(rs.getString("logs"))
        .setScreenshotBase64(rs.getString("screenshot_base64"));
      return rcr;
    };
  }

  /**
   * Relies on the column names produced by the summary queries, such as test_cycle_id and the
   * IFNULL aliases like total_duration.
   */
  private RowMapper<TestCycleBean> getRowMapperForTestCycleBean() {
    return (rs, rowNum) -> {
      return new TestCycleBean()
        .setId(rs.getInt("test_cycle_id"))
        .setSuite(rs.getString("suite"))
        .setModule(rs.getString("module"))
        .setEnvironment(rs.getString("environment"))
        .setExecutionTime(rs.getTimestamp("execution_time"))
        .setComments(rs.getString("comments"))
        .setTotalDuration(rs.getInt("total_duration"))
        .setTotalCases(rs.getInt("total_cases"))
        .setPassedCases(rs.getInt("passed_cases"))
        .setFailedCases(rs.getInt("failed_cases"))
        .setSkippedCases(rs.getInt("skipped_cases"));
    };
  }

}
