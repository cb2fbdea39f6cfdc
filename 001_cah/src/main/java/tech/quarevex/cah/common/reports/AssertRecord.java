package tech.quarevex.cah.common.reports;

import java.time.LocalDateTime;
import java.util.Optional;

import tech.quarevex.cah.common.log.Logger;

/**
 * Fluent record of one assert. setDatetimeAsNow must be called before getDatetimeText or
 * getTextRecord.
 */
public class AssertRecord implements Recordable<AssertRecord> {
	// The description of this Assert
	private String description;
	// The value of Expected object for comparison, it should be converted into String
	private String expected;
	// The value of Actual object for comparison, it should be converted into String
	private String actual;
	// This variable is used for some cases that both actual field and expected field cannot fully reflect the assert
	private String supplementary;
	// This optional field contains extra information that is used for troubleshooting a failure
	private Optional<String> extraInfo = Optional.empty();
	// The datetime that the assert is performed
	private LocalDateTime datetime;
	// true: the assert is passed
	// false: the assert is failed
	private boolean result;
	private Logger logger = Logger.getLogger();

	public String getDescription() {
		return description;
	}

	public AssertRecord setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getExpected() {
		return expected;
	}

	public AssertRecord setExpected(String expected) {
		this.expected = expected;
		return this;
	}

	public String getActual() {
		return actual;
	}

	public AssertRecord setActual(String actual) {
		this.actual = actual;
		return this;
	}

	public String getSupplementary() {
		return supplementary;
	}

	public AssertRecord setSupplementary(String supplementary) {
		this.supplementary = supplementary;
		return this;
	}

	public Optional<String> getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Pass Optional.empty() rather than null, because the text output calls isPresent on this
	 * field.
	 */
	public AssertRecord setExtraInfo(Optional<String> extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public LocalDateTime getDatetime() {
		return datetime;
	}

	public String getDatetimeText() {
		return datetime.format(dateTimeFormat);
	}

	public AssertRecord setDatetimeAsNow() {
		this.datetime = LocalDateTime.now(logger.getTimezone().toZoneId());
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

	public AssertRecord setResult(boolean result) {
		this.result = result;
		return this;
	}

	@Override
	public String getTextRecord() {
		return this.getDatetimeText() + " - " + getTextRecordWithoutTime();
	}

	public String getTextRecordWithoutTime() {
		// Supplementary is left out when null and Extra when empty. A null expected or actual
		// prints as "null".
		String textSupplementary = (supplementary == null) ? "" : " - Supplementary[" + supplementary + "]";
		String textExtra = extraInfo.isPresent() ? " - Extra[" + extraInfo.get() + "]" : "";
		return "Assert Result[" + getResultText() + "] - Description[" + getDescription()
				+ "] - Expected[" + getExpected() + "] - Actual[" + getActual() + "]" + textSupplementary + textExtra;
	}

	@Override
	public RecordType getRecordType() {
		return RecordType.AssertRecord;
	}

	/**
	 * Per-thread extra text, where "" means none. A value stays on its thread, including a pooled
	 * one, until resetExtra.
	 */
	public static class Extra {
		private static ThreadLocal<String> extra = ThreadLocal.withInitial(() -> "");

		public static Optional<String> getExtra() {
			if (extra.get().equals("")) {
				return Optional.empty();
			} else {
				return Optional.of(extra.get());
			}
		}

		public static void setExtra(String extra) {
			// A null argument is ignored and keeps the previous value. Use resetExtra to clear it.
			if (extra != null) {
				Extra.extra.set(extra);
			}
		}

		public static void resetExtra() {
			setExtra("");
		}
	}
}
