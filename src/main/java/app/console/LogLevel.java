/*
 * Severity of a log entry; the floating console colors rows by it.
 */
package app.console;

public enum LogLevel {
    ERROR,DEBUG,WARNING,INFO
}
