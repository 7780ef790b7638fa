/*
 * Shows a title above a full-size WebView, both taken from the "url" and "title" intent extras
 * that start sets. Links open inside the WebView, and back steps through the page history before
 * the activity closes.
 */
package com.allatix.app.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A web page under a title; links open inside, back goes back in the page first. */
public class MiloWebViewActivity extends Activity {
    public WebView webView;

    public static void start(Activity activity, String url, String title) {
        activity.startActivity(new Intent(activity, MiloWebViewActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(18);
        // Padding is given in pixels, not dp.
        title.setPadding(40, 40, 40, 40);
        root.addView(title);
        webView = new WebView(this);
        // JavaScript is on for every page loaded here.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // -1 is MATCH_PARENT for both width and height.
        root.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // History is walked back first; the activity closes only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
