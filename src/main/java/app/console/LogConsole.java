/*
 * Collects timestamped, leveled log entries for one script run in a list that grows until it
 * passes 1024 entries and is then emptied. The level helpers all route through log, which stamps
 * the time, turns a Throwable message into text and tells the optional listener. The floating
 * console reads the same list through getEntries.
 */
package app.console;

import app.model.item.ScriptContext;
import app.ui.animation.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import value.AppInfoValue;

/**
 * 日志记录控制台
 */
public class LogConsole extends AppInfoValue {
    /**
     * 记录的最大数量。
     */
    private static final int MAX_ENTRIES = 1024;
    /**
     * One static formatter shared by all consoles, producing times like hours, minutes, seconds
     * and milliseconds.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
    private String name; // 控制台名
    private List<LogEntry> entries = new ArrayList<>();
    private LogListener listener;
    private ScriptContext host;

    public LogConsole(String name, ScriptContext host) {
        super(null);
        this.host = host;
        this.name = name;
        setValue(this);
    }

    /**
     * Builds a newline-led string of the throwable's toString followed by one stack frame per
     * line, with carriage returns removed.
     */
    public static String formatThrowable(Throwable e) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append(e.toString());
        builder.append("\n");
        for (StackTraceElement element : e.getStackTrace()){
            builder.append(element.toString().replace("\r","")).append("\n");
        }
        return builder.toString();
    }

    /**
     * Finds the script variable named "console" in the context and casts its value to a
     * LogConsole.
     */
    public static LogConsole getConsole(ScriptContext context) {
        return (LogConsole) context.findVariable("console").getValue();
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        entries.clear();
    }

    public void debug(Object message) {
        log(LogLevel.DEBUG, "debug", message);
    }

    public void debug(String tag, Object message) {
        log(LogLevel.DEBUG, tag, message);
    }

    public void error(Object message) {
        log(LogLevel.ERROR, "error", message);
    }

    public void error(String tag, Object message) {
        log(LogLevel.ERROR, tag, message);
    }

    public void error(Throwable e) {
        log(LogLevel.ERROR,"error",e);
    }

    public ScriptContext getHost() {
        return host;
    }

    public List<LogEntry> getEntries() {
        return entries;
    }

    public String getName() {
        return name;
    }

    public void info(Object message) {
        log(LogLevel.INFO, "info", message);
    }

    public void info(String tag, Object message) {
        log(LogLevel.INFO, tag, message);
    }

    /**
     * Once the list holds more than 1024 entries it is emptied and the listener told, then the new
     * entry is added, so at most 1025 entries are kept. Listener calls run on the calling thread.
     */
    public void log(LogLevel level, String tag, Object message) {
        if (entries.size() > MAX_ENTRIES) {
            entries.clear();
            if (listener != null) {
                listener.onEntriesCleared();
            }
        }
        LogEntry entry = new LogEntry();
        entry.level = level;
        entry.tag = tag;
        entry.message = message;
        // A Throwable message is stored as its formatted text instead of the object.
        if (message instanceof Throwable){
            entry.message = formatThrowable((Throwable) message);
        }
        entry.time = DateUtils.formatDate(System.currentTimeMillis(),timeFormat);
        entries.add(entry);
        if (listener != null) {
            listener.onEntryAdded(entry);
        }
    }

    public void reset() {

    }

    public void setListener(LogListener listener) {
        this.listener = listener;
    }

    public void warning(Object message) {
        log(LogLevel.WARNING, "warning", message);
    }

    public void warning(String tag, Object message) {
        log(LogLevel.WARNING, tag, message);
    }

    public interface LogListener {
        void onEntriesCleared();
        void onEntryAdded(LogEntry entry);
    }
}
