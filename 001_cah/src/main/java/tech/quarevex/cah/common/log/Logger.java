/*
 * A single shared console logger. It stamps each message with its level and the current time in a
 * configured zone, drops messages below the configured level, and can also copy printed lines into
 * an in-memory buffer. getLogger creates the instance lazily from the global config. startBuffer
 * clears the buffer and turns capture on, stopBuffer turns it off, and getLogBuffer hands back a
 * copy.
 */
package tech.quarevex.cah.common.log;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;

public class Logger {

    public static enum Level {
        TRACE, DEBUG, INFO, WARN, ERROR;
    }

    public final ConsolePainter consolePainter = new ConsolePainter();
    private Level logLevel;
    private static Logger logger = null;
    private TimeZone timezone;
    private DateTimeFormatter df;
    private boolean enabledBuffer = false;
    private List<String> buffer = new ArrayList<>();

    private Logger(Level logLevel, TimeZone timezone) {

        this.logLevel = logLevel;
        this.timezone = timezone;
        // The pattern includes the parentheses and a trailing space, so the stamp sits in brackets
        // with one space before the message.
        this.df = DateTimeFormatter.ofPattern("(yyyy-MM-dd HH:mm:ss) ");

    }

    public static Logger getLogger() {

        if (logger == null) {
            logger = new Logger(getLogLevelInConfig(), getLogTimeZoneInConfig());
        }

        return logger;

    }

    private static Level getLogLevelInConfig() {
        String logLevel = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Log_Level);
        // A missing setting defaults to INFO. Any value that is not exactly an enum name, case
        // included, makes valueOf throw IllegalArgumentException.
        if (logLevel != null)
            return Level.valueOf(logLevel);
        else
            return Level.INFO;
    }

    private static TimeZone getLogTimeZoneInConfig() {
        String tz = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Log_TimeZone);
        // TimeZone.getTimeZone falls back to GMT for an unrecognized ID instead of failing, so a
        // mistyped zone logs in GMT.
        if (tz != null)
            return TimeZone.getTimeZone(tz);
        else
            return TimeZone.getDefault();
    }

    public TimeZone getTimezone() {
        return this.timezone;
    }

    public void trace(String msg) {

        // Each level method prints when the configured ordinal is below its own bound. TRACE (0)
        // passes here (<1). WARN (3) passes only warn (<4) and error (<5), so error prints at
        // every level.
        if (this.logLevel.ordinal() < 1) {
            msg = "TRACE: " + LocalDateTime.now(this.timezone.toZoneId()).format(df) + msg;
            System.out.println(msg);
            if (this.enabledBuffer)
                buffer.add(msg);
        }

    }

    public void debug(String msg) {

        if (this.logLevel.ordinal() < 2) {
            msg = "DEBUG: " + LocalDateTime.now(this.timezone.toZoneId()).format(df) + msg;
            System.out.println(msg);
            if (this.enabledBuffer)
                buffer.add(msg);
        }

    }

    public void info(String msg) {

        if (this.logLevel.ordinal() < 3) {
            msg = "INFO: " + LocalDateTime.now(this.timezone.toZoneId()).format(df) + msg;
            System.out.println(msg);
            if (this.enabledBuffer)
                buffer.add(msg);
        }

    }

    public void warn(String msg) {

        if (this.logLevel.ordinal() < 4) {
            msg = "WARN: " + LocalDateTime.now(this.timezone.toZoneId()).format(df) + msg;
            System.out.println(msg);
            if (this.enabledBuffer)
                buffer.add(msg);
        }

    }

    public void error(String msg) {

        if (this.logLevel.ordinal() < 5) {
            msg = "ERROR: " + LocalDateTime.now(this.timezone.toZoneId()).format(df) + msg;
            System.out.println(msg);
            if (this.enabledBuffer)
                buffer.add(msg);
        }

    }

    /**
     * Prints the message with no level or time prefix and ignores the level filter.
     */
    public void plain(String msg) {
        System.out.println(msg);
        if (this.enabledBuffer)
            buffer.add(msg);
    }

    public void startBuffer() {
        // Clearing first means the buffer holds only the lines logged since the latest start.
        this.buffer.clear();
        this.enabledBuffer = true;
    }

    public void stopBuffer() {
        // Captured lines are kept, so getLogBuffer still returns them after capture stops.
        this.enabledBuffer = false;
    }

    public List<String> getLogBuffer() {
        // Returns a new list, so callers cannot change the logger's own buffer through it.
        List<String> copiedBuffer = new ArrayList<>();
        this.buffer.forEach(i -> {
            copiedBuffer.add(i);
        });

        return copiedBuffer;
    }

}
