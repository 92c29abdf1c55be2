/*
 * Tints a Toolbar's title, overflow button, navigation icon and menu icons with one colour chosen
 * by colorPrimary's lightness, reaching private views through Reflector by field name. It runs
 * from each constructor and covers only the icon and items present then, so later additions need
 * another call.
 */
package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.calvevan.codeutils.util.Reflector;

import theme.ThemeColors;

public class ThemeToolBar extends Toolbar {

    public ThemeToolBar(@NonNull Context context) {
        super(context);
        applyTheme();
    }

    public ThemeToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ThemeToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme();
    }

    @SuppressLint("RestrictedApi")
    public void applyTheme(){
        ColorStateList textColor = ColorStateList.valueOf(ThemeColors.isLight(ThemeColors.colorPrimary) ? 0xffffffff : 0xff444444);
        setTitleTextColor(textColor);
        Menu m = getMenu();
        // Follows the private fields menu view, its presenter and its overflow button to tint the
        // three-dot button.
        Reflector.on(this).field("mMenuView").field("mPresenter").field("mOverflowButton").call("setImageTintList", textColor);
        // Drawable.setTintList exists from API 21, hence the version check.
        if (getNavigationIcon() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getNavigationIcon().setTintList(textColor);
        }
        for (int i = 0; i < m.size(); ++i) {
            // The cast needs items from AppCompat's menu implementation, which is restricted API
            // and the reason for the lint suppression above.
            MenuItemImpl menuItem = (MenuItemImpl) m.getItem(i);
            View actionView = menuItem.getActionView();
            // Items without an action view are tinted through their icon; items with one are
            // tinted only when the view is a SearchView.
            if (actionView == null) {
                menuItem.setIconTintList(textColor);
            } else {
                // tint the search view's icons through their private fields
                if (actionView instanceof SearchView) {
                    Reflector.on(actionView).field("mSearchButton").call("setImageTintList", textColor);
                    Reflector.on(actionView).field("mGoButton").call("setImageTintList", textColor);
                    Reflector.on(actionView).field("mCloseButton").call("setImageTintList", textColor);
                    Reflector.on(actionView).field("mVoiceButton").call("setImageTintList", textColor);
                    Reflector.on(actionView).field("mCollapsedIcon").call("setImageTintList", textColor);
                    // The hint icon field holds a Drawable rather than an ImageView, so it takes
                    // setTintList instead of setImageTintList.
                    Reflector.on(actionView).field("mSearchHintIcon").call("setTintList", textColor);
                }
            }
        }
    }
}
