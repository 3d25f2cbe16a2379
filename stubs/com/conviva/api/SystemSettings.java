// Stand-in for the Conviva SDK (com.conviva, not served): the SDK's own logging settings.
package com.conviva.api;

public class SystemSettings {
    public enum LogLevel { DEBUG, INFO, WARNING, ERROR, NONE }

    public LogLevel logLevel = LogLevel.ERROR;
    public boolean allowUncaughtExceptions = true;
}
