/*
 * Wraps a WebView whose setup and state live in a shared attribute map. The "启用js" flag switches
 * JavaScript on, and caching is always off. http and https links open inside the view, while other
 * schemes go to an external activity. The view registers itself as the script object "app", so
 * page script can call sendMessage. That call forwards text to an optional listener and stores it
 * under "jsParam", which getJsParam reads back. Each loadUrl writes the address under "链接" first.
 */
package com.xq.yichujifa.uidesign.uidesign.project.inflater.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import v4.AttributeMap;

public class UIWebView extends WebView {
    public AttributeMap params;
    public JsMessageListener messageListener;

    public UIWebView(Context context, AttributeMap params) {
        super(context);
        this.params = params;
        // The flag is read once here, so changing "启用js" in the map later has no effect on this
        // view.
        getSettings().setJavaScriptEnabled(params.getBoolean("启用js"));
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String prefix1 = "http://";
                String prefix2 = "https://";
                if (url.startsWith(prefix1) || url.startsWith(prefix2)) {
                    view.loadUrl(url);
                } else {
                    // Hand other schemes to an external app
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // The context may not be an Activity, and starting an activity from a
                        // non-Activity context without this flag throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {

                    }
                }
                // True means the app handled the URL itself; http loads were already started
                // explicitly above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        // Only methods marked @JavascriptInterface, here just sendMessage, are callable from the
        // page as app.
        addJavascriptInterface(this, "app");
    }

    public String getJsParam() {
        // Returns "" instead of failing when no message has been stored yet.
        return params.containsKey("jsParam") ? params.getString("jsParam") : "";
    }

    @Override
    public void loadUrl(String url) {
        // The map is updated before loading so it holds the last requested address even if loading
        // fails.
        params.put("链接", url);
        super.loadUrl(url);
    }

    @JavascriptInterface
    public void sendMessage(String text) {
        // This runs on WebView's JavaScript bridge thread, so the listener is called off the UI
        // thread; the text is stored whether or not a listener is set.
        if (messageListener != null) {
            messageListener.onMessage(text);
        }
        params.put("jsParam", text);
    }

    public void setJsMessage(JsMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public interface JsMessageListener {
        public void onMessage(String text);
    }
}
