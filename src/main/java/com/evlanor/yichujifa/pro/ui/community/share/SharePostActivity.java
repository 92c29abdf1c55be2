/*
 * Lets the user compose a new share post: a title, a description, chosen images, a category picked
 * from a server list, and either a script or an editor theme as an attachment, depending on the
 * category. The menu action checks the text fields, then submitPost builds one multipart part per
 * image and, when a script is chosen, a packed script archive as the last part. A chosen theme is
 * sent as plain fields instead. A 200 response closes the screen; any other code or an error shows
 * a toast and keeps the form.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import settings.AppSettings;

import butterknife.BindView;
import butterknife.OnClick;

import files.FileChooser;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calvevan.codeutils.util.ClientInfo;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.script.pack.ScriptManifest;
import com.evlanor.yichujifa.pro.script.pack.ScriptPacker;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.model.Cate;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.widget.SelectImageRecyclerview;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;

import app.ui.animation.FileIo;
import app.ui.animation.ToastUtil;

import java.io.File;
import java.util.List;

import binder.ViewBinder;

import errors.ScriptException2;

import api.ApiClient;
import api.RxSchedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import files.FileUtils;

public class SharePostActivity extends BaseActivity {

    @BindView(R.id.item_content)
    public EditText content;
    @BindView(R.id.item_title)
    public EditText title;
    @BindView(R.id.images)
    public SelectImageRecyclerview recyclerview;
    @BindView(R.id.cate)
    public TextView cate;
    @BindView(R.id.block_script)
    public View blockScript;

    @BindView(R.id.block_theme)
    public View blockTheme;

    /**
     * 0 means no category has been chosen yet, and submitPost refuses to send in that case.
     */
    private int cateId = 0;

    private File scriptFile = null;
    private File themeFile = null;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_share;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * which is the row position in the dialog, which matches the response list because the names
     * were built in the same order.
     */
    private void onCateSelected(Response<List<Cate>> response, MaterialDialog dialog, View view, int which, CharSequence text) {
        cateId = response.getData().get(which).getId();
        cate.setText(text);
        dialog.dismiss();
        // Category 7 shows the theme block and hides the script block; every other category does
        // the reverse.
        blockTheme.setVisibility(cateId == 7 ?  View.VISIBLE : View.GONE);
        blockScript.setVisibility(cateId == 7 ? View.GONE : View.VISIBLE);
    }

    private void showCateDialog(Response<List<Cate>> response) throws Throwable {
        String[] names = new String[response.getData().size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = response.getData().get(i).getName();
        }
        new MaterialDialog.Builder(this)
                .items(names)
                .itemsCallback((dialog, view, which, text) -> onCateSelected(response, dialog, view, which, text))
                .show();
    }

    /**
     * Static because it only shows the error and uses no activity state.
     */
    private static void onCateError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    private void onScriptSelected(FileChooser.ScriptFile file) {
        // Files whose extension is not "swallow" are ignored without any message.
        if (FileUtils.getExtension(file.file).equals("swallow")) {
            scriptFile = file.file;
            ViewBinder.of(getContentView())
                    .setVisible(R.id.item_show_script, true)
                    .setText(R.id.script_name, FileUtils.getFileName(file.file))
                    .setVisible(R.id.item_script, false);
        }
    }

    /**
     * Only code 200 counts as success; any other code shows the server's message and leaves the
     * form open.
     */
    private void onPostResponse(Response<Object> response) throws Throwable {
        dismissProgress();
        if (response.getCode() == 200) {
            ToastUtil.show("提交成功");
            finish();
        } else {
            ToastUtil.show(response.getMsg());
        }
    }

    private void onPostError(Throwable e) throws Throwable {
        dismissProgress();
        ToastUtil.show(e.toString());
    }

    private void submitPost(String titleString, String contentString) throws Exception {
        // This exception is caught in onOptionsItemSelected and shown as a toast.
        if (cateId == 0) throw new ScriptException2("请先选择版块");

        List<String> paths = recyclerview.getData();
        // 有脚本时，脚本放在最后一个位置
        int size = paths.size() + (scriptFile == null ? 0 : 1);
        // For example, 3 images and a script give 4 parts: images at 0 to 2 and the script at 3.
        MultipartBody.Part[] parts = new MultipartBody.Part[size];
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            // Every image is sent with the image/png type, whatever its actual format.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            // Parts are named file_0, file_1 and so on, in the order the image list returns them.
            parts[i] = MultipartBody.Part.createFormData("file_" + i, file.getName(), requestBody);
        }
        if (scriptFile != null) {
            // The script is packed into an archive whose manifest encrypt flag comes from the
            // share-encrypt setting, and that archive file is what gets uploaded.
            ScriptPacker packer = ScriptPacker.create();
            ScriptManifest manifest = new ScriptManifest();
            manifest.encrypt = AppSettings.isShareEncrypt();
            packer.writePack(packer.collectPackItems(scriptFile.getAbsolutePath()), manifest);
            RequestBody requestBody = RequestBody.create(MediaType.parse("script/swallow"), packer.getZipFile());
            parts[size - 1] = MultipartBody.Part.createFormData("script", FileUtils.getFileName(scriptFile), requestBody);
        }
        // Both onPostResponse and onPostError dismiss this progress dialog.
        showProgress("正在上传图片");
        // The theme is sent as its name (the file name without extension) and text content, not as
        // a file part. Both are null when no theme is chosen.
        ApiClient.getService().postShare(
                titleString,
                contentString,
                ClientInfo.getClientId(),
                cateId,
                themeFile == null ? null : FileUtils.getNameWithoutExtension(themeFile),
                themeFile == null ? null : FileIo.readString(themeFile),
                parts
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(this::onPostResponse, this::onPostError);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("发动态");
        setSupportActionBar(toolbar);
        // Back navigation is wired only when the toolbar was installed as the action bar.
        if (getSupportActionBar() != null) {
            toolbar.setNavigationOnClickListener(this::onBackClick);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setStatusBarColor(Color.WHITE, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The category list is fetched again each time the picker is opened.
     */
    @OnClick(R.id.item_cate)
    public void selectCate() {
        ApiClient.getService().getCates()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::showCateDialog, SharePostActivity::onCateError);
    }

    @OnClick(R.id.item_script)
    public void selectScript() {
        new ScriptFragment(false, this::onScriptSelected).show(getSupportFragmentManager(), "script");
    }

    @OnClick(R.id.script_delete)
    public void deleteScript() {
        // Brings back the picker row and hides the chosen-script row, undoing onScriptSelected.
        ViewBinder.of(getContentView())
                .setVisible(R.id.item_show_script, false)
                .setVisible(R.id.item_script, true);
        scriptFile = null;
    }

    @OnClick(R.id.theme_delete)
    public void deleteTheme() {
        ViewBinder.of(getContentView())
                .setVisible(R.id.item_show_theme, false)
                .setVisible(R.id.item_theme, true);
        themeFile = null;
    }

    @OnClick(R.id.item_theme)
    public void selectTheme() {
        File editorThemeDir = ScriptManager.editorThemeDir;
        // Does nothing when the theme folder is unset or cannot be listed.
        if(editorThemeDir == null || editorThemeDir.listFiles() == null) return;

        final File[] files = editorThemeDir.listFiles();
        String[] names = new String[files.length];
        // Pre-checks the first entry, but themeFile is set only when the user taps an entry.
        int selected = 0;
        for (int i = 0; i < files.length; i++) {
            names[i] = FileUtils.getFileName(files[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle("请选择主题")
                .setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is not dismissed here, so a later tap replaces the chosen
                        // theme.
                        themeFile = files[which];
                        ViewBinder.of(getContentView())
                                .setVisible(R.id.item_show_theme, true)
                                .setText(R.id.theme_name, names[which])
                                .setVisible(R.id.item_theme, false);
                    }
                }).show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The title and description must both be non-empty after trimming, and the description may
        // have at most 300 characters.
        if (item.getItemId() == R.id.action_gone) {
            String titleString = title.getText().toString().trim();
            String contentString = content.getText().toString().trim();
            if (titleString.length() == 0 || contentString.length() == 0) {
                ToastUtil.show("请输入问题和描述");
            } else if (contentString.length() > 300) {
                ToastUtil.show("描述应在300字以内");
            } else {
                // Errors thrown while building the request, such as a missing category or a failed
                // script pack, end up here as a toast.
                try {
                    submitPost(titleString, contentString);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(e.toString());
                }
            }
        }
        // The base result is returned even when the send action was handled above.
        return super.onOptionsItemSelected(item);
    }
}
