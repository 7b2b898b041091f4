/*
 * Shows a web page about limit-up stocks in a WebView wrapped by a skinnable H5 controller, and
 * lets the user share it. onCreate inflates the layout, then initViews wires the title bar, builds
 * the controller and loads a URL that ends with today's date. When the page reports a title
 * through setTitleBar, it is kept in pageTitle for the share actions. The image share actions also
 * capture the title bar and web view together as one bitmap. Lifecycle and activity-result
 * callbacks are forwarded to the controller once it exists.
 */
package com.elveza.android.stockpick.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickSimpleActivity;
import com.elveza.android.stockpick.navigation.TitleBarHelper;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.DateUtils;
import com.elveza.config.LimitUpConfig;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LimitUpExposeActivity extends StockPickSimpleActivity {

    private EMTitleBar titleBar;

    private SkinnableH5View webController;

    /**
     * Set when the page calls setTitleBar and null until then; Java string concatenation in the
     * share texts turns a null title into the text "null".
     */
    String pageTitle;

    public static Intent createIntent(Context context) {
        return new Intent(context, LimitUpExposeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, a toast is shown and the activity finishes before
        // initViews runs, so webController stays null; this is why each lifecycle forwarder below
        // checks it first.
        try {
            setContentView(R.layout.stkpick_activity_limit_up_expose);
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show(R.string.webivew_nofound_error_tip);
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        titleBar = (EMTitleBar) findViewById(R.id.tb_limit_up_expose);
        titleBar.setTitleText("涨停揭秘");
        TitleBarHelper.setupTitleBar(this, titleBar);

        // The right-hand title-bar button opens the share option dialog.
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        // Eight-digit year-month-day string in the default locale, appended to the configured base
        // URL at the end of initViews.
        String dateDisplayId = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().getTime());
        WebView wv = (WebView) findViewById(R.id.wv_limit_up_expose);
        wv.getSettings().setSupportZoom(false);
        // getRootActivity gives the controller this activity, and the setTitleBar override also
        // records the centre text for sharing.
        webController = new SkinnableH5View(wv, null) {

            @Override
            public Activity getRootActivity() {
                return LimitUpExposeActivity.this;
            }

            @Override
            public void setTitleBar(String leftTxt, String centerTxt) {
                super.setTitleBar(leftTxt, centerTxt);
                pageTitle = centerTxt;
            }
        };
        webController.initBgColor(Color.TRANSPARENT, getResources().getColor(R.color.invest_loading_hint_text));
        // Kept hidden until the first onPageFinished below makes it visible, so the page is not
        // shown while it is still loading.
        webController.getWebview().setVisibility(View.INVISIBLE);
        webController.setWebCallBack(new PromptReplacingWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished load, but the visibility check means only the first one
                // changes anything.
                if (webController.getWebview().getVisibility() != View.VISIBLE) {
                    webController.getWebview().setVisibility(View.VISIBLE);
                }
            }
        });
        wv.loadUrl(LimitUpConfig.limitUpExposeH5Url.get() + dateDisplayId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webController != null) {
            webController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webController != null) {
            webController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webController != null) {
            webController.onDestroy();
        }
    }

    private void showShareDialog() {
        // The four int values choose which entries the dialog shows; the listener receives a
        // position index, which the switch maps to an action.
        ListDialogUtil.show(this, new int[]{1, 2, 3, 0}, new DialogItemClickListener() {
            @Override
            public void onClick(int index) {
                // The bitmap is captured on every click, before the branch, so it shows what is on
                // screen at that moment.
                Bitmap bm = captureScreenshot();
                switch (index) {
                    case 0: { // share to other apps
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        // The plain-text share holds the page title, the current time from
                        // DateUtils.nowString, and the app name after an @ sign, each on its own
                        // line.
                        i.putExtra(Intent.EXTRA_TEXT, pageTitle + "\n" +
                                "时间：" + DateUtils.nowString() +
                                "\n来自：" + "@" + getString(R.string.app_name));
                        startActivity(Intent.createChooser(i, "分享到"));
                    }
                    break;
                    case 1:
                        // Cases 1 and 2 differ only in the final boolean passed to
                        // ShareUtils.shareBitmapWithStock.
                        ShareUtils.shareBitmapWithStock(LimitUpExposeActivity.this, bm, "", null, false);
                        break;
                    case 2:
                        ShareUtils.shareBitmapWithStock(LimitUpExposeActivity.this, bm, "", null, true);
                        break;
                    case 3: {   // share to Weibo
                        String weiboTitle = "#" + getString(R.string.app_name) + "#" +
                                "涨停揭秘 " + pageTitle;
                        EMToast.show(R.string.weibo_share_hint);
                        // The activity's hash code is the first argument of the share scene,
                        // followed by the Weibo title and the screenshot.
                        SocialShareScene socialShareScene = new SocialShareScene(LimitUpExposeActivity.this.hashCode(),
                                weiboTitle,
                                bm);
                        com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(LimitUpExposeActivity.this, socialShareScene);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    private Bitmap captureScreenshot() {
        // Merges the title bar and the web view into one poster bitmap for the image share
        // actions.
        return ShareUtils.captureTwoViewPoster(this, titleBar, webController.getWebview());
    }
}
