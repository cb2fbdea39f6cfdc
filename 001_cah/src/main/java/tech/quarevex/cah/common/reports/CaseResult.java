/*
 * Holds one test case's outcome for reporting: identifiers and title, TestNG location (suite,
 * class, method), status, duration, description lines, notes, logs, ordered records, the failure
 * throwable and a screenshot. Instances are built either through the all-field constructor or
 * through newInstance() followed by chained setters, each of which returns this. Reporters read
 * the result through getters that join the string lists with a chosen separator (plain, newline or
 * HTML line break), wrap log lines in colored HTML spans, or turn each record into a key/value map
 * for templates. Lists are stored by reference, so later changes by the caller show up here.
 */
package tech.quarevex.cah.common.reports;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.testng.ITestResult;

/**
 * The entity of a test case result, including test case information, result,
 * root clue and screenshot.
 */
public class CaseResult {

	/**
	 * Test identifiers; getTestIDs() joins them into one string, while getTestIdList() returns the
	 * list itself.
	 */
	private List<String> testIDs;
	private String title;
	private String submodule;

	private String suite;
	private String cls;
	private String method;
	private StatusEnum status;
	private long duration;

	private List<String> description;
	private List<Recordable<?>> records;
	private List<String> notes;
	private List<String> logs;

	/**
	 * Failure cause, if any; when it is null, the clue getters return an empty string.
	 */
	private Throwable clue;
	/**
	 * Base64 screenshot text without a header; both Base64 getters treat an empty string as no
	 * screenshot.
	 */
	private String screenshotBase64;
	private byte[] screenshotBytes;

	public String getSuite() {
		return suite;
	}

	public CaseResult setSuite(String suite) {
		this.suite = suite;
		return this;
	}

	public String getCls() {
		return cls;
	}

	/**
	 * Takes the part after the last dot, e.g. "a.b.LoginTest" gives "LoginTest"; a name with no
	 * dot makes lastIndexOf return -1, so the whole string is returned.
	 */
	public String getShortCls() {
		return cls.substring(cls.lastIndexOf(".") + 1);
	}

	public CaseResult setCls(String cls) {
		this.cls = cls;
		return this;
	}

	public String getMethod() {
		return method;
	}

	public CaseResult setMethod(String method) {
		this.method = method;
		return this;
	}

	public StatusEnum getStatus() {
		return status;
	}

	public CaseResult setStatus(StatusEnum status) {
		this.status = status;
		return this;
	}

	public long getDuration() {
		return duration;
	}

	public CaseResult setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	/**
	 * The three description getters differ only in separator; e.g. ["Open", "Login"] gives "Open;
	 * Login", with no separator after the last line.
	 */
	public String getDescriptionSeparatedWithSemicolon() {
		return generateStringBySeparator(description, "; ");
	}

	public String getDescriptionSeparatedWithLineBreak() {
		return generateStringBySeparator(description, "\n");
	}

	public String getDescriptionSeparatedWithHtmlLineBreak() {
		return generateStringBySeparator(description, "<br>");
	}

	public List<String> getDescriptionLines() {
		return description;
	}

	public CaseResult setDescription(List<String> description) {
		this.description = description;
		return this;
	}

	public List<Recordable<?>> getRecords() {
		return records;
	}

	public CaseResult setRecords(List<Recordable<?>> records) {
		this.records = records;
		return this;
	}

