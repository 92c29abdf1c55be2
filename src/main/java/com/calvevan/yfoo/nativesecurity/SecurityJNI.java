/*
 * Java side of the "native-security" library, loaded in the static block. init passes a Context to
 * native code and sets the flag that doFinal checks before it encrypts or decrypts through native
 * methods. Native HTTP, callback and resume hooks are declared here. Plain-Java static helpers
 * cover pinging a host, opening a URL, reading version info, MD5 hashing, hashing the Android ID
 * and class lookup.
 */
package com.calvevan.yfoo.nativesecurity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * JNI 接口
 */

public class SecurityJNI {

    /**
     * Stays false until init returns, so doFinal called earlier returns an empty string without
     * touching native code.
     */
    private static boolean isInit;

    static {
        System.loadLibrary("native-security");
        isInit = false;
    }

    /**
     * Synchronized on the class, so concurrent encrypt and decrypt calls run one at a time; encode
     * true selects nativeEncrypt.
     */
    public static synchronized String doFinal(String data,boolean encode){
        if (!isInit){
            return "";
        }
        if (encode){
            return nativeEncrypt(data);
        }
        return nativeDecrypt(data);
    }

    public static boolean isInit() {
        return isInit;
    }

    public static void init(Context context){
        // The flag is set only after nativeInit returns; if it throws, isInit stays false.
        nativeInit( context);
        isInit = true;
    }

    public static native void nativeInit(Context context);

    public static native String nativeEncrypt(String data);
    public static native String nativeDecrypt(String data);

    /**
     * GET ,POST
     */
    public static native String nativeGET(String url,boolean https);
    public static native String nativeGETWithHeader(String url,HashMap<String,String> header,boolean https);
    public static native String nativePOST(String url,String data,boolean https);
    public static native String nativePOSTWithHeader(String url,String data,HashMap<String,String> header,boolean https);

    private static native void nativeCall(int id);

    /**
     * 回调函数
     */
    public static native void nativeCallBack(long callId);


    /**
     * Ping 指定主机
     */
    public static boolean nativePing(String url){

        Process process = null;
        int exitValue = 1;
        try {
            // Runs the system ping with one packet and a five-second deadline; the host string is
            // appended directly to the command.
            process = Runtime.getRuntime().exec("ping -c 1 -w 5 "+url);
            exitValue = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }


        // Exit code 0 means a reply arrived; any other code, or an I/O or interrupt failure, gives
        // false.
        if (exitValue == 0){
            return true;
        }
        return false;
    }

    public static void openUrl(Context context,String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getVersionName(Context context) {
        // Stays "0" when the package lookup throws NameNotFoundException; getVersionCode likewise
        // falls back to 0.
        String versionName = "0";
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static Object createCallClickListener() {
        // Returned as Object; a click on the dialog button calls nativeCall(1).
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                nativeCall(1);
            }
        };
    }

    public static native void onActivityResume(Activity activity);

    public static String getDeviceIdHash(Context context){
        String androidID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        return md5(androidID);
    }

    public static Class classForName(String name){
        // Returns null instead of throwing when the class cannot be found or loaded.
        Class<?> t = null;
        try {
            t = Class.forName(name);
        }catch (Exception e){

        }
        return t;
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Bytes below 0x10 get a leading zero, so every byte yields two hex digits. For
                // example, 0x0A becomes "0a", and the 16-byte digest becomes 32 lowercase
                // characters.
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }

}
