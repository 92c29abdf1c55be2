/*
 * Main screen: four tab fragments share one container behind a bottom navigation bar, with storage
 * permission requests and an update check whose dialog can download and install a new APK.
 * onCreate starts the update check and LaunchController start-up, registers for theme events, adds
 * the navigation fragment as current, then wires the bar and the optional floating menu. Tabs
 * other than navigation are created on first selection and later only hidden and shown, so each
 * keeps its state. The update flow runs showUpdateDialog, downloadUpdate, resolveDownloadUrl and
 * startDownload, then hands the result to UpdateDownloadCallback.
 */
package com.evlanor.yichujifa.pro.ui.home;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import settings.AppSettings;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvevan.codeutils.util.AppUtils;
import com.calvevan.codeutils.util.HttpUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.Update;
import com.evlanor.yichujifa.pro.ui.home.auto.HomeAutoFragment;
import com.evlanor.yichujifa.pro.ui.home.community.HomeCommunityFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.BottomMenu;
import com.evlanor.yichujifa.pro.ui.home.menu.CircularMenu;
import com.evlanor.yichujifa.pro.ui.home.navigation.HomeNavigationFragment;
import com.evlanor.yichujifa.pro.ui.home.setting.HomeSettingFragment;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeBottomNavigationView;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeFloatingActionButton;

import download.DownloadProgress;
import download.Downloader;

import app.ui.animation.ToastUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import theme.ThemeColors;

import api.ApiClient;
import api.RxSchedulers;

import runner.MainRunner;

import app.launch.LaunchController;

