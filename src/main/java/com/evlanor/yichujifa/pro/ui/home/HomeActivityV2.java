/*
 * Main home screen. On creation it starts the launch-controller setup on MainRunner, queries the
 * update endpoint, registers for theme events, mounts the home fragment and may show a floating
 * circular menu. When the server reports an update, a dialog offers either an in-app download or
 * an external link. The download path first resolves the real URL off the main thread, then
 * streams the APK into ScriptManager.apkDir while updating the dialog's progress bar and button
 * text, and hands the result to DownloadListener. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.evlanor.yichujifa.pro.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import settings.AppSettings;

import butterknife.BindView;
import butterknife.OnClick;

import app.launch.LaunchController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvevan.codeutils.util.AppUtils;
import com.calvevan.codeutils.util.UrlUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.Update;
import com.evlanor.yichujifa.pro.ui.home.auto.HomeAutoFragmentV2;
import com.evlanor.yichujifa.pro.ui.home.menu.BottomMenuV2;
import com.evlanor.yichujifa.pro.ui.home.menu.CircularMenu;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeFloatingActionButton;

import download.DownloadProgress;
import download.FileDownloader;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import runner.MainRunner;

import theme.ThemeColors;

import api.ApiClient;
import api.RxSchedulers;

import java.io.File;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivityV2 extends BaseActivity {

    /**
     * Bound by HomeActivityV2_ViewBinding, which also routes its debounced clicks to
     * onAddFabClick.
     */
    @BindView(R.id.fab)
    public ThemeFloatingActionButton fab;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home_v2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The update check and launch setup start first; the update dialog is built later from the
        // subscription's result, not inline here.
        checkForUpdate();
        // 注册EventBus
        EventBus.getDefault().register(this);



        addHomeFragment();
        showCircularMenu();


        setStatusBarColor(ThemeColors.primaryColor, ThemeColors.isLightColor(ThemeColors.primaryColor));

    }

    private void checkForUpdate() {
        MainRunner.getInstance().execute(this::initAdverts);
        ApiClient.getInstance()
                .checkUpdate(AppUtils.getUpdateUrl())
                .compose(RxSchedulers.background())
                .subscribe(this::showUpdateDialog, Throwable::printStackTrace);
    }

    private Object initAdverts() throws Exception {
        // The channel is set before start and reportAppStart, in that order, on the same
        // controller instance.
        LaunchController.getInstance().setChannel("http://adverts.vendor.example");
        LaunchController.getInstance().start(10038L, this);
        LaunchController.getInstance().reportAppStart();
        return null;
    }

    private void showCircularMenu() {
        // The floating menu is shown only when the setting enables it.
        if (AppSettings.isShowFloatMenu()) {
            CircularMenu.from(this).show();
        }
    }

    private void addHomeFragment() {
        // 添加主界面Fragment
        final FragmentManager fragmentManager = getSupportFragmentManager();

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, new HomeAutoFragmentV2("自动化"),
                "script");
        // commitNow adds the fragment synchronously, so it is in the container before onCreate
        // continues.
        fragmentTransaction.commitNow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the whole task is moved to the background.
        moveTaskToBack(true);
    }

    @OnClick(R.id.fab)
    public void onAddFabClick() {
        new BottomMenuV2(this).showAtLocation(getContentView(), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus drops its reference to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it restyles the fab view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChanged(ThemeColors.ThemeChangeEvent event) {
        fab.applyTheme();
    }

    /**
     * The dialog is always built and its listeners set, but it is shown only when the update says
     * one is needed.
     */
    private void showUpdateDialog(final Response response) throws Throwable {
        final Update update = (Update) response.getData();
        View view = View.inflate(this, R.layout.app_update, null);
        TextView textView = view.findViewById(R.id.textView);
        ProgressBar progressBar = view.findViewById(R.id.progress);
        textView.setText(update.getMessage());
        final TextView button = view.findViewById(R.id.button);
        TextView textView2 = view.findViewById(R.id.button2);
        final View view3 = view.findViewById(R.id.button3);
        // The close button and dialog cancelability both follow isCancel, so when it is false the
        // dialog offers no way out.
        view3.setVisibility(update.isCancel() ? View.VISIBLE : View.GONE);
        // The APK is named after the version, e.g. version name 2.1 gives App.2.1.apk inside
        // ScriptManager.apkDir.
        final File file = new File(ScriptManager.apkDir, "App." + update.getVersionName() + ".apk");
        // The dialog's download button is also the TextView that startDownload later fills with
        // progress text.
        final View.OnClickListener onClickListener = view2 -> startDownload(update, file, progressBar, button, view2);

        final AlertDialog create = new AlertDialog.Builder(this)
                .setCancelable(update.isCancel())
                .setView(view)
                .create();

        button.setOnClickListener(onClickListener);
        textView2.setOnClickListener(view2 -> openUpdateLink(update, view2));
        if (update.isNeedUpdate()) {
            create.show();
        }
        // The close button is visible only when isCancel is true.
        view3.setOnClickListener(view2 -> dismissDialog(create, view2));
    }

    private void startDownload(Update update, File file, ProgressBar progressBar, TextView textView, View view) {
        // URL resolution may make a network request through UrlUtils.get, so it runs inside
        // Observable.create under the background transformer, and the download starts from the
        // emitted URL.
        Observable.create(emitter -> resolveDownloadUrl(update, emitter)).compose(RxSchedulers.background())
                .subscribe(object -> downloadApk(file, progressBar, textView, update, object), throwable -> onUpdateError(throwable));
    }

    private void openUpdateLink(Update update, View view) {
        try {
            // A failure to parse the link or to find an activity that can view it ends in the same
            // failure toast.
            Uri uri = Uri.parse(update.getLanzous());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "更新失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Emits one URL. For a download link containing the marker string, it emits the proxy's parsed
     * url when that is present and non-empty, otherwise update.getUrl(). Any other link is emitted
     * unchanged.
     */
    private static void resolveDownloadUrl(Update update, ObservableEmitter emitter) throws Throwable {
        // 蓝奏云链接通过代理解析，解析不到时使用备用地址
        if ((update.getDownload().contains("lanzou"))) {
            // The download link is URL-encoded as UTF-8 for the query parameter. A reply that is
            // not a JSON object fails the cast, and the error reaches onUpdateError through the
            // Observable.
            String url = ((JSONObject) JSON.parse(UrlUtils.get("http://company.vendor.example/index.php?r=proxy/parseLanzous&url=" + URLEncoder.encode(update.getDownload(), "UTF-8")))).getString("url");
            if (url != null && url.length() != 0) {
                emitter.onNext(url);
                return;
            }
            emitter.onNext(update.getUrl());
            return;
        }
        emitter.onNext(update.getDownload());
    }

    private void onUpdateError(Throwable th) throws Throwable {
        th.printStackTrace();
        // Shown for any resolution error, including a failed proxy request.
        Toast.makeText(this, "更新失败", Toast.LENGTH_LONG).show();
    }

    private void downloadApk(File file, ProgressBar progressBar, TextView textView, Update update, Object object) throws Throwable {
        System.out.println("one down " + object);
        // The resolved URL arrives as Object from the untyped Observable and is cast to String.
        // DownloadListener gets the same views, so a retry keeps updating this dialog.
        FileDownloader.download((String) object, file.getParent(), file.getName()).observe().doOnStart(() -> showProgressBar(progressBar)).doOnProgress(downloadProgress -> updateDownloadProgress(textView, progressBar, downloadProgress)).subscribe(new DownloadListener(this, file, update, progressBar, textView));
    }

    private static void showProgressBar(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
    }

    private static void updateDownloadProgress(TextView textView, ProgressBar progressBar, DownloadProgress downloadProgress) {
        // Same integer percentage as DownloadListener, e.g. 1 of 3 bytes shows 33%.
        long j = (downloadProgress.downloaded * 100L) / downloadProgress.total;
        textView.setText("下载中" + j + "%");
        textView.setEnabled(false);
        progressBar.setIndeterminate(false);
        progressBar.setProgress((int) j);
    }

    private static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

}
