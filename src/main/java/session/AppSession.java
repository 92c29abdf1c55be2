package session;

import android.graphics.Color;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.ui.community.model.UserInfo;
import com.google.gson.Gson;

import app.ui.animation.ConfigStore;

/**
 * The signed-in community user, kept in the app's settings so that it outlasts a restart. A user of
 * level 3 or more is an admin.
 */
public class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    private UserInfo user;
    private boolean loaded;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public static AppSession get() {
        return INSTANCE;
    }

    private static ConfigStore store() {
        return ConfigStore.getInstance("session");
    }

    /** Null while signed out. */
    public synchronized UserInfo getUser() {
        if (!loaded) {
            user = new Gson().fromJson(store().getString("user", null), UserInfo.class);
            loaded = true;
        }
        return user;
    }

    public UserInfo getUserInfo() {
        return getUser();
    }

    public UserInfo getAccount() {
        return getUser();
    }

    public synchronized void setUserInfo(UserInfo user) {
        this.user = user;
        loaded = true;
        store().putString("user", user == null ? null : new Gson().toJson(user));
    }

    public void logout() {
        setUserInfo(null);
    }

    /** Shows a user's level on a tag: "管理员" in red for an admin, else "Lv.n" in green. */
    public static void showLevel(TextView tag, int level) {
        tag.setText(level >= 3 ? "管理员" : "Lv." + level);
        tag.setTextColor(Color.WHITE);
        tag.setBackgroundColor(level >= 3 ? 0xFFE53935 : 0xFF43A047);
    }

    public static void showLevelTag(TextView tag, int level) {
        showLevel(tag, level);
    }

    public static void setLevelTag(TextView tag, int level) {
        showLevel(tag, level);
    }
}
