/*
 * Opens one URL in a full-screen WebView and shows the given title on the screen. start() puts
 * both values on the launching intent as the "url" and "title" extras, and onCreate reads them
 * back.
 */
package com.evlanor.yichujifa.pro.ui.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows a web page, with its title as the screen's title. */
public class WebActivity extends Activity {

    public static void start(Context context, String url, String title) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView web = new WebView(this);
        // A plain WebViewClient makes followed links load inside this WebView rather than being
        // handed to another app.
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        // The URL is null if the activity was started without the "url" extra, as when start() was
        // not used.
        web.loadUrl(getIntent().getStringExtra("url"));
        setContentView(web);
    }
}
