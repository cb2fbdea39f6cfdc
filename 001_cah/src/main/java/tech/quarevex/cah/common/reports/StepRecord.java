/*
 * Holds one step entry: start time, description, duration in whole seconds, class and method
 * label, round number and result. Its setters chain. setDatetimeAsNow marks the start, and
 * countDurationNow must come after it because it measures from that start to now. getTextRecord
 * renders a timestamped line with all fields.
 */
package tech.quarevex.cah.common.reports;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import tech.quarevex.cah.common.log.Logger;

public class StepRecord implements Recordable<StepRecord> {
    private LocalDateTime datetime;
    private String description;
    private long duration;
    private String classMethod;
    private int round;
    private boolean result;
    private Logger logger = Logger.getLogger();

    public LocalDateTime getDatetime() {
        return datetime;
    }

    public String getDatetimeText() {
        return datetime.format(dateTimeFormat);
    }

    public StepRecord setDatetimeAsNow() {
        // Uses the logger's timezone, so the start time and the later duration measurement share
        // one clock zone.
        datetime = LocalDateTime.now(logger.getTimezone().toZoneId());
        return this;
    }

    public String getDescription() {
        return description;
    }

    public StepRecord setDescription(String description) {
        this.description = description;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public StepRecord setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Only whole seconds are counted: a start at 10:00:00 and a call at 10:00:02.9 give 2. A
     * missing start time throws NullPointerException.
     */
    public StepRecord countDurationNow() {
        duration = datetime.until(LocalDateTime.now(logger.getTimezone().toZoneId()), ChronoUnit.SECONDS);
        return this;
    }

    public String getClassMethod() {
        return classMethod;
    }

    public StepRecord setClassMethod(String classMethod) {
        this.classMethod = classMethod;
        return this;
    }

    public int getRound() {
        return round;
    }

    public StepRecord setRound(int round) {
        this.round = round;
        return this;
    }

    public boolean isResult() {
        return result;
    }

    public String getResultText() {
        if (result) {
            return "Success";
        } else {
            return "Failure";
        }
    }

    public StepRecord setResult(boolean result) {
        this.result = result;
        return this;
    }

    @Override
    public RecordType getRecordType() {
        return RecordType.StepRecord;
    }

    @Override
    public String getTextRecord() {
        return getDatetimeText() + " - " + getTextRecordWithoutTime();
    }

    public String getTextRecordWithoutTime() {
        // With label Cls.m, result true, duration 2, round 1 and description login, this renders
        // "(Step: Cls.m) (Result: Success) (duration: 2 seconds) (Round: 1) login".
        return "(Step: " + classMethod + ") (Result: " + getResultText() + ") (duration: " + duration + " seconds) (Round: " + round + ") " + description;
    }
}
