/*
 * Central singleton that parses, prepares, runs and tears down automation scripts. Construction
 * registers the function modules into the shared FunctionRegistry, loads OpenCV, initialises OCR
 * and creates the working folders. Script text goes through parse into a ScriptContext, and
 * preContext injects the runtime objects the script reaches by name. executionAsync then starts
 * the script with a listener that adds it to the running list on start, and removes, releases and
 * announces it on error. The running list, resource stores, float views and global variables are
 * shared by all scripts.
 */
package com.evlanor.yichujifa.pro.script;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Message;

import events.ScriptContextHolder;
import events.ScriptEventHub;
import events.ScriptRuntimeHolder;

import com.calvevan.codeutils.util.Utils;
import com.evlanor.yichujifa.pro.script.resoucres.ScriptFloatView;
import com.evlanor.yichujifa.pro.script.pack.ScriptUnpacker;

import accessibility.script.AccessibilityModule;
import accessibility.script.CalendarFunctions;
import accessibility.script.ConsoleFunctions;
import accessibility.script.CryptoFunctions;
import accessibility.script.FileFunctions;
import accessibility.script.PhoneFunctions;
import accessibility.script.ScriptFunctions;
import accessibility.script.UiModule;
import accessibility.script.WebFunctions;
import accessibility.util.AccessibilityAutomator;

import config.ScriptConfig;
import app.config.parser.ConfigLexer;
import app.console.FloatConsoleView;
import app.console.LogConsole;
import app.console.LogManager;
import app.model.item.BlockNode;
import app.model.item.CodeBlock;
import app.model.item.ForLoopNode;
import app.model.item.FunctionNode;
import app.model.item.IfNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.model.item.Reflector;
import app.model.item.ScriptContext;
import app.model.item.WhileLoop;
import app.resource.ResourceStore;
import app.script.Parser;
import app.script.ScriptPrinter;
import app.ui.animation.FileIo;
import app.ui.animation.FileOps;

import loopers.LooperModule;
import ui.UiBridge;
import media.MusicPlayer;
import ocr.OcrHelper;
import capture.ScreenCapture;
import registry.FunctionRegistry;
import error.ParseException;
import errors.ScriptException;
import value.AppInfoValue;
import value.StringValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.opencv.android.OpenCVLoader;

import org.greenrobot.eventbus.EventBus;

public class ScriptManager {

    public static final String extension = "swallow";

    /**
     * Packed scripts are recognised by their text beginning with this string. executionAsync
     * unpacks them, and tipIfEncryptScript blocks editing them.
     */
    public static final String uiextension = "swl";

    public static final String baseUIContent = "{\"界面\":{\"child\":[]}}";

    /**
     * All folders hang off the external-storage root. init creates most of them, but saveDir,
     * shareDir, simpleDir and workSpaceResourcesDir are not created here.
     */
    public static final File
            projectDir = new File(Environment.getExternalStorageDirectory() + "/YiChuJiFaPro"),
            saveDir = new File(projectDir, "save"),
            shareDir = new File(projectDir, "share"),
            editorThemeDir = new File(projectDir, "editor_theme"),
            buildDir = new File(projectDir, "build"),
            workSpaceDir = new File(projectDir, "workSpace"),
            tempDir = new File(projectDir, "temp"),
            captureDir = new File(projectDir, "capture"),
            keysDir = new File(projectDir, "keys"),
            apkDir = new File(projectDir, "apk"),
            simpleDir = new File(workSpaceDir, "使用示例"),
            workSpaceImageDir = new File(projectDir, "workSpaceImage"),
            workSpaceResourcesDir = new File(projectDir, "workSpaceResources");


    /**
     * Eager static instance: the class initialiser builds it, so the first reference to
     * ScriptManager pays the full cost of init.
     */
    private static ScriptManager getInstance = new ScriptManager();

    /**
     * Scripts currently running. The listener callbacks maintain it through safeAdd and
     * safeRemove, and exitAll drains it.
     */
    private ArrayList<ScriptContext> contexts = new ArrayList<>();

    /**
     * Resource stores cached by dotted path, so every script asking for the same file gets the
     * same store.
     */
    private HashMap<String, ResourceStore> resourcesHashMap = new HashMap<>();

    /**
     * Float views keyed by save name. An entry is created once and kept; hiding a view does not
     * remove it.
     */
    private HashMap<String, ScriptFloatView> scriptFloatViews = new HashMap<>();

    /**
     * These entries are copied into every prepared context. Each copy is a new MemberRef pointing
     * at the same target object.
     */
    public List<MemberRef> gobalVariables = new ArrayList<>();

    /**
     * One screen-capture object shared by all scripts, created lazily from the first context that
     * is prepared.
     */
    private ScreenCapture globalCapter;

