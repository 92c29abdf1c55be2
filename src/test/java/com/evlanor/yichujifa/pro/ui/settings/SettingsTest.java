/*
 * Robolectric tests of settings screens. Picking a theme on EditorThemeActivity stores its name in
 * AppSettings, and a newly built EditorActivity paints its code editor with that theme's
 * background. The script_language preference swaps the keyword table between two sets.
 * KeyStoreActivity's create dialog writes a JKS file under ScriptManager.keysDir, and
 * TextEditorActivity saves appended text through its save item. restore runs after each test to
 * reset the static theme and keyword state these tests change, so later tests start from the
 * defaults.
 */
package com.evlanor.yichujifa.pro.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.ListPreference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.editor.EditorActivity;
import com.evlanor.yichujifa.pro.ui.editor.text.TextEditorActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import editor.theme.EditorTheme;
import editor.theme.LightEditorTheme;
import keystore.JksKeyStore;
import script.Keyword;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restore() {
        EditorTheme.setCurrent(null);
        Keyword.reload(Keyword.DEFAULT);
    }

    @Test
    public void chosenEditorThemeColoursTheEditorAndTheLanguageSettingSwitchesKeywords() throws Exception {
        EditorThemeActivity themes = Robolectric.buildActivity(EditorThemeActivity.class).setup().get();
        // The theme list may fill in after setup, so this polls up to 200 times at 10 ms until at
        // least two rows exist.
        for (int i = 0; i < 200 && themes.recyclerView.getChildCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Clicking row 1 must store that theme's name in AppSettings straight away, with no looper
        // idle.
        themes.recyclerView.getChildAt(1).performClick();
        assertEquals("极简白", AppSettings.getEditorTheme());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // A fresh editor reads the stored theme during setup, and its background must equal the
        // LightEditorTheme whole background colour.
        assertEquals(new LightEditorTheme().wholeBackgroundColor,
                ((ColorDrawable) editor.codeFragment.codeEditor.getBackground()).getColor());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        ListPreference language = fragment.findPreference("script_language");
        // callChangeListener runs only the preference's listener; value "1" must switch keyword 0
        // to "var", and "0" must switch it back.
        language.callChangeListener("1");
        assertEquals("var", Keyword.get(0));
        language.callChangeListener("0");
        assertEquals("变量", Keyword.get(0));
    }

    @Test
    public void keyStoreScreenMakesAKeystoreAndTheTextEditorSaves() throws Exception {
        KeyStoreActivity keys = Robolectric.buildActivity(KeyStoreActivity.class).setup().get();
        keys.findViewById(R.id.create).performClick();
        // The dialog's name field becomes both the file name and the key alias, and its password
        // protects the store.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.name)).setText("release");
        ((EditText) dialog.getCustomView().findViewById(R.id.password)).setText("secret");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        JksKeyStore store = new JksKeyStore();
        // Loading the written file with the same password and finding a key entry named after the
        // dialog's name shows the keystore was really created.
        store.load(new FileInputStream(new File(ScriptManager.keysDir, "release.jks")), "secret".toCharArray());
        assertTrue(store.isKeyEntry("release"));

        File text = folder.newFile("notes.txt");
        TextEditorActivity textEditor = Robolectric.buildActivity(TextEditorActivity.class,
                new Intent().putExtra(TextEditorActivity.EXTRA_EDIT_FILE_PATH, text.getPath())).setup().get();
        // Text appended to the editor's content must be saved to the file as exactly those UTF-8
        // bytes.
        textEditor.codeEditor.getText().append("第一行");
        shadowOf(textEditor).clickMenuItem(R.id.action_save);
        assertEquals("第一行", new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
    }
}
