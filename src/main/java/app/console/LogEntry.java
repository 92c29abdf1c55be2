package app.console;

public class LogEntry {
    public String time; // 时间
    public LogLevel level; // 级别
    public String tag; // 标记
    /**
     * A Throwable is stored as formatted stack-trace text, not the object.
     */
    public Object message; // 内容
    public boolean pinned = false; // 是否钉住
}