    /** Made on first use, which registers the modules before any script runs. */
    private ScriptManager() {
        init(Utils.getApp());
    }

    public static ScriptManager getInstance() {
        return getInstance;
    }

    public static void initStatic(Context context) {
        getInstance().init(context);
    }

    private void initGobalVariables(Context context) {
        gobalVariables.add(new MemberRef("存储卡目录", new StringValue(Environment.getExternalStorageDirectory().getAbsolutePath())));
    }


    /**
     * Copies the script's config values into an OrderedMap, converting each with
     * Reflector.wrap.
     */
    private Node buildConfig(ScriptContext context) {
        // A config with no values yields an empty map rather than null.
        ScriptConfig scriptConfig = ScriptConfig.from(context);
        OrderedMap map = new OrderedMap();
        for (String key : scriptConfig.getValues().keySet()) {
            map.put(key, Reflector.wrap(scriptConfig.getValues().get(key)));
        }
        return map;
    }

    private int preLineCode(int line, Instruction instruction) {
        switch (instruction.opcode) {
            case Config:
                return line;
            case CALL_FOR:
                ForLoopNode forLoopNode = (ForLoopNode) instruction.operand;
                instruction.line = line;
                line++;
                for (Instruction i : forLoopNode.body.getBody().getInstructions()) {
                    line = preLineCode(line, i);
                }
                break;
            case CALL_WHILE:
                WhileLoop whileLoop = (WhileLoop) instruction.operand;
                instruction.line = line;
                line++;
                for (Instruction i : whileLoop.body.getBody().getInstructions()) {
                    line = preLineCode(line, i);
                }
                break;
            case CALL_IF:
                IfNode ifNode = (IfNode) instruction.operand;
                instruction.line = line;
                line++;
                for (Instruction i : ifNode.ifBranch.getBody().getInstructions()) {
                    line = preLineCode(line, i);
                }
                for (BlockNode elseIfBlock : ifNode.elseIfBranches) {
                    line++;
                    for (Instruction i : elseIfBlock.getBody().getInstructions()) {
                        line = preLineCode(line, i);
                    }
                }
                if (ifNode.elseBranch != null) {
                    line++;
                    for (Instruction i : ifNode.elseBranch.getBody().getInstructions()) {
                        line = preLineCode(line, i);
                    }
                }
                break;
            case VAR:
                Node node = instruction.operand;
                if (node instanceof FunctionNode) {
                    FunctionNode functionNode = (FunctionNode) node;
                    instruction.line = line;
                    line++;
                    for (Instruction i : functionNode.block.getInstructions()) {
                        line = preLineCode(line, i);
                    }
                    break;
                }
                // 非函数变量按普通指令编号
            default:
                instruction.line = line;
                line++;
                return line;
        }
        // 为代码块的结束行计数
        line++;
        return line;
    }

    /**
     * 完善环境
     */
    public void preContext(ScriptContext context) {
        preContext(context, null);
    }

    /**
     * This must run before startAsync and before releaseContext. The release step looks up the
     * loopers, events, ui and media variables by these exact names and casts them to these types,
     * so renaming or retyping one here breaks teardown.
     */
    public void preContext(ScriptContext context, FloatConsoleView consoleView) {
        // The context is passed to the capture only on the first call, so later scripts reuse an
        // object built with the first script's context.
        if (globalCapter == null) {
            globalCapter = new ScreenCapture(context, Utils.getApp());
        }
        context.setClassLoader(Utils.getApp().getClassLoader());
        context.addVariable(new MemberRef("context", new AppInfoValue(Utils.getApp())));
        context.addVariable(new MemberRef("console", LogManager.getInstance().createConsole(FileOps.getConsoleName(context.getScriptPath()), context)));
        context.addVariable(new MemberRef("media", new MusicPlayer()));
        context.addVariable(new MemberRef("loopers", new LooperModule()));
        context.addVariable(new MemberRef("accessibility_automator", new AccessibilityAutomator(context)));
        context.addVariable(new MemberRef("captruer", globalCapter));
        context.addVariable(new MemberRef("events", new ScriptEventHub(context)));
        context.addVariable(new MemberRef("ui", new UiBridge(context)));
        context.addVariable(new MemberRef("config", buildConfig(context)));
        // Without a supplied view, a new floating console bound to this script's log console is
        // created.
        if (consoleView == null) {
            context.addVariable(new MemberRef("consoleFloatWindow", new FloatConsoleView(Utils.getApp(), LogConsole.getConsole(context))));
        } else {
            context.addVariable(new MemberRef("consoleFloatWindow", consoleView));
        }
        for (MemberRef memberRef : gobalVariables) {
            context.addVariable(new MemberRef(memberRef.getName(), memberRef.getTarget()));
        }
    }

