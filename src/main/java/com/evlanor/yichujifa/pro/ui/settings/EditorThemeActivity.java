/*
 * Lists the available editor themes, each with a colored code preview, and lets the user apply,
 * add, edit or delete them. Themes are loaded off the main thread into the shared themes list. The
 * two built-in themes come first, then one theme per JSON file in editorThemeDir, and the list
 * refreshes on the UI thread. The first two rows count as built-in and can be neither edited nor
 * deleted. Custom themes are stored as "<name>.json", the same naming EditEditorThemeActivity
 * saves to. Applying a theme records its name in AppSettings and makes it the current EditorTheme.
 */
package com.evlanor.yichujifa.pro.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;

import editor.theme.DarkEditorTheme;
import editor.theme.EditorTheme;
import editor.theme.LightEditorTheme;

import butterknife.BindView;
import butterknife.OnClick;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionGridLayoutManager;

import app.popup.BottomDialog;

import app.ui.animation.FileIo;
import app.ui.animation.FileOps;
import app.ui.animation.ToastUtil;

import theme.ThemeColors;

import binder.ViewBinder;

import intent.ConfigIntentBuilder;

import java.io.File;
import java.util.ArrayList;

public class EditorThemeActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.addTheme)
    public Button addTheme;

    /**
     * The adapter's backing list. loadThemes adds the built-in dark and light themes first, and
     * the adapter's position checks treat positions 0 and 1 as those two.
     */
    public ArrayList<EditorTheme> themes = new ArrayList<>();

    /**
     * Does nothing for an empty name. Otherwise the new theme starts from the dark theme's colors,
     * is appended to the list and is written to editorThemeDir as "<name>.json".
     */
    private void createTheme(BottomDialog dialog) {
        String name = dialog.getInputView().getText().toString();
        if (!TextUtils.isEmpty(name)) {
            EditorTheme theme = new DarkEditorTheme();
            theme.setName(name);
            themes.add(theme);
            FileIo.writeString(new File(ScriptManager.editorThemeDir, name + ".json"), theme.toJson());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void refreshList() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Runs on a worker thread. Each file's name without its extension becomes the theme name, so
     * "Ocean.json" loads as "Ocean". The adapter notification is posted to the UI thread because
     * RecyclerView may only be touched there.
     */
    private void loadThemes() {
        themes.add(new DarkEditorTheme());
        themes.add(new LightEditorTheme());
        for (File file : ScriptManager.editorThemeDir.listFiles()) {
            String name = FileOps.getNameWithoutExtension(file);
            String json = FileIo.readString(file);
            themes.add(EditorTheme.fromJson(name, json));
        }
        runOnUiThread(() -> refreshList());
    }

    /**
     * Keeps file reading off the main thread; rows appear when loadThemes posts its refresh.
     */
    private void loadThemesAsync() {
        new Thread(() -> loadThemes()).start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_editor_theme;
    }

    /**
     * Opens a bottom dialog with a name input; confirming passes the dialog to createTheme, which
     * reads the entered text.
     */
    @OnClick(R.id.addTheme)
    public void addTheme() {
        new BottomDialog(this)
                .setTitleText("添加自定义主题")
                .setInput("请输入主题名称")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener((dialog) -> createTheme(dialog))
                .show();
    }

    public class Adapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public int getItemCount() {
            return themes.size();
        }

        /**
         * Toasts the name, stores it in AppSettings and sets the theme as current. The full rebind
         * then moves the "selcted" marker to this row.
         */
        private void applyTheme(EditorTheme theme, View view) {
            ToastUtil.show(theme.getName());
            AppSettings.setEditorTheme(theme.getName());
            EditorTheme.setCurrent(theme);
            notifyDataSetChanged();
        }

        /**
         * Whichever theme is deleted, the current theme is reset to a new dark theme and
         * AppSettings is set to that theme's name. The removed theme also loses its list entry and
         * its JSON file.
         */
        private void deleteTheme(EditorTheme theme, DialogInterface dialog, int which) {
            EditorTheme.setCurrent(new DarkEditorTheme());
            AppSettings.setEditorTheme(EditorTheme.getCurrent().getName());
            themes.remove(theme);
            FileOps.delete(new File(ScriptManager.editorThemeDir, theme.getName() + ".json"));
            notifyDataSetChanged();
        }

        /**
         * Positions 0 and 1 hold the built-in themes added first by loadThemes, so deletion is
         * offered only for later rows. The holder's current position is checked, not the position
         * it was bound with.
         */
        private void confirmDeleteTheme(BaseViewHolder holder, EditorTheme theme, View view) {
            if (holder.getAdapterPosition() > 1) {
                new AlertDialog.Builder(EditorThemeActivity.this)
                        .setTitle("\u5144\u561a")
                        .setMessage("真滴要删吗？不考虑一下？")
                        .setPositiveButton("删！", (dialog, which) -> deleteTheme(theme, dialog, which))
                        .setNegativeButton("不删", null)
                        .show();
            } else {
                ToastUtil.show("兄弟，这不能删啊，删其它的吧");
            }
        }

        /**
         * Uses the same built-in guard as deletion. Any other theme is handed to the editor
         * through the intent under the "theme" key, which EditEditorThemeActivity reads back.
         */
        private void openThemeEditor(BaseViewHolder holder, EditorTheme theme, View view) {
            if (holder.getAdapterPosition() > 1) {
                Intent intent = new Intent(EditorThemeActivity.this, EditEditorThemeActivity.class);
                ConfigIntentBuilder.create().put("theme", theme).applyTo(intent);
                startActivity(intent);
            } else {
                ToastUtil.show("兄弟，这个不能改哦");
            }
        }

        /**
         * Colors the preview views with this row's theme in the same way EditEditorThemeActivity
         * draws its preview. The row tap applies the theme, and the delete and edit children go to
         * their handlers.
         */
        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int p) {
            EditorTheme theme = themes.get(p);
            ViewBinder.with(holder.itemView)
                    .textColors(theme.keywordColor, R.id.keyWord
                            , R.id.keyWord2
                            , R.id.keyWord3
                            , R.id.keyWord4)
                    .textColors(theme.literalColor, R.id.literal
                            , R.id.literal2)
                    .backgroundColor(R.id.editBackground, theme.wholeBackgroundColor)
                    .backgroundColor(R.id.lineBlock, theme.blockLineColor)
                    .backgroundColor(R.id.current, theme.currentLineColor)
                    .backgroundColor(R.id.lineBackground, theme.lineNumberBackgroundColor)
                    .backgroundColors(theme.lineBlockLabelColor, R.id.lineBlockLabel
                            , R.id.lineBlockLabel2)
                    .textColor(R.id.string, theme.stringColor)
                    .backgroundColor(R.id.cursor, theme.selectionInsertColor)
                    .textColors(theme.lineNumberColor, R.id.lineNumber
                            , R.id.lineNumber2
                            , R.id.lineNumber3
                            , R.id.lineNumber4
                            , R.id.lineNumber5
                            , R.id.lineNumber6)
                    .textColors(theme.functionNameColor, R.id.function
                            , R.id.function2)
                    .textColors(theme.textNormalColor, R.id.textNormal
                            , R.id.textNormal2
                            , R.id.textNormal4
                            , R.id.textNormal5
                            , R.id.textNormal6)
                    .textColors(theme.operatorColor, R.id.op1
                            , R.id.op2
                            , R.id.op3
                            , R.id.op4
                            , R.id.op5
                            , R.id.op6
                            , R.id.op7
                            , R.id.op8)
                    .backgroundColor(R.id.lineDivider, theme.lineDividerColor)
                    .text(R.id.title, theme.getName())
                    .visible(R.id.selcted, AppSettings.getEditorTheme().equals(theme.getName()))
                    .onClick(view -> {
                        applyTheme(theme, view);
                    })
                    .onChildClick(R.id.delete, view -> {
                        confirmDeleteTheme(holder, theme, view);
                    })
                    .onChildClick(R.id.edit, view -> {
                        openThemeEditor(holder, theme, view);
                    });
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BaseViewHolder(R.layout.activity_editor_theme_item, EditorThemeActivity.this, parent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("编辑器主题", R.id.toolbar);
        addTheme.setBackgroundColor(ThemeColors.getPrimaryColor());
        recyclerView.setLayoutManager(new UnExceptionGridLayoutManager(this, 1));
        recyclerView.setAdapter(new Adapter());
        // Loading starts after the adapter is attached, so the posted refresh has an adapter to
        // notify.
        loadThemesAsync();
    }

    /**
     * Rebinds every row on return, for example from the theme editor, so previews and the selected
     * marker match the current data.
     */
    @Override
    public void onResume() {
        super.onResume();
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