	/**
	 * Builds a fresh list on each call, with one map per record in record order, so templates can
	 * read records by key without knowing the concrete record classes.
	 */
	public List<Map<String, Object>> getRecordMaps() {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Recordable<?> record : this.records) {
			list.add(recordToMap(record));
		}
		return list;
	}

	/**
	 * Dispatches on getRecordType() and casts to the matching class, so a record must report the
	 * type of the class it actually is. Each of the five listed types sets "type"; optional text
	 * fields are added only when non-null, so templates must treat a missing key as absent. Any
	 * other type leaves the map empty.
	 */
	private Map<String, Object> recordToMap(Recordable<?> record) {
		Map<String, Object> map = new HashMap<>();

		switch (record.getRecordType()) {
			case CommonRecord:
				CommonRecord commonRecord = (CommonRecord) record;
				map.put("type", "Common");
				if (commonRecord.getDatetime() != null) {
					map.put("datetime", commonRecord.getDatetimeText());
				}
				if (commonRecord.getDescription() != null) {
					map.put("description", commonRecord.getDescription());
				}
				break;
			case ActionRecord:
				ActionRecord actionRecord = (ActionRecord) record;
				map.put("type", "Action");
				if (actionRecord.getDatetime() != null) {
					map.put("datetime", actionRecord.getDatetimeText());
				}
				if (actionRecord.getDescription() != null) {
					map.put("description", actionRecord.getDescription());
				}
				if (actionRecord.getClassMethod() != null) {
					map.put("classMethod", actionRecord.getClassMethod());
				}
				// Result, duration and round are put unconditionally, unlike the optional fields
				// above.
				map.put("result", actionRecord.getResultText());
				map.put("duration", actionRecord.getDuration());
				map.put("round", actionRecord.getRound());
				break;
			// Step records produce the same keys as action records and differ only in the "type"
			// value.
			case StepRecord:
				StepRecord stepRecord = (StepRecord) record;
				map.put("type", "Step");
				if (stepRecord.getDatetime() != null) {
					map.put("datetime", stepRecord.getDatetimeText());
				}
				if (stepRecord.getDescription() != null) {
					map.put("description", stepRecord.getDescription());
				}
				if (stepRecord.getClassMethod() != null) {
					map.put("classMethod", stepRecord.getClassMethod());
				}
				map.put("result", stepRecord.getResultText());
				map.put("duration", stepRecord.getDuration());
				map.put("round", stepRecord.getRound());
				break;
			case ScreenshotRecord:
				ScreenshotRecord screenshotRecord = (ScreenshotRecord) record;
				map.put("type", "Screenshot");
				if (screenshotRecord.getDatetime() != null) {
					map.put("datetime", screenshotRecord.getDatetimeText());
				}
				if (screenshotRecord.getDescription() != null) {
					map.put("description", screenshotRecord.getDescription());
				}
				if (screenshotRecord.getCapturedLocation() != null) {
					map.put("capturedLocation", screenshotRecord.getCapturedLocation());
				}
				if (screenshotRecord.getScreenshotBase64() != null) {
					// Prefixes a PNG data-URI header so the value can serve directly as an image
					// source.
					map.put("screenshotBase64", "data:image/png;base64,  " + screenshotRecord.getScreenshotBase64());
				}
				map.put("result", screenshotRecord.getResultText());
				break;
			case AssertRecord:
				AssertRecord assertRecord = (AssertRecord) record;
				map.put("type", "Assertion");
				if (assertRecord.getDatetime() != null) {
					map.put("datetime", assertRecord.getDatetimeText());
				}
				if (assertRecord.getDescription() != null) {
					map.put("description", assertRecord.getDescription());
				}
				map.put("result", assertRecord.getResultText());
				if (assertRecord.getExpected() != null) {
					map.put("expected", assertRecord.getExpected());
				}
				if (assertRecord.getActual() != null) {
					map.put("actual", assertRecord.getActual());
				}
				if (assertRecord.getSupplementary() != null) {
					map.put("supplementary", assertRecord.getSupplementary());
				}
				// Extra info comes as an Optional, so presence is checked instead of null.
				if (assertRecord.getExtraInfo().isPresent()) {
					map.put("extraInfo", assertRecord.getExtraInfo().get());
				}
				break;
			default:
				// do nothing
		}

		return map;
	}

	public String getNoteSeparatedWithSemicolon() {
		return generateStringBySeparator(notes, "; ");
	}

	public String getNoteSeparatedWithLineBreak() {
		return generateStringBySeparator(notes, "\n");
	}

	public String getNoteSeparatedWithHtmlLineBreak() {
		return generateStringBySeparator(notes, "<br>");
	}

	public List<String> getNotes() {
		return notes;
	}

	public CaseResult setNotes(List<String> notes) {
		this.notes = notes;
		return this;
	}

	public List<String> getLogs() {
		return logs;
	}

	public CaseResult setLogs(List<String> logs) {
		this.logs = logs;
		return this;
	}

	public String getLogsSeparatedWithLineBreak() {
		return generateStringBySeparator(logs, "\n");
	}

	public String getLogsSeparatedWithHtmlLineBreak() {
		return generateStringBySeparator(logs, "<br>");
	}

	/**
	 * Wraps each log line in a colored span and joins the spans with newlines; the next method is
	 * the same except that it joins with <br>.
	 */
	public String getLogsSeparatedWithHtmlSpanAndColorful() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < logs.size(); i++) {
			String log = logs.get(i);
			sb.append(getHtmlColorfulLog(log));
			if (i < logs.size() - 1) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	public String getLogsSeparatedWithHtmlLineBreakAndColorful() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < logs.size(); i++) {
			String log = logs.get(i);
			sb.append(getHtmlColorfulLog(log));
			if (i < logs.size() - 1) {
				sb.append("<br>");
			}
		}
		return sb.toString();
	}

	/**
	 * Picks a color from the line's level prefix, tested in the order TRACE, DEBUG, INFO, WARN,
	 * ERROR; e.g. "WARN: slow" becomes a Blue span. Lines with no known prefix get Black, the same
	 * as INFO.
	 */
	private String getHtmlColorfulLog(String line) {
		if (line.startsWith("TRACE:")) {
			return "<span style='color:Gray'>" + line + "</span>";
		} else if (line.startsWith("DEBUG:")) {
			return "<span style='color:Green'>" + line + "</span>";
		} else if (line.startsWith("INFO:")) {
			return "<span style='color:Black'>" + line + "</span>";
		} else if (line.startsWith("WARN:")) {
			return "<span style='color:Blue'>" + line + "</span>";
		} else if (line.startsWith("ERROR:")) {
			return "<span style='color:DarkOrange'>" + line + "</span>";
		} else {
			return "<span style='color:Black'>" + line + "</span>";
		}
	}

	public List<String> getTestIdList() {
		return testIDs;
	}

	/**
	 * Appends "; " after every ID, including the last, so ["T1", "T2"] gives "T1; T2; ".
	 */
	public String getTestIDs() {
		StringBuilder sb = new StringBuilder();
		testIDs.forEach(i -> sb.append(i + "; "));
		return sb.toString();
	}

	public CaseResult setTestIDs(List<String> testIDs) {
		this.testIDs = testIDs;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public CaseResult setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getSubmodule() {
		return submodule;
	}

	public CaseResult setSubmodule(String submodule) {
		this.submodule = submodule;
		return this;
	}

	/**
	 * Uses Throwable.toString(), which gives the class name plus the message on one line;
	 * getClueDetail() returns the full stack trace instead.
	 */
	public String getClue() {
		return clue == null ? "" : clue.toString();
	}

	public String getClueDetail() {
		return clue == null ? "" : ExceptionUtils.getStackTrace(clue);
	}

	public Throwable getThrowable() {
		return clue;
	}

	public CaseResult setClue(Throwable clue) {
		this.clue = clue;
		return this;
	}

	public byte[] getScreenshotBytes() {
		return screenshotBytes;
	}

	public CaseResult setScreenshotBytes(byte[] screenshotBytes) {
		this.screenshotBytes = screenshotBytes;
		return this;
	}

	/**
	 * Returns null for an empty string so callers can test for a screenshot; a non-empty value is
	 * returned without a header.
	 */
	public String getScreenshotBase64() {
		return screenshotBase64.equals("") ? null : screenshotBase64;
	}

	/**
	 * An empty value is returned unchanged, so no header is produced without an image; otherwise
	 * the PNG data-URI header is prefixed.
	 */
	public String getScreenshotBase64WithHeader() {
		return screenshotBase64.equals("") ? screenshotBase64 : "data:image/png;base64,  " + screenshotBase64;
	}

	public CaseResult setScreenshotBase64(String screenshotBase64) {
		this.screenshotBase64 = screenshotBase64;
		return this;
	}

	/**
	 * Reached only through newInstance(); the fields stay null (duration 0) until the chained
	 * setters fill them.
	 */
	private CaseResult() {

	}

	public CaseResult(List<String> testIDs, String title, String submodule, String suite, String cls, String method,
			StatusEnum status, long duration, List<String> description, List<Recordable<?>> records,
			List<String> notes, List<String> logs, Throwable clue, String screenshotBase64, byte[] screenshotBytes) {
		this.testIDs = testIDs;
		this.title = title;
		this.submodule = submodule;
		this.suite = suite;
		this.cls = cls;
		this.method = method;
		this.status = status;
		this.duration = duration;
		this.description = description;
		this.records = records;
		this.notes = notes;
		this.logs = logs;
		this.clue = clue;
		this.screenshotBase64 = screenshotBase64;
		this.screenshotBytes = screenshotBytes;
	}

	public static CaseResult newInstance(List<String> testIDs, String title, String submodule, String suite, String cls,
			String method, StatusEnum status, long duration, List<String> description, List<Recordable<?>> records,
			List<String> notes, List<String> logs, Throwable clue, String screenshotBase64, byte[] screenshotBytes) {
		return new CaseResult(testIDs, title, submodule, suite, cls, method, status, duration, description, records,
				notes, logs, clue, screenshotBase64, screenshotBytes);
	}

	public static CaseResult newInstance() {
		return new CaseResult();
	}

	/**
	 * Each constant carries a fixed numeric id, exposed as a public field.
	 */
	public static enum StatusEnum {
		PASSED(1),
		FAILED(20),
		SKIPPED(30);

		public final int id;

		private StatusEnum(int id) {
			this.id = id;
		}

		/**
		 * Maps SUCCESS to PASSED, FAILURE and SUCCESS_PERCENTAGE_FAILURE to FAILED, and SKIP,
		 * CREATED and STARTED to SKIPPED. Any other code returns null, which callers must handle.
		 */
		public static StatusEnum valueOfTestngResultStatus(int ngstatus) {
			switch (ngstatus) {
				case ITestResult.SUCCESS:
					return StatusEnum.PASSED;
				case ITestResult.FAILURE:
					return StatusEnum.FAILED;
				case ITestResult.SKIP:
					return StatusEnum.SKIPPED;
				case ITestResult.CREATED:
					return StatusEnum.SKIPPED;
				case ITestResult.SUCCESS_PERCENTAGE_FAILURE:
					return StatusEnum.FAILED;
				case ITestResult.STARTED:
					return StatusEnum.SKIPPED;
				default:
					return null;
			}
		}
	}

	/**
	 * Puts the separator only between elements; an empty list gives an empty string, and a
	 * one-element list gives that element alone.
	 */
	private String generateStringBySeparator(List<String> lines, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			sb.append(line);
			if (i < lines.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

}