    /**
     * 为每一行代码进行编号
     */
    public void preLineCode(ScriptContext context) {
        // Numbering starts at 0 and runs across all top-level instructions, each one continuing
        // from the value the previous one returned.
        int line = 0;
        for (Instruction i : context.getContext().getInstructions()) {
            line = preLineCode(line, i);
        }
    }

    /**
     * Registers the modules first, then loads OpenCV, initialises OCR and creates the folders.
     * Both the constructor and initStatic route through here.
     */
    public void init(Context context) {
        installModule(context);
        OpenCVLoader.initDebug();
        OcrHelper.init(context);
        FileOps.createDirs(
                projectDir,
                workSpaceDir,
                workSpaceImageDir,
                tempDir,
                editorThemeDir,
                captureDir,
                keysDir,
                buildDir,
                apkDir);
        initGobalVariables(context);
    }

    /**
     * Registers each function group into the shared registry that parse later hands to the Parser.
     */
    private void installModule(Context context) {
        ConsoleFunctions.register(context, FunctionRegistry.getInstance());
        ScriptFunctions.registerAll(context, FunctionRegistry.getInstance());
        AccessibilityModule.registerAll(context, FunctionRegistry.getInstance());
        WebFunctions.registerWebFunctions(context, FunctionRegistry.getInstance());
        PhoneFunctions.registerPhoneFunctions(context, FunctionRegistry.getInstance());
        UiModule.register(context, FunctionRegistry.getInstance());
        FileFunctions.register(context, FunctionRegistry.getInstance());
        CalendarFunctions.register(context, FunctionRegistry.getInstance());
        CryptoFunctions.register(context, FunctionRegistry.getInstance());
    }

    public ScriptContext parse(File file) throws ParseException, ScriptException {
        // A missing file is reported as a ParseException before any read is attempted.
        if (!file.exists()) {
            throw new ParseException("文件不存在", 0, null);
        }
        return parse(file.getAbsolutePath(), FileIo.readText(file));
    }

    public ScriptContext parse(String savePath, CodeBlock code) throws ParseException, ScriptException {
        // Prints the block back to source text and parses that text, so edited blocks and saved
        // files share one parsing path.
        return parse(savePath, new ScriptPrinter(code, 0).toText());
    }

    /**
     * 解析脚本
     */
    public ScriptContext parse(String savePath, String content) throws ParseException, ScriptException {
        // Tokenises the text, parses it against the shared FunctionRegistry, then stores the save
        // path. preContext later uses that path to name the script's console.
        ConfigLexer lexer = new ConfigLexer(content);
        Parser parser = new Parser(FunctionRegistry.getInstance(), lexer.tokenize());
        ScriptContext root = parser.parse();
        root.setScriptPath(savePath);
        return root;
    }

