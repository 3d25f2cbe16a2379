/*
 * Defines an unchecked error that carries a string code alongside its message, with the allowed
 * codes listed as constants. Because it extends java.lang.Error rather than Exception, a catch of
 * Exception does not intercept it.
 */
package tv.belsario.utils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BelsarioError extends java.lang.Error {

    /**
     * Source-retention annotation: lint can flag values outside this set at compile time, but
     * nothing checks the code at runtime.
     */
    @StringDef({ UNKNOWN,  COMMAND_FAILED, GENERIC_ERROR, COMMAND_CANCELLED,
            APP_NOT_RUNNING, COMMAND_FAILED_PAIRING_IN_PROGRESS, ABSTRACT_METHOD_NOT_IMPLEMENTED,
            SCREEN_EXIT_WITH_OLLEH, BAD_ARGS, EXCEEDED_TIMEOUT, JSON_ERROR, HTTP_4XX_ERROR,
            WEB_SOCKET_ERROR })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Error {
    }

    public static final String UNKNOWN = "UNKNOWN";

    public static final String GENERIC_ERROR = "GENERIC_ERROR";
    public static final String COMMAND_FAILED = "COMMAND_FAILED";
    public static final String COMMAND_FAILED_PAIRING_IN_PROGRESS = "COMMAND_FAILED_PAIRING_IN_PROGRESS";
    public static final String COMMAND_CANCELLED = "COMMAND_CANCELLED";
    public static final String ABSTRACT_METHOD_NOT_IMPLEMENTED = "ABSTRACT_METHOD_NOT_IMPLEMENTED";
    public static final String APP_NOT_RUNNING = "APP_NOT_RUNNING";
    public static final String SCREEN_EXIT_WITH_OLLEH = "SCREEN_EXIT_WITH_OLLEH";

    public static final String BAD_ARGS = "BAD_ARGS";
    public static final String EXCEEDED_TIMEOUT = "EXCEEDED_TIMEOUT";

    public static final String JSON_ERROR = "JSON_ERROR";
    public static final String HTTP_4XX_ERROR = "HTTP_4XX_ERROR";
    public static final String WEB_SOCKET_ERROR = "WEB_SOCKET_ERROR";

    /**
     * The code is set at construction and never reassigned; getError returns it unchanged.
     */
    private String error;

    public static BelsarioError newError(@Error String error, String message) {
        return new BelsarioError(error, message);
    }

    /**
     * With no explicit code, the error is tagged UNKNOWN.
     */
    public static BelsarioError newError(String message) {
        return new BelsarioError(BelsarioError.UNKNOWN, message);
    }

    public BelsarioError(@Error String error, String message) {
        super(message);
        this.error = error;
    }

    public String getError() {
        return error;
    }

}
