/*
 * Every level method funnels into log(tag, msg, type, t). That method drops lines below the static
 * level, maps the level to an android.util.Log priority, and appends the stack trace when a
 * throwable is given. The level is one volatile static shared by all threads.
 */
package tv.belsario.utils;

import android.util.Log;

/**
 * The SDK's log: every line goes to android.util.Log when its level is at or above the level set.
 */
public class Logger {

    /** Levels from the most to the least verbose; NONE turns logging off. */
    public enum TYPE { VERBOSE, DEBUG, INFO, WARNING, ERROR, NONE }

    /**
     * INFO by default, so v and d lines are dropped until setLogLevel lowers the level; it must
     * not be set to null, because log reads its ordinal.
     */
    private static volatile TYPE logLevel = TYPE.INFO;

    public static TYPE getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(TYPE level) {
        logLevel = level;
    }

    public static void v(String tag, String msg) { log(tag, msg, TYPE.VERBOSE, null); }
    public static void v(String tag, String msg, Throwable t) { log(tag, msg, TYPE.VERBOSE, t); }
    public static void d(String tag, String msg) { log(tag, msg, TYPE.DEBUG, null); }
    public static void d(String tag, String msg, Throwable t) { log(tag, msg, TYPE.DEBUG, t); }
    public static void i(String tag, String msg) { log(tag, msg, TYPE.INFO, null); }
    public static void i(String tag, String msg, Throwable t) { log(tag, msg, TYPE.INFO, t); }
    public static void w(String tag, String msg) { log(tag, msg, TYPE.WARNING, null); }
    public static void w(String tag, String msg, Throwable t) { log(tag, msg, TYPE.WARNING, t); }
    public static void e(String tag, String msg) { log(tag, msg, TYPE.ERROR, null); }
    public static void e(String tag, String msg, Throwable t) { log(tag, msg, TYPE.ERROR, t); }

    /** A state that should never be reached: logged with the caller's stack. */
    public static void wtf() {
        wtf("Logger", "unexpected state");
    }

    public static void wtf(String tag, String msg) {
        // The new Throwable captures the stack at this call, so the caller's location is printed;
        // with the level at NONE even this line is dropped.
        log(tag, msg, TYPE.ERROR, new Throwable("wtf"));
    }

    public static void log(String tag, String msg, TYPE type) {
        log(tag, msg, type, null);
    }

    public static void log(String tag, String msg, TYPE type, Throwable t) {
        // Levels compare by declaration order. At WARNING (ordinal 3), INFO (2) is dropped and
        // ERROR (4) passes. At NONE (5) every type ranks below the level, and a line typed NONE is
        // never printed.
        if (type == null || type == TYPE.NONE || type.ordinal() < logLevel.ordinal()) {
            return;
        }
        int priority;
        switch (type) {
            case VERBOSE: priority = Log.VERBOSE; break;
            case DEBUG: priority = Log.DEBUG; break;
            case INFO: priority = Log.INFO; break;
            case WARNING: priority = Log.WARN; break;
            // Only ERROR can reach the default case, because NONE and null returned above.
            default: priority = Log.ERROR; break;
        }
        // A null message prints as "null" on both branches.
        Log.println(priority, tag, t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t));
    }
}
