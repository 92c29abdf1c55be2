/*
 * Keeps the list of log consoles, with one system console created first. New consoles are made and
 * added through createConsole and dropped through removeConsole, all on a lazily built shared
 * instance.
 */
package app.console;

import app.model.item.ScriptContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志记录控制台管理器。
 * 创建和删除控制台都通过请求此管理器。
 */
public class LogManager {
    /**
     * Created on first getInstance call.
     */
    public static LogManager instance;
    private List<LogConsole> consoles;
    private LogConsole systemConsole;

    public LogManager() {
        consoles = new ArrayList<>();
        // The system console has no host script context and always sits first in the list.
        consoles.add(systemConsole = new LogConsole("系统",null));
    }

    public static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public LogConsole getSystemConsole() {
        return systemConsole;
    }

    public List<LogConsole> getConsoles() {
        return consoles;
    }

    /**
     * 创建并返回一个新的控制台
     *
     * @param name 控制台名
     * @return 控制台
     */
    public LogConsole createConsole(String name,ScriptContext context) {
        LogConsole console = new LogConsole(name,context);
        consoles.add(console);
        return console;
    }

    /**
     * 交由管理器销毁一个控制台。
     * @param console 控制台
     */
    public void removeConsole(LogConsole console) {
        // Removal holds the list's lock.
        synchronized (consoles){
            consoles.remove(console);
        }
    }
}
