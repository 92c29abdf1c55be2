/*
 * Rewrites selected attributes of a binary AndroidManifest.xml while copying it. The setters
 * record new values, and parse reads the whole input through AxmlReader into an EditingVisitor.
 * The visitor's nodes pass each attribute to editAttribute before storing it, and writeTo emits
 * the rebuilt bytes. So the setters must be called before parse and parse before writeTo; any
 * value left unset keeps its attribute unchanged.
 */
package com.evlanor.yichujifa.pro.apk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import axml.AxmlReader;
import axml.AxmlWriter;

import nodes.ElementVisitor;

import strings.StringEntry;

import tools.StreamUtils;

public class ManifestEditor {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private byte[] manifestBytes;
    private InputStream input;
    private String label;
    private String authority;
    /**
     * -1 means no new version code was set, so versionCode is left as it is.
     */
    private int versionCode = -1;
    private String versionName;
    
    public ManifestEditor(InputStream manifest) {
        input = manifest;
    }
    
    public ManifestEditor parse()
            throws IOException {
        EditingVisitor visitor = new EditingVisitor();
        // Consumes the whole remaining input stream; manifestBytes stays null until this has run.
        new AxmlReader(StreamUtils.readBytes(input)).accept(visitor);
        manifestBytes = visitor.toByteArray();
        return this;
    }
    
    /**
     * Makes at most one change per attribute, checked in order. The package attribute, whatever
     * its namespace, takes authority; after that only android-namespace attributes are touched:
     * versionCode, versionName, authorities and label, each only when its value was set. Example:
     * with authority com.a.b, an authorities value of com.evlanor.yichujifa.pro.apk.fileprovider
     * becomes com.a.b.fileprovider, while package is replaced whole by com.a.b.
     */
    public void editAttribute(AxmlWriter.Attribute attr) {
        StringEntry namespace = attr.namespace;
        
        // Checked before the namespace test, because the manifest's package attribute carries no
        // android namespace.
        if ("package".equals(attr.name.value) && authority != null &&
            attr.value instanceof StringEntry) {
            ((StringEntry) attr.value).value = authority;
            return;
        }
        
        if (namespace == null || !ANDROID_NS.equals(namespace.value)) {
            return;
        }
        
        if ("versionCode".equals(attr.name.value) && versionCode != -1) {
            // Stored as a plain int, replacing the previous value whatever its type.
            attr.value = versionCode;
            return;
        }
        // Only a string-typed versionName is replaced; any other value type is kept.
        if ("versionName".equals(attr.name.value) && versionName != null &&
            attr.value instanceof StringEntry) {
            attr.value = new StringEntry(versionName);
            ((StringEntry) attr.value).value = versionName;
            return;
        }
        // Provider authorities of the template apk carry its package name
        if ("authorities".equals(attr.name.value) && authority != null && attr.value instanceof StringEntry) {
            ((StringEntry) attr.value).value = ((StringEntry) attr.value).value.replace("com.evlanor.yichujifa.pro.apk", authority);
            return;
        }
        // Unlike versionName, label is replaced whatever its current value type, always becoming a
        // literal string.
        if ("label".equals(attr.name.value) && label != null) {
            attr.value = new StringEntry(label);
            ((StringEntry) attr.value).value = label;
        }
    }
    
    public ManifestEditor setLabel(String label) {
        this.label = label;
        return this;
    }
    
    public ManifestEditor setAuthority(String auth) {
        authority = auth;
        return this;
    }
    
    public ManifestEditor setVersionCode(int code) {
        versionCode = code;
        return this;
    }
    
    public ManifestEditor setVersionName(String name) {
        versionName = name;
        return this;
    }
    
    public void writeTo(OutputStream output)
            throws IOException {
        // Closes the stream after writing, so the caller cannot write anything more to it.
        output.write(manifestBytes);
        output.close();
    }
    
    /**
     * Builds the output tree only from EditingElement nodes, so every attribute at any depth
     * passes through editAttribute.
     */
    public class EditingVisitor extends AxmlWriter {
        private EditingVisitor() {
        }
        
        @Override
        public ElementVisitor child(String ns, String name) {
            EditingElement node = new EditingElement(ns, name);
            roots.add(node);
            return node;
        }
        
        public class EditingElement extends AxmlWriter.Node {
            public EditingElement(String ns, String name) {
                super(ns, name);
            }
            
            @Override
            public ElementVisitor child(String ns, String name) {
                EditingElement child = new EditingElement(ns, name);
                children.add(child);
                return child;
            }
            
            @Override
            public void addAttribute(AxmlWriter.Attribute attr) {
                editAttribute(attr);
                // Edited before being handed to the writer, so the stored attribute already
                // carries the new value.
                super.addAttribute(attr);
            }
        }
    }
}
