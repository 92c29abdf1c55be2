package registry;

import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.script.pack.ScriptUnpacker;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.ui.animation.FileIo;
import errors.ScriptException2;

/**
 * The built-in functions of the script language and its modules, which scripts see as variables.
 * Scripts and their files are read from here too.
 */
public class FunctionRegistry {
    private static final FunctionRegistry INSTANCE = new FunctionRegistry();

    private final HashMap<String, Node> functions = new HashMap<>();
    private final HashMap<String, Node> modules = new HashMap<>();

    public static FunctionRegistry getInstance() {
        return INSTANCE;
    }

    /** Registers one function under each of its names. */
    public void register(NativeFunction function, String... names) {
        for (String name : names) {
            functions.put(name, function);
        }
    }

    public void add(NativeFunction function, String... names) {
        register(function, names);
    }

    public void registerFunction(NativeFunction function, String name) {
        register(function, name);
    }

    /** Registers a table of functions, which a script calls as name.function(). */
    public void registerModule(OrderedMap module, String... names) {
        for (String name : names) {
            modules.put(name, module);
        }
    }

    public boolean hasFunction(String name) {
        return functions.containsKey(name);
    }

    public Node getFunction(String name) {
        return functions.get(name);
    }

    public boolean hasVariable(String name) {
        return modules.containsKey(name);
    }

    public Node getVariable(String name) {
        return modules.get(name);
    }

    /** The text of a script file. */
    /** Script text by path; an encrypted script of a pack ("swl" first) is decrypted. */
    public String readFile(String path) {
        String text = FileIo.readText(path);
        if (!text.startsWith(ScriptManager.uiextension)) return text;
        try {
            return new String(ScriptUnpacker.decryptPack(FileIo.readBytes(path)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ScriptException2("无法解密：" + path);
        }
    }

    /** A UI layout's code by the path of its file. */
    public String findLayout(String path) {
        return readFile(path);
    }

    public String load(String path) {
        return readFile(path);
    }

    public byte[] readBytes(String path) {
        return FileIo.readBytes(path);
    }

    public byte[] loadBytes(String path) {
        return readBytes(path);
    }
}
