/*
 * Builds a shareable zip of a script together with everything it reaches. collectPackItems walks
 * the parsed instructions of the main script and follows module loads, image lookups and window
 * openings into further scripts, UI design files and resource files. It gathers one ScriptPackItem
 * per script, with that script's sources keyed by file name. writePack then copies or encrypts
 * each script into a fresh time-named work folder, copies the sources beside it, writes
 * manifest.json and zips the folder into the temp folder. packObservable runs both steps off the
 * main thread, and getZipFile works only after writePack has set the work folder.
 */
package com.evlanor.yichujifa.pro.script.pack;

import com.calvevan.codeutils.util.ZipUtils;
import com.xq.yichujifa.uidesign.uidesign.v2.LayoutTreeBuilder;
import com.evlanor.yichujifa.pro.script.ScriptManager;

import app.ui.animation.FileIo;
import app.ui.animation.HashUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.model.item.BlockNode;
import app.model.item.CallNode;
import app.model.item.CodeBlock;
import app.model.item.ForLoopNode;
import app.model.item.FunctionNode;
import app.model.item.IfNode;
import app.model.item.Instruction;
import app.model.item.OpCode;
import app.model.item.Node;
import app.model.item.WhileLoop;

import value.StringValue;

import app.ui.widget.ComponentBase;
import app.ui.widget.ContainerWidget;

import v4.AttributeMap;

import files.FileUtils;

import app.drasarix.ModuleFunctions;

public class ScriptPacker {

    /**
     * Set by each writePack call and read by getZipFile; it stays null until the first pack is
     * written, so calling getZipFile before that throws.
     */
    private File workDir;

    /**
     * 收集打包信息
     * @param scriptPath
     * @throws Exception
     */
    private void collectScript(String scriptPath, CodeBlock block,ScriptPackItem item1,List<ScriptPackItem> items) throws Exception {

        // With a null block, scriptPath names a script file that gets its own item; with a block,
        // its instructions are walked for the script whose item is item1, so nested bodies add to
        // the same item instead of creating new ones.
        List<Instruction> atom;

        // An already collected path returns at once; because the new item is added before the file
        // is parsed, two scripts that load each other stop here instead of recursing forever.
        if(block == null){
            for (ScriptPackItem existing : items){
                if(scriptPath.equals(existing.scriptPath)){
                    return;
                }
            }
            item1 = new ScriptPackItem();
            item1.scriptPath = scriptPath;
            item1.scriptName = HashUtils.getFileName(scriptPath);
            item1.sources = new HashMap<>();
            items.add(item1);

            // The whole file is read and parsed here; a read or parse failure propagates out of
            // collectPackItems and no pack is built.
            atom = ScriptManager.getInstance().parse(scriptPath, FileIo.readText(scriptPath)).getRootBlock().getInstructions();
        } else {
            atom = block.getInstructions();
        }

        // Only the opcode kinds tested below are examined; other instructions are passed over.
        for (Instruction instruction:atom){

            if(instruction.opcode == OpCode.CALL_FUNCTION){
                if(instruction.opcode == OpCode.CALL_FUNCTION){

                    CallNode node = (CallNode) instruction.operand;
                    collectFromCall(node,items,item1);
                }

                continue;
            }

            // Declarations and assignments may hold a call as their value in extra, and a function
            // definition as operand, whose body is walked with the same item.
            if(instruction.opcode == OpCode.VAR || instruction.opcode == OpCode.MOV){

                if(instruction.extra instanceof CallNode){
                    CallNode callNode = (CallNode) instruction.extra;
                    collectFromCall(callNode,items,item1);
                }

                if(instruction.operand instanceof FunctionNode){

                    CodeBlock blockFun = ((FunctionNode) instruction.operand).block;

                    try {
                        collectScript(null, blockFun,item1,items);
                    } catch (Throwable throwable) {
                        throw throwable;
                    }

                }

                continue;
            }

            // Each branch body is walked in turn: the if body, every else-if body, then the else
            // body when one exists.
            if(instruction.opcode == OpCode.CALL_IF){
                IfNode ifNode = (IfNode) instruction.operand;
                collectScript(null, ifNode.ifBranch.getBody(),item1,items);

                for(BlockNode blockNode : ifNode.elseIfBranches){
                    collectScript(null, blockNode.getBody(),item1,items);
                }

                if(ifNode.elseBranch != null)
                    collectScript(null, ifNode.elseBranch.getBody(),item1,items);
                continue;
            }

            // Only loop bodies are walked, with the same item; loop headers and conditions are not
            // examined.
            if(instruction.opcode == OpCode.CALL_WHILE){
                WhileLoop whileLoop = (WhileLoop) instruction.operand;
                collectScript(null, whileLoop.body.getBody(),item1,items);
                continue;
            }

            if(instruction.opcode == OpCode.CALL_FOR){
                ForLoopNode forLoopNode = (ForLoopNode) instruction.operand;
                collectScript(null, forLoopNode.body.getBody(),item1,items);
                continue;
            }

        }

    }

