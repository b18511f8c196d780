/*
 * Displays the privacy policy page, whose address comes from a string resource, in a web view with
 * a spinner shown until the page finishes loading.
 */
package com.dorvevik.voalearningenglish.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvevik.voalearningenglish.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);
        loadPage(getString(R.string.app_privacy_policy));

    }


    /**
     * JavaScript and DOM storage are on, and links open inside this web view because
     * shouldOverrideUrlLoading returns false; onPageFinished hides the spinner.
     */
    private void loadPage(String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        webView.removeAllViews();
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);
    }
}
