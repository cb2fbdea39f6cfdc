/*
 * Holds a failed case's class, method, cause, log lines and screenshot for reports. It is built
 * either through the full constructor or through newInstance() plus chained setters that return
 * this. Its getters work like those of CaseResult: the cause as a one-line string or as a stack
 * trace, the logs joined by newline or <br> and optionally wrapped in colored HTML spans by level
 * prefix, and the Base64 screenshot with or without a PNG data-URI header.
 */
package tech.quarevex.cah.common.reports;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The entity of a failed test case, including class, method, root clue, logs
 * and screenshot.
 */
public class FailureResult {

	private String cls;
	private String method;

	private Throwable clue;
	private List<String> logs;
	private String screenshotBase64;
	private byte[] screenshotBytes;

	public String getCls() {
		return cls;
	}

	/**
	 * E.g. "a.b.LoginTest" gives "LoginTest"; a name with no dot is returned whole.
	 */
	public String getShortCls() {
		return cls.substring(cls.lastIndexOf(".") + 1);
	}

	public FailureResult setCls(String cls) {
		this.cls = cls;
		return this;
	}

	public String getMethod() {
		return method;
	}

	public FailureResult setMethod(String method) {
		this.method = method;
		return this;
	}

	/**
	 * Returns an empty string when no cause is set; otherwise the class name and message from
	 * toString().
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

	public FailureResult setClue(Throwable clue) {
		this.clue = clue;
		return this;
	}

	public List<String> getLogs() {
		return logs;
	}

	public String getLogsSeparatedWithLineBreak() {
		return generateStringBySeparator(logs, "\n");
	}

	public String getLogsSeparatedWithHtmlLineBreak() {
		return generateStringBySeparator(logs, "<br>");
	}

	/**
	 * Joins the colored spans with newlines; the next method joins them with <br> instead. No
	 * separator follows the last line.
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
	 * Prefixes are tested in the order TRACE, DEBUG, INFO, WARN, ERROR; e.g. "ERROR: timeout"
	 * becomes a DarkOrange span, and lines without a prefix get Black.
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

	public FailureResult setLogs(List<String> logs) {
		this.logs = logs;
		return this;
	}

	/**
	 * An empty string is returned as null so callers can test for a missing screenshot.
	 */
	public String getScreenshotBase64() {
		return screenshotBase64.equals("") ? null : screenshotBase64;
	}

	/**
	 * An empty value stays empty, so no header appears without an image.
	 */
	public String getScreenshotBase64WithHeader() {
		return screenshotBase64.equals("") ? screenshotBase64 : "data:image/png;base64,  " + screenshotBase64;
	}

	public FailureResult setScreenshotBase64(String screenshotBase64) {
		this.screenshotBase64 = screenshotBase64;
		return this;
	}

	public byte[] getScreenshotBytes() {
		return screenshotBytes;
	}

	public FailureResult setScreenshotBytes(byte[] screenshotBytes) {
		this.screenshotBytes = screenshotBytes;
		return this;
	}

	/**
	 * Reached only through newInstance(); the fields stay null until they are set.
	 */
	private FailureResult() {

	}

	public FailureResult(String cls, String method, Throwable clue, List<String> logs, String screenshotBase64,
			byte[] screenshotBytes) {
		this.cls = cls;
		this.method = method;
		this.clue = clue;
		this.logs = logs;
		this.screenshotBase64 = screenshotBase64;
		this.screenshotBytes = screenshotBytes;
	}

	public static FailureResult newInstance() {
		return new FailureResult();
	}

	public static FailureResult newInstance(String cls, String method, Throwable clue, List<String> logs,
			String screenshotBase64, byte[] screenshotBytes) {
		return new FailureResult(cls, method, clue, logs, screenshotBase64, screenshotBytes);
	}

	/**
	 * Puts the separator only between lines, e.g. ["a", "b"] with "\n" gives "a\nb"; an empty list
	 * gives an empty string.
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
