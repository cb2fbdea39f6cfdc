/*
 * Collects records per TestNG test result and mirrors each one to the debug log and to TestNG's
 * Reporter output. log dispatches on the record's RecordType to a handler. The handler logs a
 * short form at debug level, appends the record to the list for the current test result, and
 * writes the timestamped text to Reporter. Records are kept in a concurrent map keyed by
 * ITestResult, with synchronized lists, so several threads can record at once. The current result
 * is read from Reporter, and setCurrentTestResult changes it.
 */
package tech.quarevex.cah.common.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.testng.ITestResult;
import org.testng.Reporter;

import tech.quarevex.cah.common.log.Logger;

public class Recorder {
    private static Logger logger = Logger.getLogger();
    private static ConcurrentMap<ITestResult, List<Recordable<?>>> recordMap = new ConcurrentHashMap<>();

    /**
     * Wraps a plain note in a CommonRecord stamped with the current time.
     */
    public static void log(String note) {
        logCommonRecord(new CommonRecord().setDatetimeAsNow().setDescription(note));
    }

    /**
     * Each record is cast to the class named by its RecordType, so a class reporting a type other
     * than its own throws ClassCastException.
     */
    public static void log(Recordable<?> record) {
        switch (record.getRecordType()) {
            case CommonRecord:
                logCommonRecord((CommonRecord) record);
                break;
            case ActionRecord:
                logActionRecord((ActionRecord) record);
                break;
            case StepRecord:
                logStepRecord((StepRecord) record);
                break;
            case ScreenshotRecord:
                logScreenshotRecord((ScreenshotRecord) record);
                break;
            case AssertRecord:
                logAssertRecord((AssertRecord) record);
                break;
            case DefaultRecord:
                logDefaultRecord(record);
                break;
            default:
                throw new RuntimeException("Unknown record type for " + record.getRecordType());
        }
    }

    /**
     * A record that keeps the default type is stored as a new CommonRecord holding its text, so
     * the list never contains the original object.
     */
    private static void logDefaultRecord(Recordable<?> record) {
        CommonRecord commonRecord = RecordType.CommonRecord.newRecord();
        logger.debug(record.getTextRecord());
        getRecords(getCurrentTestResult()).add(commonRecord.setDatetimeAsNow().setDescription(record.getTextRecord()));
        Reporter.log(commonRecord.getTextRecord());
    }

    private static void logCommonRecord(CommonRecord record) {
        logger.debug(record.getDescription());
        getRecords(getCurrentTestResult()).add(record);
        Reporter.log(record.getTextRecord());
    }

    private static void logActionRecord(ActionRecord record) {
        logger.debug(record.getTextRecordWithoutTime());
        getRecords(getCurrentTestResult()).add(record);
        Reporter.log(record.getTextRecord());
    }

    private static void logStepRecord(StepRecord record) {
        logger.debug(record.getTextRecordWithoutTime());
        getRecords(getCurrentTestResult()).add(record);
        Reporter.log(record.getTextRecord());
    }

    private static void logScreenshotRecord(ScreenshotRecord record) {
        logger.debug(record.getTextRecordWithoutTime());
        getRecords(getCurrentTestResult()).add(record);
        Reporter.log(record.getTextRecord());
    }

    private static void logAssertRecord(AssertRecord record) {
        // The pending assertion extra, or empty, is copied into this record and then reset after
        // being read, so it belongs to this assertion alone.
        record.setExtraInfo(AssertRecord.Extra.getExtra().isPresent() ? AssertRecord.Extra.getExtra() : Optional.empty());
        AssertRecord.Extra.resetExtra();
        logger.debug(record.getTextRecordWithoutTime());
        getRecords(getCurrentTestResult()).add(record);
        Reporter.log(record.getTextRecord());
    }

    public static ITestResult getCurrentTestResult() {
        return Reporter.getCurrentTestResult();
    }

    public static void setCurrentTestResult(ITestResult result) {
        Reporter.setCurrentTestResult(result);
    }

    /**
     * Returns every line written to Reporter for this result, including the text lines written by
     * the handlers above.
     */
    public static List<String> getNotes(ITestResult result) {
        return Reporter.getOutput(result);
    }

    /**
     * Creates the list lazily; putIfAbsent followed by get means two threads racing on the same
     * result end up sharing one list. ConcurrentHashMap rejects null keys, so a null result, as
     * when no test is current, throws NullPointerException.
     */
    public static List<Recordable<?>> getRecords(ITestResult result) {
        if (recordMap.containsKey(result)) {
            return recordMap.get(result);
        } else {
            List<Recordable<?>> records = Collections.synchronizedList(new ArrayList<>());
            // a list stored meanwhile by another thread is kept
            recordMap.putIfAbsent(result, records);
            return recordMap.get(result);
        }
    }
}
