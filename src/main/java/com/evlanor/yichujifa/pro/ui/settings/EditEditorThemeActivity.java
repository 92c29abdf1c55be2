/*
 * Lets the user recolor one editor theme that arrives through the launching intent, then save it
 * as JSON. onCreate reads the theme, fills a one-column list with one row per color label and
 * draws a static code preview. Tapping a row opens a color picker. The chosen color is written
 * into the theme by list index and shown in both the row swatch and the preview. The label array,
 * getColorByIndex and setColorByIndex share one index order, so a row's position selects the same
 * theme field for reading and writing. The theme must be read in onCreate before any other method
 * touches it.
 */
package com.evlanor.yichujifa.pro.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvevan.codeutils.util.SnackbarUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionGridLayoutManager;

import app.ui.animation.FileIo;

import colorpicker.ColorPickerDialog;

import editor.theme.EditorTheme;

import theme.ThemeColors;

import binder.ViewBinder;

import intent.ConfigIntentBuilder;

import java.io.File;

public class EditEditorThemeActivity extends BaseActivity {

    /**
     * Bound by the generated view binding; holds one row per entry in colorLabels.
     */
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * Bound view; its clicks reach saveTheme through the generated binding.
     */
    @BindView(R.id.saveTheme)
    public Button saveTheme;

    /**
     * Theme being edited. It stays null until onCreate reads it from the intent, and every color
     * change mutates this object in place.
     */
    private EditorTheme theme = null;

    /**
     * Static accessor the inner adapter uses to read the row titles.
     */
    public static String[] getColorLabels(EditEditorThemeActivity activity) {
        return activity.colorLabels;
    }

    /**
     * Static entry the inner adapter uses to write a color; it also redraws the preview.
     */
    public static void applyColorChange(EditEditorThemeActivity activity, int index, int color) {
        activity.setColorByIndex(index, color);
    }

