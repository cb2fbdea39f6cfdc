/*
 * Holds one screenshot entry: a timestamp, a description, the page URL, the image as Base64 and as
 * bytes, and a success flag. Its setters return this, so calls can be chained. takeScreenshotNow
 * reads the test instance of the current TestNG result. If that instance's driver is active, it
 * captures the URL and both image forms and marks success; otherwise it only sets the flag to
 * false. getTextRecord puts the formatted time before a description and location line and leaves
 * out the image data.
 */
package tech.quarevex.cah.common.reports;

import java.time.LocalDateTime;

import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebDriver;

import tech.quarevex.cah.ITest;
import tech.quarevex.cah.common.browser.actions.DriverActions;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.tuple.Pair;

public class ScreenshotRecord implements Recordable<ScreenshotRecord> {
    private LocalDateTime datetime;
    private String description;
    private String capturedLocation;
    private String screenshotBase64;
    private byte[] screenshotBytes;
    private boolean result;
    private Logger logger = Logger.getLogger();

    public LocalDateTime getDatetime() {
        return datetime;
    }

    /**
     * Throws NullPointerException if setDatetimeAsNow was never called, and so does getTextRecord.
     */
    public String getDatetimeText() {
        return datetime.format(dateTimeFormat);
    }

    /**
     * Uses the logger's timezone rather than the JVM default.
     */
    public ScreenshotRecord setDatetimeAsNow() {
        datetime = LocalDateTime.now(logger.getTimezone().toZoneId());
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ScreenshotRecord setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getCapturedLocation() {
        return capturedLocation;
    }

    public ScreenshotRecord setCapturedLocation(String capturedLocation) {
        this.capturedLocation = capturedLocation;
        return this;
    }

    public String getScreenshotBase64() {
        return screenshotBase64;
    }

    public ScreenshotRecord setScreenshotBase64(String screenshotBase64) {
        this.screenshotBase64 = screenshotBase64;
        return this;
    }

    public byte[] getScreenshotBytes() {
        return screenshotBytes;
    }

    public ScreenshotRecord setScreenshotBytes(byte[] screenshotBytes) {
        this.screenshotBytes = screenshotBytes;
        return this;
    }

    public ScreenshotRecord takeScreenshotNow() {
        // Requires a current test result whose instance implements ITest; otherwise the cast or
        // the lookup fails.
        ITest test = (ITest) Recorder.getCurrentTestResult().getInstance();
        if (test.getDriverStatus()) {
            return takeScreenshotNow(test.getDriver());
        } else {
            this.result = false;
            return this;
        }
    }

    private ScreenshotRecord takeScreenshotNow(WebDriver driver) {
        capturedLocation = driver.getCurrentUrl();
        // A single capture returns both forms; the pair's first element is the Base64 string and
        // the second is the bytes, matching the argument order.
        Pair<String, byte[]> imagePair = new DriverActions(driver).takeScreenshot(OutputType.BASE64, OutputType.BYTES);
        screenshotBase64 = imagePair.getFirst();
        screenshotBytes = imagePair.getSecond();
        result = true;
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

    public ScreenshotRecord setResult(boolean result) {
        this.result = result;
        return this;
    }

    @Override
    public RecordType getRecordType() {
        return RecordType.ScreenshotRecord;
    }

    @Override
    public String getTextRecord() {
        return getDatetimeText() + " - " + getTextRecordWithoutTime();
    }

    public String getTextRecordWithoutTime() {
        // Unset fields print as null, for example Description[null].
        return "Description[" + description + "] - Captured Location[" + capturedLocation + "]";
    }
}