    /**
     * 解析脚本并执行
     */
    public ScriptContext executionAsync(File saveFile) throws ParseException, ScriptException {
        String content = FileIo.readText(saveFile);
        // Packed files are detected by the text prefix, and then the raw bytes are unpacked. If
        // unpacking throws, the stack trace is printed and the packed text itself goes on to
        // parsing.
        if (content.startsWith(uiextension)) {
            try {
                content = new String(ScriptUnpacker.decryptPack(FileIo.readBytes(saveFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return executionAsync(saveFile.getAbsolutePath(), content);
    }

    /**
     * 解析脚本并执行
     */
    public ScriptContext executionAsync(File saveFile, FloatConsoleView view) throws ParseException, ScriptException {
        // Same unpacking as the single-argument overload, but the given floating console is used
        // instead of a new one.
        String content = FileIo.readText(saveFile);
        if (content.startsWith(uiextension)) {
            try {
                content = new String(ScriptUnpacker.decryptPack(FileIo.readBytes(saveFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return executionAsync(saveFile.getAbsolutePath(), content, view);
    }

    public ScriptContext executionAsync(String savePath, String content) throws ParseException, ScriptException {
        return executionAsync(parse(savePath, content), null);
    }

    public ScriptContext executionAsync(String savePath, String content, FloatConsoleView view) throws ParseException, ScriptException {
        return executionAsync(parse(savePath, content), view);
    }

    /**
     * 异步执行脚本
     */
    public ScriptContext executionAsync(ScriptContext context) {
        return executionAsync(context, null);
    }

    /**
     * 异步执行脚本
     */
    public ScriptContext executionAsync(ScriptContext context, FloatConsoleView floatConsoleView) {
        // The listener is attached before preContext and startAsync, so onStart and onError can
        // fire from the moment the script starts.
        context.setListener(new ScriptContext.Listener() {
            @Override
            public void onError(Throwable throwable) {
                // A null throwable skips logging but still removes, releases and announces the
                // context.
                if (throwable != null) {
                    LogConsole.getConsole(context).error(throwable);
                }
                // Order matters here: the context leaves the running list before its resources are
                // released. The ScriptContextHolder event is posted last, after teardown.
                safeRemove(context);
                releaseContext(context);
                EventBus.getDefault().post(new ScriptContextHolder(context));
            }

            @Override
            public void onStart() {
                // safeAdd ignores a context already in the list, so a repeated start does not add
                // it twice.
                safeAdd(context);
                EventBus.getDefault().post(new ScriptRuntimeHolder(context));
            }
        });
        preContext(context, floatConsoleView);
        // Returns at once; the context joins the running list only when onStart fires.
        context.startAsync();
        return context;
    }

    /**
     * 退出所有脚本
     */
    public void exitAll() {
        // Each context is removed before abort is called, so safeRemove from any resulting onError
        // finds nothing left to remove.
        while (contexts.size() > 0) {
            ScriptContext context = contexts.remove(0);
            context.abort();
        }
    }

    /**
     * Returns the live list, not a copy, so changes by callers affect what exitAll and
     * hasScriptRun see.
     */
    public ArrayList<ScriptContext> getContexts() {
        return contexts;
    }

    public List<MemberRef> getGobalVariables() {
        return gobalVariables;
    }

    /**
     * 获取全局资源管理对象
     */
    public ResourceStore getResources(String fileName) {
        String path = getResourcesPath(fileName);
        if (resourcesHashMap.containsKey(path)) {
            return resourcesHashMap.get(path);
        }
        ResourceStore resourceStore = new ResourceStore(path);
        resourcesHashMap.put(path, resourceStore);
        return resourceStore;
    }

    /**
     * 获取全局资源路径
     */
    public String getResourcesPath(String fileName) {
        // Example: "img/a.png" maps to "img.a.png". Paths that differ only by slash versus dot
        // therefore share one cached store.
        return fileName.replace('/', '.');
    }

    public boolean hasScriptRun() {
        return contexts.size() > 0;
    }

    public void tipIfEncryptScript(Activity activity, String content) {
        // The dialog cannot be dismissed without pressing its button, which finishes the calling
        // activity.
        if (content.startsWith(uiextension)) {
            new AlertDialog.Builder(activity).setTitle("提示")
                    .setMessage("该自动化经过加密，无法进行编辑")
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialogInterface, i) -> activity.finish())
                    .show();
        }
    }

    /**
     * Only hides the view; it stays cached so addFloatIfNeed can show it again.
     */
    public void removeFloatIfNeed(String saveName) {
        if (scriptFloatViews.containsKey(saveName)) {
            scriptFloatViews.get(saveName).hide();
        }
    }

    public boolean floatIfNeed(String saveName) {
        if (scriptFloatViews.containsKey(saveName)) {
            return scriptFloatViews.get(saveName).isShowing();
        }
        return false;
    }


    public void addFloatIfNeed(Context context, String saveName) {
        if (scriptFloatViews.containsKey(saveName)) {
            scriptFloatViews.get(saveName).show();
        } else {
            ScriptFloatView scriptFloatView = new ScriptFloatView(context, saveName);
            scriptFloatViews.put(saveName, scriptFloatView);
            scriptFloatView.show();
        }
    }

    public void safeAdd(ScriptContext context) {
        if (!contexts.contains(context)) {
            contexts.add(context);
        }
    }

    /**
     * Removing a context that is not in the list does nothing.
     */
    public void safeRemove(ScriptContext context) {
        if (contexts.contains(context)) {
            contexts.remove(context);
        }
    }

    /**
     * Posts the call rather than making it directly. The function and its arguments travel to the
     * context's handler as obj = {functionNode, arguments} with what = 0, and the handler must
     * unpack them in that order.
     */
    public void callContextFunction(ScriptContext context, FunctionNode functionNode, Node... arguments) {
        Message message = new Message();
        message.obj = new Object[]{functionNode, arguments};
        message.what = 0;
        context.getHandler().sendMessage(message);
    }

    /**
     * Relies on preContext having registered loopers, events, ui and media with these types.
     * onError calls it after the context has left the running list.
     */
    public void releaseContext(ScriptContext context) {
        // 释放掉Console
        LogConsole.getConsole(context).reset();
        // 释放Looper
        ((LooperModule) context.findVariable("loopers").getTarget()).release();
        // 释放EventHub
        ((ScriptEventHub) context.findVariable("events").getTarget()).release();
        // 释放UI
        ((UiBridge) context.findVariable("ui").getTarget()).release();
        // 释放播放器资源
        ((MusicPlayer) context.findVariable("media").getTarget()).release();
        // 释放脚本类文件
        context.getClassLoader().release();
    }

}
