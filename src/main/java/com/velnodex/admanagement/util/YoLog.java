/*
 * Routes SDK logging through android.util.Log, gating debug and info output on a process-wide bit
 * mask and splitting long messages into pieces small enough for one log entry. Each public method
 * wraps the matching Log call in a LogCallback lambda and passes it to the private log methods,
 * which do the splitting; the throwable variants append the stack trace text first. Errors and
 * warnings are always written, while d, i and trace output is dropped until setDebugFlags enables
 * a matching category.
 */
package com.velnodex.admanagement.util;

import android.util.Log;

import com.velnodex.admanagement.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Logger for centralized logging. Debug and info messages are split into categories, for improved
 * searching via IDE/filtering
 *
 */
public final class YoLog {

  /**
   * Debug message, high frequency, for events related to playback
   */
  public static final int DEBUG_PLAYBACK = 1;
  /**
   * Debug message, infrequent or unlikely to appear in a tight loop
   */
  public static final int DEBUG_LIFECYCLE = 2;
  /**
   * Debug message, frequent, for events seen only when polling
   */
  public static final int DEBUG_POLLING = 4;
  /**
   * Debug message, infrequent, for events related to reporting
   */
  public static final int DEBUG_REPORTS = 8;
  /**
   * Debug message, infrequent, for events related to state transitions and observer notification
   */
  public static final int DEBUG_STATE_MACHINE = 16;
  /**
   * Debug message, infrequent, for events related to HTTP request and responses
   */
  public static final int DEBUG_HTTP_REQUESTS = 32;
  /**
   * Debug message, infrequent, used to trace API requests through the parsing process.
   */
  public static final int DEBUG_PARSING = 64;
  /**
   * Debug message, used for validation and trace messages.
   */
  public static final int DEBUG_VALIDATION = 128;

  /**
   * Debug all messages.
   */
  public static final int DEBUG_ALL = Integer.MAX_VALUE;

  /**
   * Largest piece handed to a single Log call; longer messages are cut at this length or at an
   * earlier newline.
   */
  private static final int MAX_LOG_LENGTH = 4000;

  /**
   * Shared static mask of enabled categories; it starts at 0, so no debug or info message prints
   * until it is set.
   */
  private static int mDebugFlags;

  private YoLog() {
  }

  /**
   * Debug message.
   *
   * @param flag    Flag identifier
   * @param tag     Message tag
   * @param message Message
   */
  public static void d(int flag, String tag, String message) {
    // for a debug message, only log it if the flag set is present
    if ((flag & mDebugFlags) > 0) {
      // Logs when the flag shares any bit with the mask: with mask 5
      // (DEBUG_PLAYBACK|DEBUG_POLLING), DEBUG_POLLING gives 4 & 5 = 4 and prints, while
      // DEBUG_REPORTS gives 8 & 5 = 0 and is dropped.
      log(message, m -> Log.d(tag, m));
    }
  }

  /**
   * Error message
   *
   * @param tag     Message tag
   * @param message Message
   */
  public static void e(String tag, String message) {
    log(message, m -> Log.e(tag, m));
  }

  /**
   * Error message
   *
   * @param tag       Message tag
   * @param message   Message
   * @param throwable Throwable
   */
  public static void e(String tag, String message, Throwable throwable) {
    log(message, throwable, m -> Log.e(tag, m));
  }

  /**
   * Info message.
   *
   * @param flag    Flag identifier
   * @param tag     Message tag
   * @param message Message
   */
  public static void i(int flag, String tag, String message) {
    // for an info message, only log it if the flag is set
    if ((flag & mDebugFlags) > 0) {
      log(message, m -> Log.i(tag, m));
    }
  }

  /**
   * Warning message.
   *
   * @param tag     Message tag
   * @param message Message
   */
  public static void w(String tag, String message) {
    log(message, m -> Log.w(tag, m));
  }

  /**
   * Warning message.
   *
   * @param tag       Message tag
   * @param message   Message
   * @param throwable Throwable
   */
  public static void w(String tag, String message, Throwable throwable) {
    log(message, throwable, m -> Log.w(tag, m));
  }

