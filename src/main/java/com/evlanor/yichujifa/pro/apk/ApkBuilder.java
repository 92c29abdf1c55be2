/*
 * Turns a template APK into a customized, signed one through chained steps that must run in order.
 * The constructor hands the input stream to an ApkSigner, and prepareWorkDir extracts it into
 * workDir. Callers then change files there and record edits through openManifestEditor and
 * setResourcePackage; applyManifestEdits writes those edits back into workDir. packWorkDir zips
 * workDir into temp.apk next to the output, and sign zips workDir again on its own and signs that
 * copy into outputFile. cleanWorkDir removes workDir recursively.
 */
package com.evlanor.yichujifa.pro.apk;

import arsc.ArscEditor;

import com.calvevan.codeutils.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import tools.StreamUtils;

public class ApkBuilder {
    /**
     * Directory holding the extracted template; the manifest, resources.arsc and added files are
     * all resolved against it.
     */
    private String workDir;
    private File outputFile;
    private File tempFile;
    /**
     * Null means applyManifestEdits leaves resources.arsc unchanged.
     */
    private String resourcePackage;
    private ApkSigner signer;
    /**
     * Null until openManifestEditor is called; applyManifestEdits writes the manifest only when it
     * is set.
     */
    private ManifestEditor manifestEditor;
    
    public ApkBuilder(File input, File out, String workspace)
            throws FileNotFoundException {
        this(new FileInputStream(input), out, workspace);
    }
    
    public ApkBuilder(InputStream input, File out, String workspace) {
        outputFile = out;
        // temp.apk is placed in the same directory as the output file.
        tempFile = new File(outputFile.getParent(), "temp.apk");
        workDir = workspace;
        // The signer owns the input stream: prepareWorkDir makes it extract the stream into
        // workDir, and sign later zips workDir again.
        signer = new ApkSigner(input, workDir);
    }
    
    // Rewrites resources.arsc so that it uses the new package name
    private void rewriteResources()
            throws IOException {
        File input = new File(workDir, "resources.arsc");
        // The edited table goes to a sibling file first; the original is deleted and the new file
        // is renamed over it only after the write returns.
        File temp = new File(workDir, "resources.arsc.new");
        ArscEditor re =
                new ArscEditor(new BufferedInputStream(new FileInputStream(input)), null, false);
        re.write(new FileOutputStream(temp), resourcePackage, true);
        input.delete();
        temp.renameTo(input);
    }
    
    private void deleteRecursive(File fileOrDirectory) {
        // Depth-first, because File.delete removes only empty directories, so the children must go
        // before their parent.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
        }
        
        for (File child : fileOrDirectory.listFiles()) {
            deleteRecursive(child);
        }
        
        fileOrDirectory.delete();
    }
    
    private File manifestFile() {
        return new File(workDir, "AndroidManifest.xml");
    }
    
    /**
     * Applies only the edits that were requested, and must run after prepareWorkDir and before
     * packWorkDir or sign. The manifest is overwritten only if openManifestEditor was called, and
     * its editor must already be parsed because writeTo writes the bytes that parse produced.
     * resources.arsc is rewritten only when setResourcePackage was given a non-null name.
     */
    public ApkBuilder applyManifestEdits()
            throws IOException {
        if (manifestEditor != null) {
            OutputStream output = new FileOutputStream(manifestFile());
            manifestEditor.writeTo(output);
        }
        if (resourcePackage != null) {
            rewriteResources();
        }
        return this;
    }
    
    /**
     * Zips each top-level entry of workDir into tempFile. An IOException is only printed, so the
     * chain continues and returns this.
     */
    public ApkBuilder packWorkDir() {
        try {
            List<File> files = new ArrayList<>();
            for (File file : new File(workDir).listFiles()) {
                files.add(file);
            }
            ZipUtils.zipFiles(files, tempFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }
    
    public ApkBuilder cleanWorkDir() {
        deleteRecursive(new File(workDir));
        return this;
    }
    
    public ManifestEditor openManifestEditor()
            throws FileNotFoundException {
        manifestEditor = new ManifestEditor(new FileInputStream(manifestFile()));
        return manifestEditor;
    }
    
    public File getTempFile() {
        return tempFile;
    }
    
    public File getOutputFile() {
        return outputFile;
    }
    
    /**
     * First step of the chain: it creates workDir and extracts the template into it, which
     * consumes the input stream.
     */
    public ApkBuilder prepareWorkDir()
            throws IOException {
        new File(workDir).mkdirs();
        signer.extractZip();
        return this;
    }
    
    /**
     * Copies the file at the path in file to path, resolved against workDir; the target's parent
     * directories must already exist, since FileOutputStream does not create them.
     */
    public ApkBuilder addFile(String path, String file)
            throws IOException {
        StreamUtils.copy(new FileInputStream(file), new FileOutputStream(new File(workDir, path)));
        return this;
    }
    
    public ApkBuilder setResourcePackage(String resourcePackage)
            throws IOException {
        this.resourcePackage = resourcePackage;
        return this;
    }
    
    /**
     * The signer zips the current contents of workDir into its own unsign.apk and signs that, so
     * the result reflects workDir rather than tempFile.
     */
    public ApkBuilder sign()
            throws Exception {
        signer.sign(outputFile.getPath());
        return this;
    }
}