    /**
     * Pushes each theme color onto fixed preview views, grouping views that share a role such as
     * keywords or line numbers. The "selcted" marker shows only when the editor theme name saved
     * in AppSettings equals this theme's name. selectedTextBackgroundColor and
     * blockLineCurrentColor have no preview view here, so changing them leaves the preview
     * unchanged.
     */
    private void refreshPreview() {
        ViewBinder.with(getContentView()).textColors(theme.keywordColor, R.id.keyWord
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
                .visible(R.id.selcted, AppSettings.getEditorTheme().equals(theme.getName()));
    }

    /**
     * Writes the theme's JSON to editorThemeDir as "<name>.json", so a theme named "Ocean" goes to
     * Ocean.json and replaces any earlier save. A confirmation snackbar follows.
     */
    @OnClick(R.id.saveTheme)
    public void saveTheme() {
        FileIo.writeString(new File(ScriptManager.editorThemeDir, theme.getName() + ".json"), theme.toJson());
        SnackbarUtils.with(getContentView()).setMessage("保存成功").show();
    }

    /**
     * Maps a list position to one theme field in the same order as colorLabels and
     * getColorByIndex; for example, index 5 sets keywordColor. An index outside 0 to 15 changes no
     * field, but the preview is still redrawn.
     */
    private void setColorByIndex(int index, int color) {
        switch (index) {
            case 0:
                theme.wholeBackgroundColor = color;
                break;
            case 1:
                theme.lineNumberBackgroundColor = color;
                break;
            case 2:
                theme.lineDividerColor = color;
                break;
            case 3:
                theme.lineNumberColor = color;
                break;
            case 4:
                theme.textNormalColor = color;
                break;
            case 5:
                theme.keywordColor = color;
                break;
            case 6:
                theme.literalColor = color;
                break;
            case 7:
                theme.stringColor = color;
                break;
            case 8:
                theme.functionNameColor = color;
                break;
            case 9:
                theme.currentLineColor = color;
                break;
            case 10:
                theme.lineBlockLabelColor = color;
                break;
            case 11:
                theme.blockLineCurrentColor = color;
                break;
            case 12:
                theme.blockLineColor = color;
                break;
            case 13:
                theme.selectedTextBackgroundColor = color;
                break;
            case 14:
                theme.selectionInsertColor = color;
                break;
            case 15:
                theme.operatorColor = color;
                break;
        }
        // Redraws at once so the preview shows the new color.
        refreshPreview();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_editor_theme_edit;
    }

    /**
     * Reads the theme field for a row position in the same order as setColorByIndex, and returns 0
     * for any index outside 0 to 15.
     */
    public int getColorByIndex(int index) {
        switch (index) {
            case 0:
                return theme.wholeBackgroundColor;
            case 1:
                return theme.lineNumberBackgroundColor;
            case 2:
                return theme.lineDividerColor;
            case 3:
                return theme.lineNumberColor;
            case 4:
                return theme.textNormalColor;
            case 5:
                return theme.keywordColor;
            case 6:
                return theme.literalColor;
            case 7:
                return theme.stringColor;
            case 8:
                return theme.functionNameColor;
            case 9:
                return theme.currentLineColor;
            case 10:
                return theme.lineBlockLabelColor;
            case 11:
                return theme.blockLineCurrentColor;
            case 12:
                return theme.blockLineColor;
            case 13:
                return theme.selectedTextBackgroundColor;
            case 14:
                return theme.selectionInsertColor;
            case 15:
                return theme.operatorColor;
        }
        return 0;
    }

    /**
     * Sixteen row titles. Entry i names the field that getColorByIndex(i) and setColorByIndex(i)
     * handle. The array length is the adapter's item count, so a new color needs a label here and
     * a matching case in both switches.
     */
    private String[] colorLabels = {"编辑器背景色"
            , "行数背景色"
            , "行数分割线色"
            , "行数字体颜色"
            , "默认字体颜色"
            , "系统关键词颜色"
            , "数字颜色"
            , "字符串颜色"
            , "函数名颜色"
            , "选中行背景颜色"
            , "区块颜色"
            , "区块内选中行背景色"
            , "区块连接线颜色"
            , "选中背景色"
            , "光标颜色"
            , "符号颜色"
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the next lines, because the toolbar title and the preview both
        // dereference theme.
        theme = (EditorTheme) ConfigIntentBuilder.from(getIntent()).get("theme");
        setToolbarTitle("编辑" + theme.getName(), R.id.toolbar);
        saveTheme.setBackgroundColor(ThemeColors.getPrimaryColor());
        // A one-column grid, so the rows stack like a plain list.
        recyclerView.setLayoutManager(new UnExceptionGridLayoutManager(this, 1));
        recyclerView.setAdapter(new Adapter());
        // Draws the preview once with the loaded colors; later redraws come from setColorByIndex.
        refreshPreview();
    }

    /**
     * Shows one row per color label with its title and a swatch of the current color; tapping a
     * row opens the picker for that color.
     */
    public class Adapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public int getItemCount() {
            return colorLabels.length;
        }

        /**
         * Uses the holder's adapter position at pick time as the color index, so the color goes to
         * the tapped row's field. The swatch is recolored directly instead of rebinding the row,
         * and the value argument is ignored.
         */
        private void onColorPicked(BaseViewHolder holder, Object value, int color) {
            applyColorChange(EditEditorThemeActivity.this, holder.getAdapterPosition(), color);
            ViewBinder.with(holder.itemView).backgroundColor(R.id.color, color);
        }

        /**
         * Seeds the picker with the row's current color and sends the chosen color to
         * onColorPicked.
         */
        private void showColorPicker(BaseViewHolder holder, View view) {
            ColorPickerDialog.show(getSupportFragmentManager(), getColorByIndex(holder.getAdapterPosition()),
                    (value, color) -> onColorPicked(holder, value, color));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // position indexes colorLabels and the theme fields in the same order, so the title
            // and swatch always match.
            ViewBinder.with(holder.itemView)
                    .text(R.id.title, EditEditorThemeActivity.getColorLabels(EditEditorThemeActivity.this)[position])
                    .backgroundColor(R.id.color, getColorByIndex(position))
                    .onClick(view -> {
                        showColorPicker(holder, view);
                    });
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the item layout through BaseViewHolder.
            return new BaseViewHolder(R.layout.activity_editor_theme_edit_item, EditEditorThemeActivity.this, parent);
        }
    }
}
