/*
 * Screen that packages a script into a standalone APK built from the bundled template
 * apk-release.apk. onCreate requires a script path extra; when no keystore exists, it offers to
 * create one and saves the chosen password to AppSettings. pack checks the four text fields and
 * runs buildApk on an IO thread. There the script is zipped and the template extracted; optional
 * native libraries are removed, and the icon and script zip are placed. The manifest and resource
 * package are then rewritten, and the result is signed, copied to the apk folder and offered for
 * install. selectIcon picks one image, whose path buildApk later copies in.
 */
package com.evlanor.yichujifa.pro.apk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cert.CertificateUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calvevan.codeutils.util.AppUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.script.pack.ScriptManifest;
import com.evlanor.yichujifa.pro.script.pack.ScriptPacker;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.util.List;

import keystore.CertificateParams;

import app.popup.BottomDialog;

import api.RxSchedulers;

import settings.AppSettings;

import theme.ThemeColors;

import tools.KeyStoreHelper;

import app.ui.animation.FileOps;
import app.ui.animation.ToastUtil;

public class PackApkActivity extends BaseActivity {
    
    /**
     * When checked, buildApk deletes the OpenCV native libraries for both ABIs from the package.
     */
    @BindView(R.id.switch_move_opencv)
    public SwitchMaterial opencv;
    
    /**
     * When checked, buildApk deletes the OCR-related native libraries for both ABIs.
     */
    @BindView(R.id.switch_move_ocr)
    public SwitchMaterial ocr;
    
    /**
     * Copied into the script manifest so the packed script zip is encrypted.
     */
    @BindView(R.id.switch_encrypt)
    public SwitchMaterial encrypt;
    
    @BindView(R.id.edit_apkName)
    public EditText apkName;
    
    /**
     * Used both as the manifest package and authorities replacement and as the resources.arsc
     * package name.
     */
    @BindView(R.id.edit_packageName)
    public EditText packageName;
    
    /**
     * Must hold a decimal integer, because buildApk parses it with Integer.parseInt.
     */
    @BindView(R.id.edit_appVersion)
    public EditText version;
    
    @BindView(R.id.edit_appVersionName)
    public EditText versionName;
    
    @BindView(R.id.edit_icon)
    public ImageView icon;
    
    /**
     * Path of the script to pack, taken from the script intent extra; the screen closes when it is
     * empty.
     */
    private String scriptPath;
    /**
     * Null until an image is picked, in which case buildApk keeps the template's own icon.
     */
    private String iconPath;
    
    @Override
    public int getLayoutResId() {
        return R.layout.activity_pack_apk;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5481 matches the request code passed to forResult in selectIcon; only the first path is
        // used, since at most one image can be selected.
        if (requestCode == 5481 && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths.size() > 0) {
                iconPath = paths.get(0);
                Glide.with(PackApkActivity.this)
                   .load(iconPath)
                   .into(icon);
            }
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ThemeColors.toStatusBarColor(ThemeColors.getThemeColor()), false);
        setToolbarTitle("打包应用", R.id.toolbar);
        
        scriptPath = getIntent().getStringExtra("script");
        if (TextUtils.isEmpty(scriptPath)) {
            finish();
            return;
        }
        
