package online.zenriren.makkahtvonline;

/**
 * Logging hooks; they output nothing in this build.
 */

public class AppLog {


    /**
     * These methods have no effect, but callers still build the message string.
     */
    public static void logEvent(String tag, String msg){
    }
    public static void logMessage(String tag, String msg){
    }
}
