/*
 * Shows one log file, whose path arrives in the filePath extra, as escaped plain text in a
 * zoomable WebView titled with the file name. The file is read whole, HTML-encoded and wrapped in
 * a pre block so that line breaks and spacing stay as written. A loading view covers the page from
 * the start of loading until it finishes.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.core.utils.FileUtils;
import com.elveza.android.h5.view.loading.EmH5LoadingLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.io.File;

public class EMLogDetailActivity extends BaseActivity {
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_em_log_detail);


        EmH5LoadingLayout loadingView = findViewById(R.id.loadingView);
        EMTitleBar emTitleBar = this.findViewById(R.id.em_titleBar);

        String filePath = getIntent().getStringExtra("filePath");
        File file = new File(filePath);
        emTitleBar.setTitleText(file.getName());

        emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Built-in zoom controls let long log lines be read at a smaller scale.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgress();
                loadingView.setVisibility(View.GONE);
            }

            // Links open in this same WebView rather than being handed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String html = FileUtils.readText(file.getAbsolutePath());
        // log text is shown as plain text, so markup characters are escaped
        if (html != null) {
            html = TextUtils.htmlEncode(html);
        }
        // The text is loaded inline as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, "<html><body><pre>" + html + "</pre></body>",
            "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy, because the WebView cannot be used once it has been
        // destroyed.
        webView.stopLoading();
        webView.destroy();
    }
}
