package tech.quarevex.cah.common.utils;

/**
 * The utility to deal with waiting.
 * 
 *
 */
public class TimeUtility {

    public static final TimeUtility INSTANCE = new TimeUtility();

    private TimeUtility() {
    }

    /**
     * Sleep the given seconds.
     * 
     * @param seconds
     */
    public void sleep(int seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
