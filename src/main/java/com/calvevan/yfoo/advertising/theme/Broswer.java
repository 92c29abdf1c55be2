/*
 * Shows either a web page or, for text that is not an http, https or file URL, that text escaped
 * into a simple HTML card, all in a WebView under a toolbar. onCreate styles the bars, wires the
 * toolbar and WebView clients, then picks loadUrl or loadDataWithBaseURL from the "url" intent
 * extra. The chrome client copies each page title into the toolbar. Back navigation walks the
 * WebView history before finishing. The options menu offers reload, hiding the action bar, copying
 * the URL and opening it in an external browser.
 */
package com.calvevan.yfoo.advertising.theme;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlanor.yichujifa.pro.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class Broswer extends AppCompatActivity{


    private String url = null;
    private WebView webView;
    public Toolbar toolbar;

    /**
     * Blocks until Glide has downloaded the resource to its disk cache, then returns that file's
     * path. Returns null if the wait is interrupted or the load fails. Integer.MIN_VALUE for both
     * sizes is Glide's original-size marker. Glide rejects this blocking get() on the main thread.
     */
    private String cacheFile(String name){
        try {
            return Glide.with(this).downloadOnly().load(name).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get().getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void onBackClicked(View ignored) {
        finish();
    }

    private void onCloseClicked(View ignored) {
        finish();
    }

    /**
     * The url extra must be non-null, since onCreate calls startsWith on it.
     */
    public static void launch(Context context, String url){
        Intent intent = new Intent(context, Broswer.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    public void setNavigationBarColor(@ColorInt int color) {
        // The navigation bar colour can only be set from API 21; older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * True requests dark status-bar icons (the LIGHT_STATUS_BAR flag), which suit a light
     * background. False clears every system UI visibility flag, not only that one. Before API 23
     * nothing happens.
     */
    public void setLightStatusBar(boolean dark) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decorView = getWindow().getDecorView();
        if (dark) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(0);
        }

    }


    public void setStatusBarStyle(int color, boolean isBlackText) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(color);
        }
        setLightStatusBar(isBlackText);
        setNavigationBarColor(color);
    }

    /**
     * Installs the toolbar with the given id as the action bar, and its navigation button finishes
     * the activity. onCreate does its own toolbar setup instead.
     */
    public void initToolbar(int resId, String title) {
        Toolbar toolbar = findViewById(resId);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbar.setNavigationOnClickListener(this::onCloseClicked);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (!webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    /**
     * Both overloads return false, so the WebView loads every link itself rather than handing it
     * to another app. The request-based overload forwards to the string one, so both API levels
     * behave alike.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Writes to the toolbar field assigned in onCreate, replacing the app name once the
            // page reports its title.
            toolbar.setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adverts_broswer);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        setStatusBarStyle(Color.WHITE, true);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示左上角的返回键
        getSupportActionBar().setHomeButtonEnabled(true);//显示左上角的图片，若自定义toolbar，需要添加这句
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        webView = findViewById(R.id.web);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(this));


        String url = getIntent().getStringExtra("url");

        // Anything that is not an http, https or file URL is treated as text to display. It is
        // HTML-escaped and wrapped in a page, so "<b>hi</b>" shows literally rather than in bold.
        // A null extra throws here.
        if(!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))){
            String _template = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "  <head>\n" +
                    "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                    "   <meta charset=\"UTF-8\">" +
                    "    <meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n" +
                    "    <title>查看内容</title>\n" +
                    "  </head>\n" +
                    "  <body>\n" +
                    "    <div style='background:#fff3e8;border-radius:5px;margin:20px;padding: 20px;white-space:normal; word-break:break-all;'>" +
                    TextUtils.htmlEncode(url)+
                    "</div>\n" +
                    "  </body>\n" +
                    "</html>\n";

            System.out.println(_template);

            webView.loadDataWithBaseURL(null, _template, "text/html", "utf-8", "");
        }else{
            webView.loadUrl(url);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item ids 0 to 3 are the values onOptionsItemSelected matches. Only reload is always
        // shown as an icon; the rest go to the overflow menu.
        menu.add(0, 0, 0, "刷新当前网页").setIcon(R.drawable.ic_baseline_refresh_24).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 3, 0, "全屏显示");
        menu.add(0, 1, 0, "复制网址");
        menu.add(0, 2, 0, "在浏览器打开");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int _id = item.getItemId();
        String title = (String) item.getTitle();

        if(_id == 0){
            webView.reload();
        }

        if(_id == 1){
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("clipboard", webView.getUrl()));
            Toast.makeText(Broswer.this, "已复制链接", Toast.LENGTH_LONG).show();
        }

        if(_id == 2){
            // Any failure, such as no activity being able to view the URL, is shown as a toast
            // with the exception text.
            try{
                Uri url = Uri.parse(webView.getUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(url);
                startActivity(intent);
            }catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Broswer.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        if(_id==3){
            // Hides the action bar only; nothing in this activity shows it again.
            getSupportActionBar().hide();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies src to target in 1444-byte chunks only when src exists; a missing src leaves target
     * untouched. I/O errors are only printed.
     */
    public void copyFile(final String src, final String target) {
        try{
            if(new File(src).exists()){
                InputStream is = new FileInputStream(src);
                FileOutputStream os = new FileOutputStream(target);
                byte[] buffer = new byte[1444];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                is.close();
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