    /**
     * Adds an item for a UI design file, builds its component tree from the file text and collects
     * the files its attributes name; no path check against existing items is made here.
     */
    private void collectUiDesignScript(String scriptPath, List<ScriptPackItem> items) throws Exception{

        ScriptPackItem item1 = new ScriptPackItem();
        item1.scriptPath = scriptPath;
        item1.scriptName = HashUtils.getFileName(scriptPath);
        item1.sources = new HashMap<>();
        items.add(item1);

        LayoutTreeBuilder builder = new LayoutTreeBuilder(FileIo.readText(scriptPath),null);
        ComponentBase root = builder.createRoot();

        collectSources(root,items, item1);
    }

    /**
     * Walks the component tree depth first: an attribute whose key has type 5 and whose value is
     * an existing file becomes a source of item1, one of type 3 is collected as a separate script,
     * and container children are visited with the same item.
     */
    private void collectSources(ComponentBase view,List<ScriptPackItem> items,ScriptPackItem item1) throws Exception{
        for(int i = 0; i < view.getAttributes().getKeys().size(); i ++){
            String key = view.getAttributes().getKeys().get(i);
            String val = view.getAttributes().getValue(key);

            if(AttributeMap.getAttributeType(key) == 5){
                if(val != null && !val.isEmpty() && FileUtils.isFile(val)){
                    ScriptSourceItem sourceItem = new ScriptSourceItem();
                    sourceItem.path = val;
                    // Sources are keyed by bare file name, the same name used inside the zip, so a
                    // second file with that name replaces the earlier entry.
                    item1.sources.put(HashUtils.getFileName(val),sourceItem);
                }
            }

            if(AttributeMap.getAttributeType(key) == 3){
                if(val != null && !val.isEmpty() && FileUtils.isFile(val)){
                    // A null block makes the named file its own script item, subject to the
                    // duplicate-path check in collectScript.
                    collectScript(val,null,null,items);
                }
            }
        }

        if(view instanceof ContainerWidget){
            ContainerWidget container = (ContainerWidget) view;

            for(ComponentBase child : (List<ComponentBase>) container.getChildren() ){
                collectSources(child,items,item1);
            }

        }

    }

    /**
     * 收集调用的函数
     * @param call
     * @param items
     * @param item
     * @throws Exception
     */
    public void collectFromCall(CallNode call,List<ScriptPackItem> items,ScriptPackItem item) throws Exception {

        System.out.println(call.getName());

        // Dispatches on the call name in English or Chinese form; only a string literal first
        // argument is used, so a path built at run time is not followed.
        if("loadModule".equals(call.getName()) || "加载模块".equals(call.getName())){

            Node node = call.getChild(0);
            if(node instanceof StringValue){

                // Resolved against the calling script's folder, as the running script does.
                String val = ModuleFunctions.resolvePath(new File(item.scriptPath).getParent(), ((StringValue) node).getValue());

                // The resolved module must exist and be a regular file; it becomes its own script
                // item, not a source of the caller.
                if(FileUtils.isFileExists(val) && FileUtils.isFile(val)){
                    collectScript(val, null,null, items);
                }

            }

        } else if ("findImage".equals(call.getName()) || "寻找图片".equals(call.getName())) {
            Node node = call.getChild(0);
            if(node instanceof StringValue){

                // The image path is used as written, not resolved against the script folder, and
                // only has to exist.
                String val = ((StringValue) node).getValue();

                if(FileUtils.isFileExists(val)){
                    ScriptSourceItem sourceItem = new ScriptSourceItem();
                    sourceItem.path = val;
                    item.sources.put(HashUtils.getFileName(val),sourceItem);
                }

            }
        } else if ("打开窗口".equals(call.getName()) || "startActivity".equals(call.getName())){

            Node node = call.getChild(0);

            if(node instanceof StringValue){
                String val = ((StringValue) node).getValue();

                // Window targets are collected as UI design files rather than as scripts.
                if(FileUtils.isFileExists(val) && FileUtils.isFile(val)){
                    collectUiDesignScript(val,items);
                }

            }
        }

    }

