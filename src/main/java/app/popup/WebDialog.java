/*
 * Popup showing a WebView that either loads a URL or renders the given HTML. The constructor
 * configures the view first, then picks how to load from the content's prefix. Navigation to http
 * or https stays in the view, while any other scheme is handed to an external activity.
 */
package app.popup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvevan.codeutils.util.Utils;
import com.evlanor.yichujifa.module.R;

import app.ui.animation.IntentUtils;

/**
 * WebView对话框
 */
public class WebDialog extends BasePopup {
    private WebView webView;

    public WebDialog(Context context, String content) {
        super(context);
        // Runs before loading so the JavaScript and cache settings and both clients apply to the
        // first page.
        initWebView();

        // Load content
        if (content.startsWith("javascript:") ||
            content.startsWith("http://") ||
            content.startsWith("https://")) {
            // Only the three prefixes above count as URLs. For example, "<p>Hi</p>" is rendered as
            // HTML, and null content throws at the first startsWith.
            webView.loadUrl(content);
        } else {
            // No base URL is given, so relative links in the HTML have nothing to resolve against.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    /**
     * Create view
     */
    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.widget_material_web, null);
    }

    /**
     * Initialize WebView
     */
    private void initWebView() {
        webView = (WebView) getView().findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The cache is bypassed so each load fetches fresh content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    // External URL Scheme
                    try {
                        // Started from the application context; if no activity handles the scheme,
                        // the error is only printed.
                        Utils.getApp().startActivity(IntentUtils.getUrlIntent(url));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; http
                // and https links load through the explicit loadUrl above.
                return true;
            }
        });
    }
}
