/*
 * Shows one community share post. It fetches the post by the id from the launching intent, fills a
 * header above a paged reply list, and then loads replies ten at a time as the list scrolls. The
 * header shows the author, text, images and follow buttons, and, when the post carries an editor
 * theme, a color preview that can be written to disk and applied. Attached scripts arrive as
 * Base64 text, are written to a temporary zip, unpacked and restored into the project, with a
 * confirmation first when existing files would be replaced. shareBean stays null until the detail
 * request succeeds, so code that reads it either runs after that or checks for null first.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvevan.codeutils.util.Base64Utils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.script.pack.ScriptManifest;
import com.evlanor.yichujifa.pro.script.pack.ScriptPackItem;
import com.evlanor.yichujifa.pro.script.pack.ScriptSourceItem;
import com.evlanor.yichujifa.pro.script.pack.ScriptUnpacker;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.admin.ReportActivity;
import com.evlanor.yichujifa.pro.ui.community.me.UserActivity;
import com.evlanor.yichujifa.pro.ui.community.model.Cate;
import com.evlanor.yichujifa.pro.ui.community.model.ReplyBean;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.ShareBean;
import com.evlanor.yichujifa.pro.ui.community.model.UserInfo;
import com.evlanor.yichujifa.pro.ui.community.widget.PreviewImageAdapter;
import com.evlanor.yichujifa.pro.ui.community.widget.ReplyAdapter;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.FileIo;
import app.ui.animation.FileOps;
import app.ui.animation.UnicodeUtils;
import app.ui.animation.ToastUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import intent.ConfigIntentBuilder;

import api.ApiClient;
import api.RxSchedulers;

import session.AppSession;

import editor.theme.EditorTheme;

import binder.ViewBinder;

import datetime.DateFormatter;

public class ShareDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Null until bindShareDetail stores a successful detail response; the click listeners that
     * read it are attached only there.
     */
    private ShareBean shareBean;
    private ReplyAdapter replyAdapter;
    /**
     * Number of reply pages already loaded. The next request asks for page pageIndex + 1, and a
     * value of zero means the next result replaces the list instead of being appended.
     */
    private int pageIndex = 0;
    /**
     * Read from the "aid" intent extra in onCreate; it stays 0 when the extra is absent, and
     * reply() treats 0 as having no post.
     */
    private int shareId = 0;
    /**
     * Backing list handed to ReplyAdapter; later clears and appends go through the adapter's
     * getData().
     */
    private List<ReplyBean> replies = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_community_share_detail;
    }

    // Project-relative paths of packed files that already exist and would be overwritten.
    private List<String> listOverwritePaths(ScriptManifest manifest) {
        // For each packed script, checks both the script file and each of its source files, adding
        // one entry per target that already exists. The project directory's absolute path is
        // removed by a plain string replace, so "/data/proj/main.js" becomes "/main.js". An empty
        // result means nothing would be replaced.
        List<String> overrides = new ArrayList<>();
        for (ScriptPackItem one : manifest.sources) {
            if (FileOps.isFileExists(one.scriptPath)) {
                overrides.add(one.scriptPath.replace(ScriptManager.projectDir.getAbsolutePath(), ""));
            }
            for (String path : one.sources.keySet()) {
                ScriptSourceItem item = one.sources.get(path);
                if (FileOps.isFileExists(item.path)) {
                    overrides.add(item.path.replace(ScriptManager.projectDir.getAbsolutePath(), ""));
                }
            }
        }
        return overrides;
    }

    private void downloadScript() {
        // The progress shown here is closed by onDownloadFailure, by onDownloadResponse on a
        // non-200 code, or later by onScriptDownloaded or onScriptDownloadError.
        showProgress("正在下载");
        ApiClient.getApi().downloadScript(shareId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onDownloadResponse, this::onDownloadFailure);
    }

    private void setupReplyList() {
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(this));

        // The post is shown as the adapter's header, built from activity_share_header. The header
        // layout therefore exists before any detail arrives, and bindShareDetail can fill it
        // later.
        replyAdapter = new ReplyAdapter(this, replies, R.layout.activity_share_header);
        replyAdapter.getHeaderView();
        // Binding the adapter to this RecyclerView lets load-more be registered against the same
        // list later.
        replyAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(replyAdapter);
    }

    private static void saveResponseToTempZip(Response response, ObservableEmitter emitter) throws Throwable {
        // The response data is a Base64 string holding the zip bytes; the whole archive is decoded
        // into memory before it is written.
        byte[] bytes = Base64Utils.decode((String) response.getData()).result().toBytes();
        // The file is named after the current time in milliseconds, so a value of 123456 gives
        // "123456.zip" in tempDir.
        File temp = new File(ScriptManager.tempDir, System.currentTimeMillis() + ".zip");
        FileIo.writeBytes(temp, bytes);
        // The emitted File reaches onScriptDownloaded, which casts it back to File.
        emitter.onNext(temp);
    }

    private static void installManifest(ScriptUnpacker unpacker, ScriptManifest manifest, DialogInterface dialog1, int which) {
        // Called only from the overwrite dialog's positive button, so existing files are replaced
        // only after the user agrees.
        unpacker.restoreSources(manifest);
        ToastUtil.show("下载成功");
    }

    private void onScriptDownloaded(Object o) throws Throwable {
        dismissProgress();
        ScriptUnpacker unpacker = ScriptUnpacker.create((File) o);
        // Unpacking yields the manifest. Nothing is restored into the project until restoreSources
        // runs, either below or from the dialog.
        ScriptManifest manifest = unpacker.unpack();
        List<String> list = listOverwritePaths(manifest);
        // Any single existing target opens the confirmation dialog. Cancelling only closes the
        // dialog and restores nothing.
        if (list.size() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("以下文件将会被覆盖，继续吗？")
                    .setMessage(UnicodeUtils.join(list))
                    .setPositiveButton("确定", (dialog1, which) -> {
                        installManifest(unpacker, manifest, dialog1, which);
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            // No targets collide, so the sources are restored straight away without asking.
            unpacker.restoreSources(manifest);
            ToastUtil.show("下载成功");
        }
    }

    private void onScriptDownloadError(Throwable e) throws Throwable {
        dismissProgress();
        ToastUtil.show(e.toString());
    }

    private void onDownloadResponse(Response response) throws Throwable {
        // Only a 200 code carries the zip. Any other code ends the progress and shows the server's
        // message.
        if (response.getCode() == 200) {
            // Writing the decoded bytes is wrapped in its own Observable with the same scheduler
            // setup as the network calls, and its result feeds the unpack step.
            Observable.create(emitter -> saveResponseToTempZip(response, emitter))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(this::onScriptDownloaded, this::onScriptDownloadError);
            return;
        }
        dismissProgress();
        ToastUtil.show(response.getMsg());
    }

    private void onDownloadFailure(Throwable e) throws Throwable {
        dismissProgress();
        ToastUtil.show(e.toString());
    }

    private static void onCateChanged(Response response) throws Throwable {
        ToastUtil.show(response.getCode() == 200 ? "操作成功" : response.getMsg());
    }

    private static void onCateChangeError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    private void onNavigationClick(View v) {
        finish();
    }

    private void onRepliesLoaded(Response response) throws Throwable {
        // Worked trace: starting at pageIndex 0, page 1 is requested. Ten results clear the old
        // rows, are appended and raise pageIndex to 1, so the next scroll asks for page 2. A page
        // with fewer than ten entries ends loading, and a non-200 code marks the load as failed.
        if (response.getCode() == 200) {
            // Only a load taken while pageIndex is 0 replaces the existing rows.
            if (pageIndex == 0) {
                replyAdapter.getData().clear();
            }
            replyAdapter.addData((Collection) response.getData());
            // A full page of ten means more may follow, so the index advances only in that case.
            if (((List) response.getData()).size() == 10) {
                replyAdapter.loadMoreComplete();
                pageIndex++;
            } else {
                replyAdapter.loadMoreEnd();
            }
        } else {
            replyAdapter.loadMoreFail();
        }
    }

    private void onRepliesError(Throwable e) throws Throwable {
        replyAdapter.loadMoreFail();
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for one page past the loaded count, so the first call fetches page 1.
        ApiClient.getApi().getReplies(shareId, pageIndex + 1)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onRepliesLoaded, this::onRepliesError);
    }

    private void onStatusChanged(Response response) throws Throwable {
        // Reloads the detail so the status banner shows the new state, then shows the server
        // message.
        loadDetail();
        ToastUtil.show(response.getMsg());
    }

    private static void onStatusError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    private static void onDeleteResult(Response response) throws Throwable {
        ToastUtil.show(response.getMsg());
    }

    private static void onDeleteError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    private void onCateSelected(Response response, MaterialDialog dialog, View view, int i, CharSequence s) {
        // Index i points into the same list the dialog items were built from, so it maps directly
        // to that category's id.
        changeCate(((Cate) ((List) response.getData()).get(i)).getId());
    }

    private void showCateDialog(Response response) throws Throwable {
        // Items are the category names in server order, which keeps list positions in line with
        // the ids looked up in onCateSelected.
        String[] items = new String[((List) response.getData()).size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = ((Cate) ((List) response.getData()).get(i)).getName();
        }
        new MaterialDialog.Builder(this)
                .items(items)
                .itemsCallback((dialog, view, i, s) -> onCateSelected(response, dialog, view, i, s))
                .show();
    }

    private static void onCateListError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5396 is the request code that reply() uses. The returned reply is inserted at data
        // position 0, so the newest reply appears first below the header.
        if (requestCode == 5396 && resultCode == RESULT_OK) {
            ReplyBean bean = (ReplyBean) ConfigIntentBuilder.from(data).getSerializable("data");
            replyAdapter.addData(0, bean);
        }
    }

    private void openAuthorProfile(View v1) {
        startActivity(new Intent(this, UserActivity.class)
                .putExtra("uid", shareBean.getAuthor_id())
                .putExtra("name", shareBean.getUser()));
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved before the check. A
     * separator is added to the base, so "/themes2/a.json" does not pass for base "/themes", and
     * the directory itself does not count as inside. An IOException while resolving counts as
     * outside.
     */
    public static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void applyTheme(EditorTheme editorTheme, View v) {
        // The theme name comes from the shared post and becomes part of a file path. For example,
        // a name of "../x" would resolve outside editorThemeDir, and isInsideDir rejects it before
        // anything is written.
        File themeFile = new File(ScriptManager.editorThemeDir, editorTheme.getName() + ".json");
        if (!isInsideDir(ScriptManager.editorThemeDir, themeFile)) {
            ToastUtil.show("主题名称无效");
            return;
        }
        // Writes the post's raw theme JSON first, then records the name in settings and makes the
        // theme current.
        FileIo.writeString(themeFile, shareBean.getTheme());
        ToastUtil.show("已使用主题：" + editorTheme.getName());
        AppSettings.setEditorTheme(editorTheme.getName());
        EditorTheme.setCurrent(editorTheme);
    }

    private void onFollowAuthorResult(Response response) throws Throwable {
        if (response.getCode() == 200) {
            // The response carries no new state, so the local flag is flipped and the button label
            // is recomputed from it; each successful request is treated as a toggle.
            shareBean.setFollowAuthor(! shareBean.isFollowAuthor());
            ViewBinder.with(getContentView())
                    .setText(R.id.followAuthor, shareBean.isFollowAuthor() ? "取消关注楼主" : "关注楼主");
        }
    }

    private static void onFollowAuthorError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    private void onFollowAuthorClick(View v) {
        ApiClient.getApi().followUser(shareBean.getAuthor_id())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onFollowAuthorResult, ShareDetailActivity::onFollowAuthorError);
    }

    private void onFollowResult(Response response) throws Throwable {
        if (response.getCode() == 200) {
            // Same toggle pattern as onFollowAuthorResult, but for following the post; its button
            // sits in the list header rather than the content view.
            shareBean.setFollow(!shareBean.isFollow());
            ViewBinder.with(replyAdapter.getHeaderLayout())
                    .setText(R.id.follow, shareBean.isFollow() ? "取消关注" : "关注动态");
        }
    }

    private static void onFollowError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    private void onFollowClick(View v) {
        ApiClient.getApi().followShare(shareId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onFollowResult, ShareDetailActivity::onFollowError);
    }

    private void onDownloadClick(View v) {
        downloadScript();
    }

    private void bindShareDetail(Response response) throws Throwable {
        if (response.getCode() == 200) {
            shareBean = (ShareBean) response.getData();

            // Status 0 shows the status banner; any other value hides it.
            findViewById(R.id.statusView).setVisibility(shareBean.getStatus() == 0 ? View.VISIBLE : View.GONE);

            // The preview block appears only when the post carries theme JSON. Its colors are
            // applied to sample views in the header, and the "selcted" mark compares the theme
            // name with the one saved in settings.
            if (shareBean.getTheme() != null) {
                EditorTheme editorTheme = EditorTheme.fromJson(shareBean.getTheme_name(), shareBean.getTheme());
                ViewBinder.with(replyAdapter.getHeaderLayout())
                        .setVisible(R.id.block_theme, true)
                        .setOnClickListener(R.id.item_author, this::openAuthorProfile)
                        .setTextColors(editorTheme.keywordColor, R.id.keyWord, R.id.keyWord2, R.id.keyWord3, R.id.keyWord4)
                        .setTextColors(editorTheme.literalColor, R.id.literal, R.id.literal2)
                        .setBackgroundColor(R.id.editBackground, editorTheme.wholeBackgroundColor)
                        .setBackgroundColor(R.id.lineBlock, editorTheme.blockLineColor)
                        .setBackgroundColor(R.id.current, editorTheme.currentLineColor)
                        .setBackgroundColor(R.id.lineBackground, editorTheme.lineNumberBackgroundColor)
                        .setBackgroundColors(editorTheme.lineBlockLabelColor, R.id.lineBlockLabel, R.id.lineBlockLabel2)
                        .setTextColor(R.id.string, editorTheme.stringColor)
                        .setBackgroundColor(R.id.cursor, editorTheme.selectionInsertColor)
                        .setTextColors(editorTheme.lineNumberColor, R.id.lineNumber, R.id.lineNumber2, R.id.lineNumber3,
                                R.id.lineNumber4, R.id.lineNumber5, R.id.lineNumber6)
                        .setTextColors(editorTheme.functionNameColor, R.id.function, R.id.function2)
                        .setTextColors(editorTheme.textNormalColor, R.id.textNormal, R.id.textNormal2,
                                R.id.textNormal4, R.id.textNormal5, R.id.textNormal6)
                        .setTextColors(editorTheme.operatorColor, R.id.op1, R.id.op2, R.id.op3, R.id.op4,
                                R.id.op5, R.id.op6, R.id.op7, R.id.op8)
                        .setBackgroundColor(R.id.lineDivider, editorTheme.lineDividerColor)
                        .setText(R.id.theme_name, editorTheme.getName())
                        .setVisible(R.id.selcted, AppSettings.getEditorTheme().equals(editorTheme.getName()))
                        .setOnClickListener(R.id.useTheme, v -> applyTheme(editorTheme, v));
            }

            // The author-follow button is shown when nobody is logged in or when the viewer is not
            // the author, so authors get no button to follow themselves.
            ViewBinder.with(getContentView())
                    .setText(R.id.followAuthor, shareBean.isFollowAuthor() ? "取消关注楼主" : "关注楼主")
                    .setVisible(R.id.btn_follow, AppSession.getInstance().getUserInfo() == null
                            || shareBean.getAuthor_id() != AppSession.getInstance().getUserInfo().getId())
                    .setOnClickListener(R.id.btn_follow, this::onFollowAuthorClick);

            // item_script is shown only when the script id is positive.
            ViewBinder.with(replyAdapter.getHeaderLayout())
                    .loadImage(R.id.questionerHead, shareBean.getAvatar())
                    .setVisible(R.id.item_script, shareBean.getScript_id() > 0 ? true : false)
                    .setText(R.id.questionerNick, shareBean.getUser())
                    .setText(R.id.scriptName, shareBean.getScriptName())
                    .setText(R.id.follows, shareBean.getFollow() + "人已关注")
                    .setText(R.id.follow, shareBean.isFollow() ? "取消关注" : "关注动态")
                    .setOnClickListener(R.id.follow, this::onFollowClick)
                    .setOnClickListener(R.id.down_script, this::onDownloadClick)
                    .setText(R.id.questionerDevice, shareBean.getDevice())
                    .setText(R.id.questionerTime, DateFormatter.format(shareBean.getCreate_time()))
                    .setText(R.id.title, shareBean.getTitle())
                    .setText(R.id.content, shareBean.getContent())
                    .setText(R.id.followAndReply, shareBean.getReply() + "人回复  ·  " + shareBean.getFollow() + "人关注");

            AppSession.showLevel(replyAdapter.getHeaderLayout().findViewById(R.id.questionerTag), shareBean.getLevel());

            RecyclerView preview = replyAdapter.getHeaderLayout().findViewById(R.id.preview);
            // Images are laid out three per row, and an empty image list hides the grid.
            preview.setVisibility(shareBean.getImages().size() > 0 ? View.VISIBLE : View.GONE);
            preview.setLayoutManager(new GridLayoutManager(this, 3));
            preview.setAdapter(new PreviewImageAdapter(shareBean.getImages()));

            ((TextView) replyAdapter.getHeaderLayout().findViewById(R.id.questionerTime)).setText(DateFormatter.format(shareBean.getCreate_time()));

            // With zero replies, the tip keeps whatever text the layout defines.
            if (shareBean.getReply() > 0) {
                ((TextView) replyAdapter.getHeaderLayout().findViewById(R.id.replyTip)).setText("已有" + shareBean.getReply() + "人回复动态");
            }

            // Load-more is registered only after the detail binds, and the first page is fetched
            // right away. Replies are therefore never requested for a post whose detail failed.
            replyAdapter.setOnLoadMoreListener(this, recyclerView);

            onLoadMoreRequested();
        } else {
            ToastUtil.show(response.getMsg());
        }
    }

    private static void onDetailError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    private void changeCate(int id) {
        ApiClient.getApi().changeCate(shareId, id)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ShareDetailActivity::onCateChanged, ShareDetailActivity::onCateChangeError);
    }

    private void loadDetail() {
        ApiClient.getApi().getShareDetail(shareId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::bindShareDetail, ShareDetailActivity::onDetailError);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("动态");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The navigation arrow closes the activity.
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setStatusBarColor(0xFFFFFFFF, true);
        // shareId must be set before loadDetail, because every request uses it.
        shareId = getIntent().getIntExtra("aid", 0);
        // The adapter must exist before loadDetail, because bindShareDetail writes into its
        // header.
        setupReplyList();
        loadDetail();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_question_detail, menu);
        // Admins get the category action shown; everyone else has the manage entry hidden.
        UserInfo info = AppSession.getInstance().getUserInfo();
        // A null user info means nobody is logged in, which counts as not admin.
        boolean isAdmin = info != null && AppSession.getInstance().getUserInfo().isAdmin();
        (isAdmin ? menu.findItem(R.id.action_cate) : menu.findItem(R.id.action_manage)).setVisible(isAdmin);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.copy_title:
            case R.id.copy_content:
            case R.id.copy_name:
                // The copy actions need the loaded detail; until it arrives they do nothing.
                if (shareBean == null) break;
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", item.getItemId() == R.id.copy_name ? shareBean.getUser() :
                        item.getItemId() == R.id.copy_title ? shareBean.getTitle() : shareBean.getContent()));
                ToastUtil.show("已复制");
                break;
            case R.id.action_status1:
            case R.id.action_status0:
                // action_status0 sends 0 and action_status1 sends 1. On success, onStatusChanged
                // reloads the detail.
                ApiClient.getApi().setStatus(shareId,item.getItemId() == R.id.action_status0 ? 0 : 1).compose(RxSchedulers.applySchedulers()).subscribe(this::onStatusChanged, ShareDetailActivity::onStatusError);
                break;
            case R.id.action_report:
                if (shareBean == null) break;
                startActivity(new Intent(this, ReportActivity.class)
                        .putExtra("targetId", shareBean.getId())
                        .putExtra("targetType", 1)
                        .putExtra("target", "举报动态：" + shareBean.getTitle()));
                break;
            case R.id.action_delete:
                // Deleting only shows the server's message; this screen stays open.
                ApiClient.getApi().deleteShare(shareId).compose(RxSchedulers.applySchedulers()).subscribe(ShareDetailActivity::onDeleteResult, ShareDetailActivity::onDeleteError);
                break;
            case R.id.action_cate:
                // Fetches the categories first, and the one the user picks is sent through
                // changeCate.
                ApiClient.getApi().getCates().compose(RxSchedulers.applySchedulers()).subscribe(this::showCateDialog, ShareDetailActivity::onCateListError);
                break;
        }
        // Every branch falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_reply)
    public void reply() {
        // Needs a post id and the loaded detail, because the reply screen's title comes from
        // shareBean. The code 5396 ties the result back to onActivityResult.
        if (shareId != 0 && shareBean != null)
            startActivityForResult(new Intent(this, ShareReplyActivity.class)
                    .putExtra("aid", shareId)
                    .putExtra("title", shareBean.getTitle()), 5396);
    }
}
