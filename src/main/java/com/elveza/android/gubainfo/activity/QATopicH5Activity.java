/*
 * Hosts a web page whose address arrives in the "url" extra, wrapping the layout's WebView in a
 * SkinnableH5View that is given this activity as its root. onCreate reads the url and an optional
 * cache mode, and initView builds the wrapper and applies that cache mode; only then is the url
 * loaded. Lifecycle callbacks, new intents and activity results are forwarded to the wrapper
 * whenever it exists, and the left button hands back navigation to it.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StatusBarUtil;

public class QATopicH5Activity extends BaseActivity{
    private SkinnableH5View emH5AttachView;
    private String url;
    private ImageView leftBtn;
    /**
     * -1 is passed straight to WebSettings.setCacheMode when no webview_cachemode extra is given;
     * WebSettings defines -1 as LOAD_DEFAULT.
     */
    private int DEAFAUT_CACHEMODLE = -1;
    private int mCacheModle = DEAFAUT_CACHEMODLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation is guarded because the layout holds a WebView, whose creation can throw on
        // some devices; on failure a toast is shown and the activity finishes before
        // emH5AttachView is set, which is why the callbacks below null-check it.
        try {
            setContentView(R.layout.activity_qa_topic_h5);
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show(R.string.webivew_nofound_error_tip);
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty url becomes "", so loadUrl is never handed null.
            url = !TextUtils.isEmpty(intent.getStringExtra("url")) ? intent.getStringExtra("url") : "";
            mCacheModle = intent.getIntExtra("webview_cachemode",DEAFAUT_CACHEMODLE);
        }
        initView();
        // loadUrl has to follow initView, because emH5AttachView and the cache mode are set up
        // there.
        emH5AttachView.loadUrl(url);
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // The status bar style is only changed when translucent status bars are supported;
        // otherwise the system default is kept.
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarStyle(this, 0, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wrapper can be null here if onCreate returned early after a failed inflation.
        if (emH5AttachView != null) {
            emH5AttachView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (emH5AttachView != null) {
            emH5AttachView.onPause();
        }
    }

    /**
     * activity finish时执行，可以做一些回收的操作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emH5AttachView != null) {
            emH5AttachView.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (emH5AttachView != null) {
            emH5AttachView.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (emH5AttachView != null) {
            emH5AttachView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button delegates to the wrapper's onBackPressed instead of finishing
                // the activity itself.
                emH5AttachView.onBackPressed();
            }
        });
        WebView webView = (WebView) findViewById(R.id.h5view);
        // The wrapper is created with an empty parameter Bundle.
        Bundle param = new Bundle();
        emH5AttachView = new SkinnableH5View(webView, param) {
            @Override
            public Activity getRootActivity() {
                return QATopicH5Activity.this;
            }
        };

        // The cache mode is set before onCreate calls loadUrl, so the first load already uses it.
        webView.getSettings().setCacheMode(mCacheModle);

    }
}