    /**
     * Runs inside Observable.create, so an exception from collecting or writing reaches the
     * subscriber as an error instead of a manifest.
     */
    private void emitManifest(String mainScript,  ObservableEmitter<ScriptManifest> emitter) throws Throwable {
        final List<ScriptPackItem> items = collectPackItems(mainScript);
        ScriptManifest manifest = new ScriptManifest();
        manifest.mainScript = mainScript;
        // Only mainScript is set before writePack reads the manifest, so encrypt keeps whatever
        // value ScriptManifest starts with.
        writePack(items,manifest); emitter.onNext(manifest);
    }

    private static ObservableSource<ScriptManifest> applySchedulers( final Observable<ScriptManifest> upstream) {
        // Packing runs on the IO pool and the manifest is delivered on the Android main thread, so
        // subscribers can update views directly.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static ScriptPacker create() {
        return new ScriptPacker();
    }

    /**
     * Items come back in discovery order, the main script first, since it is the first path
     * collected.
     */
    public List<ScriptPackItem> collectPackItems(String scriptPath)
            throws Exception {
        List<ScriptPackItem> items = new ArrayList<>();
        collectScript(scriptPath, null,null, items);
        return items;
    }

    public ScriptManifest writePack(List<ScriptPackItem> items, ScriptManifest manifest) throws Exception{

        // Each call gets a new folder named by the current millisecond, and the zip takes the same
        // name; getZipFile rebuilds that path from this field.
        workDir = new File(ScriptManager.tempDir, String.valueOf(System.currentTimeMillis()));
        workDir.mkdir();

        for (ScriptPackItem item:items){

            File file = new File(item.scriptPath);

            if(manifest.encrypt){
                // Only script files are encrypted; sources below are always copied as they are.
                FileIo.writeBytes(new File(workDir, item.scriptName), encryptFile(file));
            } else {
                FileUtils.copy(file, new File(workDir, item.scriptName));
            }

            for (String pathStr:item.sources.keySet()){
                FileUtils.copy(new File(item.sources.get(pathStr).path), new File(workDir, pathStr));
            }

        }

        manifest.sources = items;
        // The manifest, now listing every item with its original paths, is written after the files
        // so the zip holds both.
        FileIo.writeText(new File(workDir, "manifest.json"), com.alibaba.fastjson.JSON.toJSON(manifest).toString());
        ZipUtils.zipFiles(workDir, new File(ScriptManager.tempDir, workDir.getName() + ".zip"));
        // The work folder is removed once zipped; the zip stays in the temp folder for getZipFile.
        FileUtils.deleteAll(workDir);
        return manifest;
    }

    public byte[] encryptFile(File file) throws Exception{
        // The key is the current millisecond count plus three fixed characters; while that count
        // has 13 digits this gives 16 UTF-8 bytes, the size of an AES-128 key, and the same bytes
        // also serve as the CBC IV.
        String encrypKey = System.currentTimeMillis() + "&%2";

        SecretKeySpec secretKey = new SecretKeySpec(encrypKey.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(encrypKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

        // Output layout is a four-byte header, then the 16 transformed key bytes, then the
        // ciphertext; decryptPack reads the same offsets.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // 格式 写入
        outputStream.write(new byte[]{0x73, 0x77, 0x6c, 0x03});

        // 简单混淆一下
        byte[] keyBytes = encrypKey.getBytes(StandardCharsets.UTF_8);
        // Ascending order matters: byte i is XORed with the still-unchanged byte i+1 (the last
        // with 5), then 5 is added with byte wraparound. For the last character '2', 0x32 ^ 5 =
        // 0x37 and 0x37 + 5 = 0x3C; decryptPack undoes this from the end backwards.
        for(int i = 0;i < keyBytes.length;i++){
            keyBytes[i] ^= (i == keyBytes.length - 1)?5:keyBytes[i + 1];
            keyBytes[i] += 5;
        }

        outputStream.write(keyBytes);
        // The whole file is held in memory and padded with PKCS5 to a multiple of 16 bytes before
        // encryption.
        outputStream.write(cipher.doFinal(FileIo.readBytes(file)));

        return outputStream.toByteArray();
    }

    /**
     * Returns the zip of the most recent writePack call, rebuilt from the work folder name that
     * call set.
     */
    public File getZipFile(){
        return new File(ScriptManager.tempDir, workDir.getName() + ".zip");
    }

    /**
     * Nothing runs until subscription, and each subscription collects and writes a new pack.
     */
    public Observable<ScriptManifest> packObservable( final String mainScript) {
        return (Observable.<ScriptManifest>create( emitter -> emitManifest(mainScript,emitter))).compose(upstream ->
                applySchedulers(upstream));
    }

}
