/*
 * Packs scripts into an APK through PackApkActivity under Robolectric and opens the result with
 * JarFile to check it. The first open asks to create a keystore; the test confirms and types a
 * password, which writes keystore.jks into ScriptManager.keysDir. pack fills in the form and polls
 * for the output file, whose name is built from the app name and the version name. The manifest is
 * read back through AxmlReader into an AxmlWriter tree, the bundled scripts are counted inside
 * assets/main.zip, and each signed entry's certificate is compared with the keystore's key0.
 */
package com.evlanor.yichujifa.pro.apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import axml.AxmlReader;
import axml.AxmlWriter;
import keystore.JksKeyStore;

@RunWith(RobolectricTestRunner.class)
public class PackApkTest {

    /** Files under the app's folders outlive a test: each test starts without a keystore. */
    @Before
    public void withoutKeystore() {
        // delete returns false when the file is absent, and that result is ignored.
        new File(ScriptManager.keysDir, "keystore.jks").delete();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PackApkActivity open(File script) {
        // The script to pack is passed as the absolute path in the "script" extra.
        return Robolectric.buildActivity(PackApkActivity.class,
                new Intent().putExtra("script", script.getAbsolutePath())).setup().get();
    }

    private static File pack(PackApkActivity screen, String name, String packageName) throws InterruptedException {
        screen.apkName.setText(name);
        screen.packageName.setText(packageName);
        screen.version.setText("7");
        screen.versionName.setText("2.3");
        screen.findViewById(R.id.create).performClick();
        // The output name is name + "-V" + versionName + ".apk", here "-V2.3.apk".
        File apk = new File(ScriptManager.apkDir, name + "-V2.3.apk");
        // Polls up to 1000 times at 10 ms each, about ten seconds. The file is returned whether or
        // not it appeared, so callers check exists; the last idle lets pending toasts and dialogs
        // appear.
        for (int i = 0; i < 1000 && !apk.exists(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        return apk;
    }

    /** The manifest's root attributes by name, and the application's label. */
    private static Map<String, Object> manifest(JarFile apk) throws Exception {
        AxmlWriter tree = new AxmlWriter();
        try (InputStream in = apk.getInputStream(apk.getEntry("AndroidManifest.xml"))) {
            // AxmlWriter receives the reader's events and keeps them as an in-memory tree, whose
            // first root is the manifest element.
            new AxmlReader(in.readAllBytes()).accept(tree);
        }
        Map<String, Object> found = new HashMap<>();
        AxmlWriter.Node root = tree.roots.get(0);
        // Root attributes are keyed by name, and a later attribute with the same name replaces an
        // earlier one.
        for (AxmlWriter.Attribute a : root.attributes) found.put(a.name.value, a.value);
        for (AxmlWriter.Node child : root.children)
            if (child.name.equals("application"))
                for (AxmlWriter.Attribute a : child.attributes) if (a.name.value.equals("label")) found.put("label", a.value);
        return found;
    }

    @Test
    public void scriptWithAModuleIsPackedIntoASignedApkWithTheNewManifest() throws Exception {
        File module = new File(ScriptManager.workSpaceDir, "模块.swallow");
        Files.write(module.toPath(), "print(\"模块\")".getBytes(StandardCharsets.UTF_8));
        File main = new File(ScriptManager.workSpaceDir, "主程序.swallow");
        // The main script loads the module by absolute path, and the packed archive must include
        // both.
        Files.write(main.toPath(), ("loadModule(\"" + module.getAbsolutePath() + "\")").getBytes(StandardCharsets.UTF_8));

        PackApkActivity screen = open(main);
        // button1 is the platform dialog's positive button, which agrees to create the keystore.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.input)).setText("secret");
        password.findViewById(com.lxj.xpopup.R.id.confirm_button).performClick();
        File keys = new File(ScriptManager.keysDir, "keystore.jks");
        assertTrue(keys.exists());

        File apk = pack(screen, "演示", "org.example.demo");
        // With verify set to true, JarFile checks signatures as each entry is read.
        try (JarFile jar = new JarFile(apk, true)) {
            Map<String, Object> manifest = manifest(jar);
            assertEquals("org.example.demo", String.valueOf(manifest.get("package")));
            assertEquals("2.3", String.valueOf(manifest.get("versionName")));
            assertEquals("7", String.valueOf(manifest.get("versionCode")));
            assertEquals("演示", String.valueOf(manifest.get("label")));

            int scripts = 0;
            try (ZipInputStream pack = new ZipInputStream(jar.getInputStream(jar.getEntry("assets/main.zip")))) {
                for (ZipEntry e; (e = pack.getNextEntry()) != null; ) if (e.getName().endsWith(".swallow")) scripts++;
            }
            // 2 means the main script and its module.
            assertEquals(2, scripts);

            JksKeyStore store = new JksKeyStore();
            store.load(new FileInputStream(keys), "secret".toCharArray());
            Certificate expected = store.getCertificate("key0");
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                // Directories and META-INF are skipped, because the signature files there carry no
                // certificates of their own.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                try (InputStream in = jar.getInputStream(entry)) {
                    // A JarEntry reports its certificates only after its stream has been read to
                    // the end.
                    in.readAllBytes();
                }
                assertNotNull(entry.getName(), entry.getCertificates());
                // Only the first certificate of each entry is compared with the keystore's key0.
                assertArrayEquals(expected.getEncoded(), entry.getCertificates()[0].getEncoded());
            }
        }
    }

    @Test
    public void anEmptyPackageIsRefusedAndASecondPackKeepsTheKeystore() throws Exception {
        File main = new File(ScriptManager.workSpaceDir, "单独.swallow");
        Files.write(main.toPath(), "print(1)".getBytes(StandardCharsets.UTF_8));
        PackApkActivity first = open(main);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.input)).setText("secret");
        password.findViewById(com.lxj.xpopup.R.id.confirm_button).performClick();
        File keys = new File(ScriptManager.keysDir, "keystore.jks");
        byte[] created = Files.readAllBytes(keys.toPath());

        // An empty package name produces no file. pack still waits out its full poll, since the
        // file never appears.
        assertFalse(pack(first, "无包名", "").exists());
        assertEquals("请输入有效的包名", ShadowToast.getTextOfLatestToast());

        Dialog before = ShadowDialog.getLatestDialog();
        PackApkActivity second = open(main);
        // The latest dialog is unchanged, so with a keystore already present the second screen
        // asks nothing.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertTrue(pack(second, "第二次", "org.example.again").exists());
        // The keystore bytes stay the same after the second pack.
        assertArrayEquals(created, Files.readAllBytes(keys.toPath()));
    }
}