        // Without a keystore, sign would fail, so the user is asked to create one first.
        // Declining, or entering a blank or whitespace-only password, closes the screen.
        if (!FileOps.exists(ScriptManager.keysDir + "/keystore.jks")) {
            requestPermissionWithRationale("您还没创建签名证书，点击确定创建证书")
                    .then(ok -> {
                         if (ok) {
                             new BottomDialog(this).setTitleText("创建证书")
                                                   .setInput("请输入证书密码")
                                                   .setConfirmButton(true, "确定")
                                                   .setOnConfirmListener(dialog -> {
                                                       String password = dialog.getInputView()
                                                                               .getText()
                                                                               .toString();
                                                       if (password.trim().isEmpty()) {
                                                           finish();
                                                       } else {
                                                           CertificateParams cp = new CertificateParams();
                                                           cp.put(CertificateUtil.CSR_COUNTRY, "CN");
                                                           // Alias key0 and this password are exactly what
                                                           // ApkSigner.sign later loads, which is why the
                                                           // password is saved to AppSettings right after.
                                                           KeyStoreHelper.createKeyStore(
                                                                   ScriptManager.keysDir +
                                                                   "/keystore" + ".jks",
                                                                   password.toCharArray(),
                                                                   "key0",
                                                                   cp);
                                                           AppSettings.setKeystorePassword(password);
                                                       }
                                                   })
                                                   .show();
                         } else {
                             finish();
                         }
                         return null;
                     });
        }
    }
    
    @OnClick(R.id.create)
    public void pack() {
        // Only emptiness is checked here; a non-numeric version passes and later fails in buildApk
        // with NumberFormatException, which reaches showPackError.
        if (TextUtils.isEmpty(packageName.getText())) {
            ToastUtil.showToast("请输入有效的包名");
            return;
        }
        if (TextUtils.isEmpty(apkName.getText())) {
            ToastUtil.showToast("请输入有效的应用名");
            return;
        }
        if (TextUtils.isEmpty(version.getText())) {
            ToastUtil.showToast("请输入有效的版本号");
            return;
        }
        if (TextUtils.isEmpty(versionName.getText())) {
            ToastUtil.showToast("请输入有效的版本名称");
            return;
        }
        showProgress("正在打包");
        // buildApk runs on the IO scheduler and its result or error comes back on the main thread,
        // where both handlers dismiss the progress dialog.
        Observable.create(this::buildApk)
            .compose(RxSchedulers.ioToMain())
            .subscribe(this::showPackSuccess, this::showPackError);
    }
    
    @OnClick(R.id.edit_icon)
    public void selectIcon() {
        Matisse.from(this)
               .choose(MimeType.ofImage())
               .capture(true)
               .countable(true)
               .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileprovider"))
               .maxSelectable(1)
               .gridExpectedSize(400)
               .showSingleMediaType(true)
               .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
               .thumbnailScale(0.8f)
               .imageEngine(new GlideEngine())
               .forResult(5481);
    }
    
    /**
     * Each build gets its own folder under buildDir, named by currentTimeMillis, holding workSpace
     * and the result APK. Example: at time t with app name Demo, the signed file is
     * buildDir/t/Demo.apk.
     */
    private void buildApk(ObservableEmitter<Object> subscriber)
            throws Throwable {
        String packageName = this.packageName.getText().toString();
        String apkName = this.apkName.getText().toString();
        String versionName = this.versionName.getText().toString();
        int version = Integer.parseInt(this.version.getText().toString());
        
        File scriptZip = buildScriptApk();
        File dir = new File(ScriptManager.buildDir, System.currentTimeMillis() + "");
        File dst = new File(dir, "workSpace");
        File result = new File(dir, apkName + ".apk");
        FileOps.mkdirs(dst);
        
        // The template is read from the app's assets; prepareWorkDir extracts it into workSpace
        // before any file there is changed.
        ApkBuilder builder = new ApkBuilder(getAssets().open("apk-release.apk"),
                                            result,
                                            dst.getAbsolutePath()).prepareWorkDir();
        
        // Drop the native libraries of the features the user chose to leave out
        if (opencv.isChecked()) {
            FileOps.deleteFile(new File(dst, "lib/arm64-v8a/libopencv_java4.so"));
            FileOps.deleteFile(new File(dst, "lib/armeabi-v7a/libopencv_java4.so"));
        }
        if (ocr.isChecked()) {
            FileOps.deleteFile(new File(dst, "lib/arm64-v8a/libc++_shared.so"));
            FileOps.deleteFile(new File(dst, "lib/arm64-v8a/libedge-infer.so"));
            FileOps.deleteFile(new File(dst, "lib/armeabi-v7a/libc++_shared.so"));
            FileOps.deleteFile(new File(dst, "lib/armeabi-v7a/libedge-infer.so"));
        }
        // iconPath is set only after an image was picked in selectIcon; else the template's icon stays.
        if (iconPath != null) {
            FileOps.copyFile(iconPath, new File(dst, "res/drawable/icon.png").getAbsolutePath());
        }
        // The packed script always goes to assets/main.zip inside the APK.
        FileOps.copyFile(scriptZip, new File(dst, "assets/main.zip"));
        // Setters come before parse because parse applies them while reading. The package name
        // also serves as authority, so the package and the provider authorities change together.
        builder.openManifestEditor()
               .setVersionCode(version)
               .setVersionName(versionName)
               .setLabel(apkName)
               .setAuthority(packageName)
               .parse();
        // The manifest and resources.arsc are rewritten in workSpace before it is zipped and
        // signed into result.
        builder.setResourcePackage(packageName)
               .applyManifestEdits()
               .packWorkDir()
               .sign();
        
        // The copy kept is named name-Vversion: Demo with 1.0 gives Demo-V1.0.apk in apkDir. After
        // that, the whole build folder and the script zip are removed.
        File temp = new File(ScriptManager.apkDir, apkName + "-V" + versionName + ".apk");
        FileOps.copyFile(result, temp);
        FileOps.deleteDirectory(dir);
        FileOps.delete(scriptZip);
        
        // Emits the final file path, which showPackSuccess shows and offers to install.
        subscriber.onNext(temp);
    }
    
    /**
     * apk is the File emitted by buildApk; its path string is passed to the installer.
     */
    private static void installPackedApk(Object apk,
                                         MaterialDialog dialog,
                                         com.afollestad.materialdialogs.DialogAction which) {
        AppUtils.installApp(apk.toString());
    }
    
    /**
     * Receives any exception from buildApk on the main thread and shows its text as a toast.
     */
    private void showPackError(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        dismissProgress();
        ToastUtil.showToast(throwable.toString());
    }
    
    private void showPackSuccess(Object o) throws Throwable {
        dismissProgress();
        new MaterialDialog.Builder(this).title("打包成功").content("apk位于：" + o.toString())
                         .positiveText("立即安装").onPositive((d, w) -> installPackedApk(o, d, w)).negativeText("取消").show();
    }
    
    /**
     * Packs the script at scriptPath into a zip, encrypted when the encrypt switch is on.
     */
    public File buildScriptApk()
            throws Exception {
        // mainScript is both recorded in the manifest and used as the root from which
        // collectPackItems gathers the files that writePack writes into the zip.
        ScriptPacker sp = ScriptPacker.create();
        ScriptManifest sm = new ScriptManifest();
        String mainScript = sm.mainScript = scriptPath;
        sm.encrypt = encrypt.isChecked();
        sp.writePack(sp.collectPackItems(mainScript), sm);
        return sp.getZipFile();
    }
}