  /**
   * Trace message for deep debugging
   *
   * @param message Message
   */
  public static void trace(String message) {
    // Gated by DEBUG_VALIDATION and prefixed with the current epoch milliseconds so trace lines
    // can be ordered and timed.
    d(DEBUG_VALIDATION, Constant.getLogTag(2), "[" + System.currentTimeMillis() + "][YoSDK:" + message + "]");
  }

  /**
   * Resolves the current debug flags to a readable string, for example DEBUG_PLAYBACK|DEBUG_POLLING
   *
   * @return String
   */
  public static String resolveDebugFlags() {
    // Only the exact DEBUG_ALL value short-circuits; any other mask is listed bit by bit, and bits
    // outside the eight categories are not shown.
    if (mDebugFlags == DEBUG_ALL) {
      return "DEBUG_ALL";
    }
    List<String> debugFlags = new ArrayList<>();
    if ((mDebugFlags & DEBUG_PLAYBACK) > 0) {
      debugFlags.add("DEBUG_PLAYBACK");
    }
    if ((mDebugFlags & DEBUG_LIFECYCLE) > 0) {
      debugFlags.add("DEBUG_LIFECYCLE");
    }
    if ((mDebugFlags & DEBUG_POLLING) > 0) {
      debugFlags.add("DEBUG_POLLING");
    }
    if ((mDebugFlags & DEBUG_REPORTS) > 0) {
      debugFlags.add("DEBUG_REPORTS");
    }
    if ((mDebugFlags & DEBUG_STATE_MACHINE) > 0) {
      debugFlags.add("DEBUG_STATE_MACHINE");
    }
    if ((mDebugFlags & DEBUG_HTTP_REQUESTS) > 0) {
      debugFlags.add("DEBUG_HTTP_REQUESTS");
    }
    if ((mDebugFlags & DEBUG_PARSING) > 0) {
      debugFlags.add("DEBUG_PARSING");
    }
    if ((mDebugFlags & DEBUG_VALIDATION) > 0) {
      debugFlags.add("DEBUG_VALIDATION");
    }
    // A mask of 0 yields an empty string.
    return String.join("|", debugFlags);
  }

  /**
   * Workaround for the max log size of 4000 character - splits log and logs as individual messages
   *
   * @param message String
   */
  private static void log(String message, LogCallback callback) {
    // A null message still produces one entry, the text "null".
    if (message == null) {
      callback.log("null");
      return;
    }

    int i = 0;
    while (true) {
      int newline;
      // Each pass takes at most MAX_LOG_LENGTH characters starting at i; once fewer remain, the
      // final piece is the rest of the message.
      int end = i + MAX_LOG_LENGTH;
      if (end > message.length()) {
        end = message.length();
      } else {
        // If the window holds a newline, the cut moves to just after the last one so lines stay
        // whole; otherwise it falls mid-line, so a 9000-character message without newlines logs as
        // 0-4000, 4000-8000 and 8000-9000.
        newline = message.substring(i, end).lastIndexOf('\n');
        if (newline != -1) {
          end = i + newline + 1;
        }
      }
      callback.log(message.substring(i, end));
      // Each pass advances by at least one character, and an empty message logs one empty piece
      // before stopping.
      if (end >= message.length()) {
        break;
      }
      i = end;
    }
  }

  /**
   * Workaround for the max log size of 4000 character.
   *
   * @param message   Message
   * @param throwable Throwable
   */
  private static void log(String message, Throwable throwable, LogCallback callback) {
    if (throwable == null) {
      log(message, callback);
    } else {
      if (message != null) {
        // The stack trace is joined to the message by a newline so both go through the same
        // splitting.
        log(message + "\n" + Log.getStackTraceString(throwable), callback);
      } else {
        log(Log.getStackTraceString(throwable), callback);
      }
    }
  }

  public static int getDebugFlags() {
    return mDebugFlags;
  }

  /**
   * Replaces the whole mask; DEBUG_ALL enables every category and 0 silences debug and info
   * output.
   */
  public static void setDebugFlags(int flags) {
    YoLog.mDebugFlags = flags;
  }

  /**
   * Keeps the splitting code independent of which Log level and tag receive each piece.
   */
  private interface LogCallback {
    void log(String message);
  }
}