import java.io.File;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {
  // app id at the ad platform
  private static final long AD_APP_ID = 0L;

  @BindView(R.id.bnve)
  public ThemeBottomNavigationView bottomNavigationView;
  @BindView(R.id.fab)
  public ThemeFloatingActionButton fab;

  private HomeAutoFragment autoFragment;
  private HomeCommunityFragment communityFragment;
  /**
   * Created eagerly, unlike the other tabs, because addNavigationFragment shows it first.
   */
  private HomeNavigationFragment navigationFragment = new HomeNavigationFragment(null);
  private HomeSettingFragment settingFragment;
  /**
   * The fragment now visible; a tab switch hides it before showing the new one, so it must be set
   * before any switch.
   */
  private Fragment currentFragment;


  private void checkForUpdate() {
    // Runs initAdSdk through MainRunner and separately requests update info for the installed
    // version; update errors are only printed.
    MainRunner.getInstance().execute(this::initAdSdk);
    ApiClient.getInstance().checkUpdate(AppUtils.getVersionInfo())
            .compose(RxSchedulers.background())
            .subscribe(response -> showUpdateDialog(response), Throwable::printStackTrace);
  }

  private void requestStoragePermissions() {
    requestPermissions(new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    }, null);
    // On Android 11 and later without all-files access, a non-cancelable dialog either opens the
    // system settings screen or exits the app; otherwise, on Android 6 and later, read and write
    // storage are requested if either is missing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("一触即发Pro需要获取”所有文件读写权限“，这是运行本程序最基本的权限。点击确定按钮，在新的界面中同意该选项。")
                .setPositiveButton("确定", this::requestAllFilesAccess)
                .setNegativeButton("拒绝", HomeActivity::onPermissionDenied).setCancelable(false).show();
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          try {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1545);
          } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(e.getMessage());
          }
        }
      }
    }
  }

  /**
   * Sets the channel, starts LaunchController with AD_APP_ID and this activity, and reports an app
   * start; the null return carries no result.
   */
  private Object initAdSdk() throws Exception {
    LaunchController.getInstance().setChannel("http://ads.example");
    LaunchController.getInstance().start(AD_APP_ID, this);
    LaunchController.getInstance().reportAppStart();

    return null;
  }

  private void placeholder() {


  }

  /**
   * Adds the navigation tab under the tag "navigation" and marks it current;
   * commitAllowingStateLoss commits even after state has been saved.
   */
  private void addNavigationFragment() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.container, navigationFragment, "navigation");
    currentFragment = navigationFragment;
    transaction.commitAllowingStateLoss();
  }

  /**
   * One transaction may add a newly created tab and then swaps visibility, e.g. the first tap on
   * the auto tab adds autoFragment, hides the current fragment and shows it, while later taps only
   * hide and show. Picking the tab already current leaves the transaction uncommitted. The add
   * item returns false, so the bar does not select it.
   */
  private boolean onNavigationItemSelected(MenuItem item) {
    BaseFragment fragment = null;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


    switch (item.getItemId()) {
      // 导航
      case R.id.id_navigation: {
        fragment = navigationFragment;
        setStatusBarColor(Color.WHITE, true);
        break;
      }

      // 自动
      case R.id.id_auto: {
        if (autoFragment == null) {
          autoFragment = new HomeAutoFragment(null);
          transaction.add(R.id.container, autoFragment);
        }
        fragment = autoFragment;
        // Themed tabs tint the status bar with the primary color and pass ThemeColors.isDark for
        // it as the flag; the navigation and setting tabs use white with true.
        setStatusBarColor(ThemeColors.primaryColor, ThemeColors.isDark(ThemeColors.primaryColor));
        break;
      }

      // 社区
      case R.id.id_community: {
        if (communityFragment == null) {
          communityFragment = new HomeCommunityFragment(null);
          transaction.add(R.id.container, communityFragment);
        }
        fragment = communityFragment;
        setStatusBarColor(ThemeColors.primaryColor, ThemeColors.isDark(ThemeColors.primaryColor));
        break;
      }

      // 设置
      case R.id.id_setting: {
        if (settingFragment == null) {
          settingFragment = new HomeSettingFragment(null);
          transaction.add(R.id.container, settingFragment);
        }
        fragment = settingFragment;
        setStatusBarColor(Color.WHITE, true);
        break;
      }

      case R.id.id_add: {
        return false;
      }
    }

    if (fragment != currentFragment) {
      transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
      currentFragment = fragment;
    }

    return true;
  }

  @OnClick(R.id.fab)
  public void onAddFabClick() {
    // Shows the bottom menu over the whole content view at offset 0,0.
    BottomMenu menu = new BottomMenu(this);
    menu.showAtLocation(getContentView(), Gravity.NO_GRAVITY, 0, 0);
  }

  /**
   * Opens the system screen that grants all-files access, with the package: data URI pointing it
   * at this app.
   */
  private void requestAllFilesAccess(DialogInterface dialog, int which) {
    Intent intent2 = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
    intent2.addCategory("android.intent.category.DEFAULT");
    intent2.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
    startActivityForResult(intent2, 1158);
  }

  /**
   * Refusing all-files access exits the whole app.
   */
  private static void onPermissionDenied(DialogInterface dialog, int which) {
    AppUtils.exitApp();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_home;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // After the default back handling, the whole task is also moved to the background.
    moveTaskToBack(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    checkForUpdate();
    // Paired with the unregister in onDestroy, so onThemeChanged gets ThemeChangeEvent on the main
    // thread only while the activity lives.
    EventBus.getDefault().register(this);

    // Must come before the bar listener is set, since tab switches hide currentFragment.
    addNavigationFragment();
    setupBottomNavigation();
    showCircularMenu();
    setStatusBarColor(Color.WHITE, true);
    requestStoragePermissions();
    placeholder();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  public void setupBottomNavigation() {
    bottomNavigationView.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);
  }

  public void showCircularMenu() {
    // The circular floating menu appears only when the app setting enables it.
    if (AppSettings.isShowFloatMenu())
      CircularMenu.create(this).show();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onThemeChanged(ThemeColors.ThemeChangeEvent event) {
    // Re-tints the two theme-aware widgets; fragments are not touched here.
    fab.applyTheme();
    bottomNavigationView.applyTheme();
  }



  /**
   * Resolves the final download URL inside an Observable and starts the download when it emits;
   * errors from the resolving step and the start go to onDownloadError.
   */
  private void downloadUpdate(Update update, File file, ProgressBar progressBar, TextView textView, View view) {
    Observable.create(emitter -> {
      resolveDownloadUrl(update, emitter);
    }).compose(RxSchedulers.background())
            .subscribe(one -> {
              startDownload(file, progressBar, textView, update, one);
            }, this::onDownloadError);
  }

  private void startDownload(File file, ProgressBar progressBar, TextView textView, Update update, Object one) throws Throwable {
    System.out.println("one down " + one);
    // Saves into the target file's folder under its name, shows the bar on start and updates the
    // percentage on progress; UpdateDownloadCallback handles the outcome, including a retry from
    // the plain URL.
    Downloader.download((String) one, file.getParent(), file.getName())
            .start()
            .onStart(() -> showProgressBar(progressBar))
            .onProgress(progress -> updateProgress(textView, progressBar, progress))
            .subscribe(new UpdateDownloadCallback(this, file, update, progressBar, textView));
  }

  /**
   * Links containing "lanzou" are URL-encoded as UTF-8 and resolved through the proxy API, whose
   * JSON "url" field is taken, with a null or empty value falling back to update.getUrl(); other
   * links are used as is. One value is emitted.
   */
  private static void resolveDownloadUrl(Update update, ObservableEmitter emitter) throws Throwable {
    String one;
    if (update.getDownload().contains("lanzou")) {
      one = ((JSONObject) JSON.parse(HttpUtils.get("http://api.example/index.php?r=proxy/parseLanzous&url=" + URLEncoder.encode(update.getDownload(), "UTF-8")))).getString("url");
      if (one == null || one.length() == 0)
        one = update.getUrl();
    } else
      one = update.getDownload();
    emitter.onNext(one);
  }

  private static void showProgressBar(ProgressBar progressBar) {
    progressBar.setVisibility(View.VISIBLE);
  }

  private static void updateProgress(TextView textView, ProgressBar progressBar, DownloadProgress progress) {
    // Integer percentage, e.g. 3,500,000 of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50;
    // multiplying by 100 first keeps whole-percent steps.
    long v = progress.currentBytes * 100L / progress.totalBytes;
    textView.setText("下载中" + v + "%");
    // The download button's label shows the progress and is disabled, so it cannot be tapped again
    // mid-download.
    textView.setEnabled(false);
    progressBar.setIndeterminate(false);
    progressBar.setProgress((int) v);
  }

  private void onDownloadError(Throwable e) throws Throwable {
    e.printStackTrace();
    Toast.makeText(this, "更新失败", Toast.LENGTH_LONG).show();
  }

  /**
   * Opens the update's alternate link with any app that handles VIEW; if starting it throws, the
   * failure toast is shown.
   */
  private void openUpdateLink(Update update, View view) {

    try {
      Uri uri = Uri.parse(update.getLanzous());
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(uri);
      startActivity(intent);
    } catch (Exception e) {
      Toast.makeText(this, "更新失败", Toast.LENGTH_LONG).show();
    }
  }

  private void showUpdateDialog(Response response) throws Throwable {

    // The response data is cast to Update, so the check request must return that type.
    Update update = (Update) response.getData();
    View inflate = View.inflate(this, R.layout.app_update, null);
    TextView textView = inflate.findViewById(R.id.textView);
    ProgressBar progressBar = inflate.findViewById(R.id.progress);
    textView.setText(update.getMessage());
    TextView textView1 = inflate.findViewById(R.id.button);
    TextView textView2 = inflate.findViewById(R.id.button2);
    View view = inflate.findViewById(R.id.button3);
    // The close button and dialog cancelability both follow update.isCancel(); when it is false
    // the user cannot dismiss the dialog.
    view.setVisibility(update.isCancel() ? View.VISIBLE : View.GONE);
    // Target is ScriptManager.apkDir/App.<versionName>.apk, e.g. version 2.1 gives App.2.1.apk.
    File file = new File(ScriptManager.apkDir, "App." + update.getVersionName() + ".apk");
    View.OnClickListener onClickListener = view1 -> downloadUpdate(update, file, progressBar, textView1, view1);
    AlertDialog dialog = new AlertDialog.Builder(this)
            .setCancelable(update.isCancel())
            .setView(inflate)
            .create();
    textView1.setOnClickListener(onClickListener);
    textView2.setOnClickListener(view12 -> openUpdateLink(update, view12));
    // The dialog is always built and wired, but shown only when the update is flagged as needed.
    if (update.isNeedUpdate()) {
      dialog.show();
    }
    view.setOnClickListener(view13 -> dismissDialog(dialog, view13));
  }

  private static void dismissDialog(AlertDialog dialog, View view) {
    dialog.dismiss();
  }
}
