/*
 * Reads and writes the app's user settings in the package's default preferences store; each getter
 * names its key and a default used while that key is unset.
 */
package settings;

import com.calvevan.codeutils.util.Utils;

import app.ui.animation.ConfigStore;
import script.Keyword;

public class AppSettings {
    /**
     * The store is looked up on every call by the package name plus "_preferences", so every
     * method here reads and writes the same file.
     */
    private static ConfigStore getPreferences(){
        return ConfigStore.getInstance(Utils.getApp().getPackageName()+"_preferences");
    }

    public static boolean isAutoTranslate(){
        // True when never set, as are the simple editor mode and the long-press volume-up stop.
        return getPreferences().getBoolean("auto_translate", true);
    }

    public static boolean isEditorSimpleMode(){
        return getPreferences().getBoolean("editor_simple_mode", true);
    }

    public static String getEditorTheme(){
        // A fixed theme name is returned until setEditorTheme stores another.
        return getPreferences().getString("theme_editor", "炫酷黑");
    }

    public static Keyword getScriptLanguage(){
        // Any stored value other than "0" selects the alternate keyword set; with nothing stored
        // the default "0" gives Keyword.DEFAULT.
        return getPreferences().getString("script_language", "0").equals("0")?Keyword.DEFAULT:Keyword.ALTERNATE;
    }

    public static boolean isNotIncludeImportantView() {
        return getPreferences().getBoolean("notIncludeImportantView", false);
    }

    public static boolean isLongClickVolumeUpStop() {
        return getPreferences().getBoolean("longClickVolumeUpStop", true);
    }

    public static boolean isShareEncrypt(){
        return getPreferences().getBoolean("share_encrypt", false);
    }

    public static void setEditorSimpleMode(boolean isSimpleMode){
        // Written back to the same store, so the next isEditorSimpleMode call returns it.
        getPreferences().putBoolean("editor_simple_mode", isSimpleMode);
    }

    public static void setEditorTheme(String theme){
        getPreferences().putString("theme_editor", theme);
    }

    public static boolean isGridInsert() {
        return getPreferences().getBoolean("grid_insert", false);
    }

    public static boolean isVarCardStyle() {
        return getPreferences().getBoolean("var_card_style", false);
    }

    public static boolean isLimitTopStatus() {
        return getPreferences().getBoolean("limit_top_status", false);
    }

    public static boolean isShowFloatMenu() {
        return getPreferences().getBoolean("show_float_menu", false);
    }

    public static void setShowFloatMenu(boolean show) {
        getPreferences().putBoolean("show_float_menu", show);
    }

    public static String getKeystorePassword() {
        // Null until a password has been saved.
        return getPreferences().getString("keystore_password", null);
    }

    public static void setKeystorePassword(String password) {
        getPreferences().putString("keystore_password", password);
    }

    /** Where the QQ profile service answers (getQQNick); a setting, so that it can point elsewhere. */
    public static String getQQServer() {
        return getPreferences().getString("qq_server", "https://r.qzone.qq.com");
    }

    /** The community server, this machine by default. */
    public static String getCommunityServer() {
        return getPreferences().getString("community_server", "http://localhost:8080/");
    }
}
