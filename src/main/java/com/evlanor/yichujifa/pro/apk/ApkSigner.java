/*
 * Extracts a zip stream into a directory and later signs that directory's contents as an APK. The
 * constructors only store or open the input; nothing is read until extractZip writes each file
 * entry under outputDir. sign zips outputDir into unsign.apk beside it and loads keystore.jks from
 * the keys directory with the password kept in AppSettings. It then takes the private key and
 * certificate chain of alias key0 and writes a v1 and v2 signed APK to the given path.
 */
package com.evlanor.yichujifa.pro.apk;

import apksign.SignTool;

import com.calvevan.codeutils.util.ZipUtils;
import com.evlanor.yichujifa.pro.script.ScriptManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import keystore.JksKeyStore;

import settings.AppSettings;

import tools.StreamUtils;

public class ApkSigner {
    private String outputDir;
    private InputStream input;
    
    public ApkSigner(InputStream in, String out) {
        this.input = in;
        this.outputDir = out;
    }
    
    public ApkSigner(String in, String out)
            throws FileNotFoundException {
        this.input = new FileInputStream(in);
        this.outputDir = out;
    }
    
    public void release() {
    }
    
    public void sign(String output)
            throws Exception {
        String password = AppSettings.getKeystorePassword();
        File store = new File(ScriptManager.keysDir + "/keystore.jks");
        // unsign.apk goes into outputDir's parent, so the file being written never sits inside the
        // directory that is being zipped.
        File temp = new File(new File(outputDir).getParent(), "unsign.apk");
        ZipUtils.zipFile(new File(outputDir), temp);
        
        List<SignTool.SignerKey> signerConfigs = new ArrayList<>();
        KeyStore ks = new JksKeyStore();
        // The store and the key0 entry are both opened with the one password from AppSettings, so
        // the keystore must have been created with that same password for both.
        ks.load(new FileInputStream(store), password.toCharArray());
        
        List<X509Certificate> certChain = new ArrayList<>();
        Certificate[] certificateChain = ks.getCertificateChain("key0");
        // Every certificate in the chain is cast to X509Certificate, the type the signer key
        // builder takes.
        for (Certificate certificate : certificateChain) {
            certChain.add((X509Certificate) certificate);
        }
        
        SignTool.SignerKey config = new SignTool.SignerKey.Builder("key0",
                                                 (PrivateKey) ks.getKey("key0",
                                                                        password.toCharArray()),
                                                 certChain).build();
        
        signerConfigs.add(config);
        // v1 (JAR) and v2 signatures are written and v3 is turned off. No signing-certificate
        // lineage is set, and a debuggable APK is not permitted.
        new SignTool.Builder(signerConfigs).setCreatedBy("com.evlanor.yichujifa.pro")
                                    .setInputApk(temp)
                                    .setOutputApk(new File(output))
                                    .setV1SigningEnabled(true)
                                    .setV2SigningEnabled(true)
                                    .setV3SigningEnabled(false)
                                    .setDebuggableApkPermitted(false)
                                    .setSigningCertificateLineage(null)
                                    .build()
                                    .sign();
    }
    
    public void extractZip()
            throws IOException {
        ZipInputStream zip = new ZipInputStream(input);
        ZipEntry entry;
        
        // Each non-directory entry is resolved against outputDir and copied, with its parent
        // folders created first; directory entries are skipped because creating parents covers
        // them.
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            if (!entry.isDirectory()) {
                File target = new File(outputDir, name);
                System.out.println(target);
                target.getParentFile()
                      .mkdirs();
                // If a directory already exists at the target path, the entry is skipped instead
                // of failing when FileOutputStream opens it.
                if (target.isDirectory()) {
                    continue;
                }
                FileOutputStream o = new FileOutputStream(target);
                // ZipInputStream reports end of data at the end of the current entry, so this copy
                // takes only this entry's bytes.
                StreamUtils.copy(zip, o);
                o.close();
            }
        }
        // Closing the ZipInputStream also closes the underlying input, so one ApkSigner can
        // extract only once.
        zip.close();
    }
}
