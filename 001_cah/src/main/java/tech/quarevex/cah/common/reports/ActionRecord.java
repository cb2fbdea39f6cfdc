/*
 * Holds one test action's start time, description, duration, round and success flag, with fluent
 * setters, and formats it as a text line for reports.
 */
package tech.quarevex.cah.common.reports;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import tech.quarevex.cah.common.log.Logger;

public class ActionRecord implements Recordable<ActionRecord> {
	// the datetime that the action is performed
	private LocalDateTime datetime;
	// action description
	private String description;
	// duration by seconds
	private long duration;
	// the class.method details of this action
	private String classMethod;
	// the round of current action
	private int round;
	// action result, true represents success
	private boolean result;
	private Logger logger = Logger.getLogger();

	public LocalDateTime getDatetime() {
		return datetime;
	}

	public String getDatetimeText() {
		return datetime.format(dateTimeFormat);
	}

	/**
	 * Stamps the current time in the logger's timezone; countDurationNow measures from this value.
	 */
	public ActionRecord setDatetimeAsNow() {
		this.datetime = LocalDateTime.now(logger.getTimezone().toZoneId());
		return this;
	}

	public String getDescription() {
		return description;
	}

	public ActionRecord setDescription(String description) {
		this.description = description;
		return this;
	}

	public long getDuration() {
		return duration;
	}

	public ActionRecord setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	/**
	 * Whole seconds from datetime to now, truncated: a start 4.9 s ago gives 4. datetime must
	 * already be set, or this throws NullPointerException.
	 */
	public ActionRecord countDurationNow() {
		this.duration = this.datetime.until(LocalDateTime.now(logger.getTimezone().toZoneId()), ChronoUnit.SECONDS);
		return this;
	}

	public String getClassMethod() {
		return classMethod;
	}

	public ActionRecord setClassMethod(String classMethod) {
		this.classMethod = classMethod;
		return this;
	}

	public int getRound() {
		return round;
	}

	public ActionRecord setRound(int round) {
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

	public ActionRecord setResult(boolean result) {
		this.result = result;
		return this;
	}

	@Override
	public RecordType getRecordType() {
		return RecordType.ActionRecord;
	}

	/**
	 * Example: classMethod "Login.submit", success, 3 s, round 2 and description "ok" give
	 * "(Action: Login.submit) (Result: Success) (duration: 3 seconds) (Round: 2) ok".
	 */
	public String getTextRecordWithoutTime() {
		return "(Action: " + this.classMethod + ") (Result: " + getResultText() + ") (duration: " + this.duration
				+ " seconds) (Round: " + this.round + ") " + this.description;
	}

	/**
	 * Prefixes the text with datetime formatted by the shared dateTimeFormat, so datetime must be
	 * set.
	 */
	@Override
	public String getTextRecord() {
		return this.getDatetimeText() + " - " + this.getTextRecordWithoutTime();
	}

}
