/*
 * Lists the kinds of report record, and newRecord builds a fresh instance of the matching class,
 * cast unchecked to whatever Recordable type the caller assigns it to.
 */
package tech.quarevex.cah.common.reports;

public enum RecordType {
    AssertRecord, ScreenshotRecord, StepRecord, ActionRecord, CommonRecord, DefaultRecord;

    public <T extends Recordable<T>> T newRecord() {
        switch (this) {
            case CommonRecord:
                return (T) new CommonRecord();
            case ActionRecord:
                return (T) new ActionRecord();
            case StepRecord:
                return (T) new StepRecord();
            case ScreenshotRecord:
                return (T) new ScreenshotRecord();
            case AssertRecord:
                return (T) new AssertRecord();
            case DefaultRecord:
                // DefaultRecord has no concrete class, so asking it for a new record always fails.
                throw new RuntimeException("Not support to new instance of DefaultRecord");
            default:
                throw new RuntimeException("Unknown record type for " + name());
        }
    }
}
