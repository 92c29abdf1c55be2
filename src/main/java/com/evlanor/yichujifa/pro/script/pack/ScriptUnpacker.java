/*
 * Reverses the packer. unpack extracts a pack zip into a time-named work folder and reads its
 * manifest.json. restoreSources then copies each script and resource back to the paths recorded in
 * the manifest and removes both the pack and the work folder. decryptPack turns one encrypted
 * script back into plain bytes. unpack must run before restoreSources, which reads from the folder
 * unpack fills.
 */
package com.evlanor.yichujifa.pro.script.pack;

import com.calvevan.codeutils.util.ZipUtils;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.community.share.ShareDetailActivity;

import app.ui.animation.FileIo;
import app.ui.animation.FileOps;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import data.DatabaseHelper;

public class ScriptUnpacker {

    private File packFile;
    private File workDir;

    public ScriptUnpacker(File packFile){
        this.packFile = packFile;
        // The folder name is fixed when the unpacker is built, from the construction time.
        workDir = new File(ScriptManager.tempDir , "" + System.currentTimeMillis());
    }

    public static ScriptUnpacker create(File packFile){
        return new ScriptUnpacker(packFile);
    }

    public ScriptManifest unpack() throws Exception{

        ZipUtils.unzipFile(packFile,workDir);
        return new DatabaseHelper().parseJson(FileIo.readFileText(new File(workDir,"manifest.json")),ScriptManifest.class);

    }

    /**
     * Expects the encryptFile layout; input shorter than the 20-byte prefix throws before any
     * decryption.
     */
    public static byte[] decryptPack(byte[] encData) throws Exception{

        // sw
        byte[] type = new byte[]{0x73, 0x77, 0x6c, 0x03};
        // The four header bytes are copied out and skipped.
        System.arraycopy(encData,0,type,0,type.length);

        byte[] key = new byte[16];
        System.arraycopy(encData,4,key,0,key.length);

        // Undoes the key transform from the last byte down: subtract 5 with wraparound, then XOR
        // with the already restored next byte, or with 5 for the last byte.
        for(int i = key.length - 1;i >= 0;i--){
            key[i] -= 5;
            key[i] ^= (i == key.length - 1)?5:key[i + 1];
        }

        /**
         * 异或解混淆后开始解密
         */
        byte[] realData = new byte[encData.length - key.length - type.length];
        System.arraycopy(encData,type.length + key.length,realData,0,realData.length);

        SecretKeySpec keySpec = new SecretKeySpec(key,"AES");
        // As when packing, the recovered key also serves as the IV.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE,keySpec,ivParameterSpec);
        return cipher.doFinal(realData);

    }

    public void restoreSources(ScriptManifest manifest){

        // Files are read only from the work folder and written only into the project folder;
        // an entry naming another path is skipped.
        for (ScriptPackItem item:manifest.sources){

            if (ShareDetailActivity.isInsideDir(workDir, new File(workDir, item.scriptName)) && ShareDetailActivity.isInsideDir(ScriptManager.projectDir, new File(item.scriptPath)))
                FileOps.copy(new File(workDir, item.scriptName), new File(item.scriptPath));

            for(String key : item.sources.keySet()){

                ScriptSourceItem sourceItem = item.sources.get(key);
                if (ShareDetailActivity.isInsideDir(workDir, new File(workDir, key)) && ShareDetailActivity.isInsideDir(ScriptManager.projectDir, new File(sourceItem.path)))
                    FileOps.copy(new File(workDir, key), new File(sourceItem.path));

            }

        }

        // The pack file and work folder are deleted after the copy loop, including when entries
        // were skipped.
        FileOps.delete(packFile);
        FileOps.deleteAll(workDir);

    }

}
