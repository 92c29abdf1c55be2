/*
 * Registers script functions for file system work: existence checks, creating and deleting paths,
 * size lookup, searching by name keyword or extension, reading and writing text or raw bytes, zip
 * compression and extraction, and music playback. Most return a BooleanValue that reports success.
 * Byte content travels as AppInfoValue, which readBytesFile produces and writeBytesFile consumes.
 * The two music functions both use the MusicPlayer held in the script variable "media", so
 * stopMusic acts on the player that playMusic started.
 */
package accessibility.script;

import android.content.Context;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.ScriptContext;
import app.ui.animation.FileIo;
import app.ui.animation.FileOps;

import com.calvevan.codeutils.util.ZipUtils;

import registry.FunctionRegistry;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

import errors.ScriptException2;

import media.MusicPlayer;

import value.AppInfoValue;
import value.ArrayValue;
import value.BooleanValue;
import value.NumberParam;
import value.StringValue;

/**
 * 文件操作工具类
 *
 *
 */
public class FileFunctions
{

    public static void register(final Context context , final FunctionRegistry registry){
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
                    // File.exists is true for files and directories alike, so dirIsExits and
                    // fileIsExits give the same answer for any path.
                    return BooleanValue.of(new File(path).exists());
                }
            }, "目录是否存在", "dirIsExits");
            
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
                    return BooleanValue.of(new File(path).exists());
                }
            }, "文件是否存在", "fileIsExits");
            
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
                    // mkdir creates only the last path component; it returns false when the parent
                    // is missing or the path already exists.
                    return BooleanValue.of(new File(path).mkdir());
                }
            }, "创建目录", "createDir");
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
					File f = new File(path);
					// The result reflects whether the path existed before FileOps.delete ran;
					// nothing returned by the delete is checked here.
					if(f.exists()){
						FileOps.delete(f);
						return BooleanValue.TRUE;
					}
                    return BooleanValue.FALSE;
                }
            }, "删除文件或目录", "delete");
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws Exception
                {
                    String path = this.getStringArg(0);
                    // createNewFile returns false if the file already exists, and throws
                    // IOException when the parent directory is missing; that exception leaves
                    // evaluate unhandled.
                    return BooleanValue.of(new File(path).createNewFile());
                }
            }, "创建文件", "createFile");
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws Exception
                {
                    String path = this.getStringArg(0);
					// File.length is 0 for a path that does not exist, so a missing file and an
					// empty file give the same result.
					return NumberParam.of(new File(path).length());
                }
            }, "取文件大小", "getFileSize");
        
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
                    final String keyword = this.getStringArg(1);
					// Keeps each file whose name contains the keyword; an empty keyword matches
					// every entry findFiles visits.
					List<File> files = FileOps.findFiles(path, new FileFilter(){
							@Override
							public boolean accept(File f){
								return FileOps.getFileName(f).contains(keyword);
							}
						}, true);
					// Matches are returned as an array of absolute path strings, in the order
					// findFiles listed them.
					StringValue[] result = new StringValue[files.size()];
					for(int i=0;i < files.size();i++){
						result[i] = StringValue.of(files.get(i).getAbsolutePath());
					}
					return ArrayValue.of(result);
                }
            }, "寻找文件关键词", "findFileByKeyword");
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
                    final String extension = this.getStringArg(1);
					List<File> files = FileOps.findFiles(path, new FileFilter(){
							@Override
							public boolean accept(File f){
								// The extension must match exactly, including case, so "TXT" does
								// not match "txt".
								return FileOps.getExtension(f).equals(extension);
							}
						}, true);
					StringValue[] result = new StringValue[files.size()];
					for(int i=0;i < files.size();i++){
						result[i] = StringValue.of(files.get(i).getAbsolutePath());
					}
					return ArrayValue.of(result);
                }
            }, "寻找文件后缀名", "findFileByExtension");
            
           registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
					return StringValue.of(FileIo.readString(path));
                }
            }, "读入文本文件", "readStringFile");
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
					// The raw bytes are wrapped in AppInfoValue, so base64Encode and
					// writeBytesFile can use them with no text conversion.
					return new AppInfoValue(FileIo.readBytes(path));
                }
            }, "读入字节文件", "readBytesFile");
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
                    String contents = this.getStringArg(1);
					return BooleanValue.of(FileIo.writeString(path, contents));
                }
            }, "写出文本文件", "writeStringFile");
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
                    String path = this.getStringArg(0);
					// Argument 1 is cast to AppInfoValue, so passing a plain string here throws
					// ClassCastException.
					return BooleanValue.of(FileIo.writeBytes(path, ((AppInfoValue)scriptArgs[1]).getBytes()));
                }
            }, "写出字节文件", "writeBytesFile");
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
					try{
						String from = this.getStringArg(0);
						String to = this.getStringArg(1);
						// Only IOException becomes FALSE; other exceptions from ZipUtils reach the
						// script.
						return BooleanValue.of(ZipUtils.zipFile(from, to));
					}catch(IOException e){
						return BooleanValue.FALSE;
					}
                }
            }, "Zip压缩", "zip");
            
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs)
                {
					try{
						String from = this.getStringArg(0);
						String to = this.getStringArg(1);
						ZipUtils.unzipFile(from, to);
						// TRUE is returned whenever unzipFile completes without an IOException.
						return BooleanValue.TRUE;
					}catch(IOException e){
						return BooleanValue.FALSE;
					}
                }
            }, "Zip解压", "unzip");
        
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {   
                    // The player comes from the script variable "media"; a value of another type
                    // there makes this cast throw ClassCastException.
                    MusicPlayer mp = (MusicPlayer)context.findVariable("media").getValue();
                    // Looping is switched off before every play, so each playMusic call plays the
                    // file once, even if the shared player was set to loop elsewhere.
                    mp.setLooping(false);
                    mp.play(this.getStringArg(0));
                    return null;
                }
            }, "播放音乐", "playMusic");
            
       registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {   
                    MusicPlayer mp = (MusicPlayer)context.findVariable("media").getValue();
                    // Stops the same shared player that playMusic started.
                    mp.stop();
                    return null;
                }
            }, "停止播放音乐", "stopMusic");
    }
}
