/*
 * Hosts a web page in a skinnable H5 view under a transparent title bar that has back and share
 * buttons. onCreate reads the url and type extras, builds the views and the H5 helper, then loads
 * the url. A loading layout shows the page state, and the web callback switches it between states
 * 0, 1 and 2. Tapping it in state 1 reloads the same url. Lifecycle, new-intent and
 * activity-result calls are passed on to the helper when it exists.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StatusBarUtil;

/**
 * Desc: 财富号h5页面
 */
public class NewsCFHTopicActivity extends BaseActivity {
    private SkinnableH5View h5Helper;
    private String url;//url
    private ImageView backButton;//返回
    private ImageView shareButton;//分享
    private String type;
    private NewsLoadingLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content view can throw, for example when the layout's WebView cannot be
        // created. The activity then shows a tip and finishes, and the return keeps initViews from
        // looking up views that are not there.
        try {
            setContentView(R.layout.activity_news_cfh_layout);
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show(R.string.webivew_nofound_error_tip);
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty extra becomes "", so url and type are never null after this
            // point.
            url = TextUtils.isEmpty(intent.getStringExtra("url")) ? "" : intent.getStringExtra("url");
            type = TextUtils.isEmpty(intent.getStringExtra("type")) ? "" : intent.getStringExtra("type");
            // The article code is passed as read, and it may be null when the extra is absent.
            NewsReadStatus.markNewsRead(intent.getStringExtra("artcode"));
        }
        // initViews must run before loadUrl, because it is what creates h5Helper.
        initViews();
        h5Helper.loadUrl(url);
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            StatusBarUtil.setTransparent(this, 0, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // h5Helper is null if onCreate returned early, and that path still reaches these lifecycle
        // callbacks.
        if (h5Helper != null) {
            h5Helper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (h5Helper != null) {
            h5Helper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (h5Helper != null) {
            h5Helper.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (h5Helper != null) {
            h5Helper.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (h5Helper != null) {
            h5Helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        RelativeLayout mRlTitleBar = (RelativeLayout) findViewById(R.id.fl_trans_titlebar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlTitleBar.getLayoutParams();
        // The status bar is made transparent, so the title bar is pushed down by its height to
        // avoid being drawn under it.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight();
        mRlTitleBar.setLayoutParams(layoutParams);
        backButton = (ImageView) findViewById(R.id.left_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is left to the H5 helper instead of finishing the activity
                // directly.
                h5Helper.onBackPressed();
            }
        });
        shareButton = (ImageView) findViewById(R.id.right_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks the page, through the JS bridge, to start sharing, then records a tracking
                // event.
                h5Helper.getmWebH5JSPresenter().getCommonBridge().callShareInfo();

                Tracking.newEvent("cfh.user.share", v).send();

            }
        });
        // For type "topic" the share button is hidden from the start.
        if (!TextUtils.isEmpty(type) && type.equals("topic")) {
            //主题圈不显示
            shareButton.setVisibility(View.GONE);
        }

        loadingLayout = (NewsLoadingLayout) findViewById(R.id.news_loading_layout);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 1 reacts to a tap. Resetting to 0 before reloading keeps repeated
                // taps from starting more loads.
                if (loadingLayout.getStatus() == 1) {
                    loadingLayout.setStatus(0);
                    h5Helper.loadUrl(url);
                }
            }
        });
        loadingLayout.setStatus(0);

        WebView webView = (WebView) findViewById(R.id.h5view);
        Bundle h5Args = new Bundle();
        h5Args.putBoolean("isCFH", true);
        // The anonymous subclass ties the helper to this activity and lets the page control the
        // native share button.
        h5Helper = new SkinnableH5View(webView, (h5Args)) {
            @Override
            public Activity getRootActivity() {
                return NewsCFHTopicActivity.this;
            }

            @Override
            public void setTitleBarBtn(int type, String funcName, String language, String icon, int override, int contentType, View.OnClickListener onClickListener) {
                // Only a type 1 request whose function name matches the share label has an effect.
                // contentType is used directly as the button's visibility value.
                if (type == 1 && funcName.equals("分享")) {
                    shareButton.setVisibility(contentType);
                }
            }


        };
        h5Helper.setWebCallBack(new PromptReplacingWebClient() {
            @Override
            public boolean isHandleShowErrorLayout(int errorCode) {
                // Error code 0 sets state 1, which allows a reload on tap, and returns true. Any
                // other code sets state 2 and returns false.
                if (errorCode == 0) {
                    loadingLayout.setStatus(1);
                    return true;
                } else {
                    loadingLayout.setStatus(2);
                    return false;
                }
            }

            @Override
            public boolean onProgressChanged(WebView view, int newProgress) {
                // Returns true for every progress value.
                return true;
            }
        });
    }


}
