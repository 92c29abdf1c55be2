/*
 * Registers script functions for Base64, MD5, SHA-1, Unicode and URL encoding, plus DES and RC4
 * encryption. Each function reads its inputs through the NativeFunction argument getters, calls a
 * platform or helper routine and wraps the text result in a StringValue. DES and RC4 share one
 * argument layout: argument 0 is a mode where 0 selects encryption, followed by two string
 * arguments.
 */
package accessibility.script;

import android.content.Context;
import android.util.Base64;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.ScriptContext;
import app.ui.animation.HashUtils;
import app.ui.animation.UnicodeUtils;

import registry.FunctionRegistry;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import errors.ScriptException2;

import app.utils.Rc4Cipher;

import value.AppInfoValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

/**
 * MD5,SHA-1 , Base64 加解密
 *
 *
 */
public class CryptoFunctions {

    public static void register( final Context context , final FunctionRegistry registry){
        
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    System.out.println(scriptArgs[0]);
                    String base64 = null;
                    // Byte arrays from readBytesFile arrive as AppInfoValue and are encoded as
                    // they are; any other argument is read as a string and turned into bytes with
                    // the platform default charset.
                    if(scriptArgs[0] instanceof AppInfoValue){
                        // Base64.DEFAULT inserts a line break every 76 output characters and at
                        // the end, so this output differs from the NO_WRAP form used by des.
                        base64 = android.util.Base64.encodeToString(((AppInfoValue)scriptArgs[0]).getBytes(), Base64.DEFAULT); 
                    }else{
                        base64 = android.util.Base64.encodeToString(this.getStringArg(0).getBytes(), Base64.DEFAULT);
                    }
                    return StringValue.of(base64);
                }
                
            }, "base64Encode", "BASE64加密");
        
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    // The decoded bytes become text with the default charset, so binary content
                    // that is not valid text is altered; the result is always a string.
                    String base64 = new String(android.util.Base64.decode(this.getStringArg(0), Base64.DEFAULT));  
                    return StringValue.of(base64);
                }
                
            }, "base64Decode", "BASE64解密");
            
            registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    String base64 = HashUtils.md5(this.getStringArg(0));
                    return StringValue.of(base64);
                }
                
            }, "md5", "MD5加密");
            
            registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    String base64 = HashUtils.sha1(this.getStringArg(0));
                    return StringValue.of(base64);
                }
                
            }, "sha1", "SHA1加密");
            
            registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    String base64 = UnicodeUtils.encode(this.getStringArg(0));
                    return StringValue.of(base64);
                }
                
            }, "Unicode编码", "unicodeEncode");
            
            
            registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    String base64 = UnicodeUtils.decode(this.getStringArg(0));
                    return StringValue.of(base64);
                }
                
            }, "Unicode解码", "unicodeDecode");
            
            registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    // The one-argument URLEncoder.encode uses the platform default charset and
                    // encodes spaces as '+', e.g. "a b&c" becomes "a+b%26c".
                    String base64 = java.net.URLEncoder.encode(this.getStringArg(0));
                    return StringValue.of(base64);
                }
                
            }, "Url编码", "urlEncode");
            
            registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    // URLDecoder turns '+' back into a space, so a literal plus sign must arrive
                    // as %2B.
                    String base64 = java.net.URLDecoder.decode(this.getStringArg(0));
                    return StringValue.of(base64);
                }
                
            }, "Url解码", "urlDecode");
            

            registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    int mode = (int)this.getLongArg(0);
                    try
                    {

                        // The same fixed 8-byte IV is used in both directions, so only data
                        // encrypted by this function with the same key decrypts correctly.
                        IvParameterSpec zeroIv = new IvParameterSpec(new byte[]
                            {1, 2, 3, 4, 5, 6, 7, 8});
                        // The key string's bytes form the DES key; DES needs at least 8 key bytes,
                        // so a shorter key makes init throw and the call ends with NullValue.
                        SecretKeySpec key = new SecretKeySpec(this.getStringArg(1).getBytes(), "DES");
                        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        // Adding 1 maps mode 0 to Cipher.ENCRYPT_MODE (1) and mode 1 to
                        // Cipher.DECRYPT_MODE (2); the branch below tests only for 0, so any
                        // non-zero mode takes the decrypt path.
                        cipher.init(mode + 1, key, zeroIv);//创建密码器
                        if(mode == 0){
                            byte[] data = this.getStringArg(2).getBytes(StandardCharsets.UTF_8);//把字符串转为字节数组
                            data = cipher.doFinal(data);
                            // NO_WRAP keeps the ciphertext on one line, and the decrypt branch
                            // expects this same Base64 form.
                            return StringValue.of(Base64.encodeToString(data, Base64.NO_WRAP));//返回加密后的字符串
                        }else{
                            byte[] data = Base64.decode(this.getStringArg(2), Base64.NO_WRAP);
                            data = cipher.doFinal(data);
                            return StringValue.of(new String(data));
                        }
                        

                    }
                    catch (Exception e)
                    {
                        // Any failure, such as a short key, bad Base64 or a padding error after
                        // decrypting with another key, is only printed, and the script receives
                        // NullValue instead of an error.
                        e.printStackTrace();
                    }
                    return NullValue.INSTANCE;
                }

            }, "des", "DES加解密");
            
            
            registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    int mode = (int)this.getLongArg(0);
                    // Arguments 2 and 1 are passed to Rc4Cipher in that order; mode 0 yields a hex
                    // string, while any other mode expects hex input and returns decoded text.
                    return StringValue.of(mode == 0 ? Rc4Cipher.encryptToHex(this.getStringArg(2), this.getStringArg(1)) : Rc4Cipher.decryptHexToString(this.getStringArg(2), this.getStringArg(1)));
                }

            }, "rc4", "RC4加解密");
            
    }
}
