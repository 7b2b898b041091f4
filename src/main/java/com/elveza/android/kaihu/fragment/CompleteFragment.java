/*
 * Shows the holder name and fund account number delivered by a status result event, and offers
 * actions on that number: copy, save as a contact, open a report screen, and route into the trade
 * module. It also shows an optional top ad banner, loads a fixed embedded web page, and offers
 * sharing. Sharing is driven by a share ad config item and an image that a worker thread downloads
 * into shareBitmap. That image is read later by share() and by the authorization handler, and both
 * fall back when it is still null. initView must bind the views before complete() writes into
 * them.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.model.SocialUser;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.otto.ShareEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class CompleteFragment extends KaihuBaseFragment implements View.OnClickListener {

    private SkinnableH5View webViewHelper;
    private TextView userNameView;
    private TextView accountNumView;
    private TextView saveView;
    private TextView copyView;
    private TextView sendView;
    private TextView reporterView;
    private TextView shareButton1;
    private TextView shareButton2;
    private Button tradeButton;
    /**
     * Set only when a top ad item exists, and read when the ad text is tapped.
     */
    private String topAdLinkUrl;
    private TextView topAdTextView;
    private ImageView topAdImage;
    private ImageView topAdCloseImage;
    private View topAdLayout;
    private View shareLayout;

    /**
     * Written on the worker thread by loadAdBitmap and read on the UI thread by share() and the
     * authorization handler, which both treat null as no downloaded image. Recycled in onDestroy.
     */
    private Bitmap shareBitmap;

    /**
     * Passed unchanged to ShareUtils in the authorization handler.
     */
    private boolean shareFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complete;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds the views, fills or hides the top banner, attaches click handlers, adds a title bar
     * share action, starts the image download, and then configures and loads the embedded web
     * page.
     */
    @Override
    protected void initView() {
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText(StringResUtil.getString(R.string.title_complete));
        userNameView = (TextView) mParentView.findViewById(R.id.text_account_user_name);
        reporterView = (TextView) mParentView.findViewById(R.id.text_complete_get_reporter);
        accountNumView = (TextView) mParentView.findViewById(R.id.text_money_account_num);
        copyView = (TextView) mParentView.findViewById(R.id.text_complete_copy);
        sendView = (TextView) mParentView.findViewById(R.id.text_complete_send);
        saveView = (TextView) mParentView.findViewById(R.id.text_complete_save);
        tradeButton = (Button) mParentView.findViewById(R.id.btn_complete_trade);

        /*分享相关*/
        shareLayout = mParentView.findViewById(R.id.layout_kaihu_bottom_share);
        shareButton1 = (TextView) mParentView.findViewById(R.id.btn_kaihu_bottom_share1);
        shareButton2 = (TextView) mParentView.findViewById(R.id.btn_kaihu_bottom_share2);

        topAdTextView = (TextView) mParentView.findViewById(R.id.text_kaihu_complete_top_ad);
        topAdImage = (ImageView) mParentView.findViewById(R.id.image_kaihu_complete_top_ad);
        topAdCloseImage = (ImageView) mParentView.findViewById(R.id.image_kaihu_complete_top_ad_close);
        topAdLayout = mParentView.findViewById(R.id.layout_kaihu_complete_top_ad);
        // The cast is guarded, so a stub that inflates to something other than a WebView leaves
        // webView null. The WebView settings are then skipped, but the helper is still built with
        // null.
        View view = ((WebViewViewStub) mParentView.findViewById(R.id.webview_kaihu_complete)).inflate();
        WebView webView = null;
        if (view instanceof WebView) {
            webView = (WebView) view;
        }

        // When there is no slot group or no single item, the whole banner layout is hidden.
        HomeConfigManager.AdSlot adGroup = HomeConfigManager.getInstance().getSlot(0, 6);
        TradeHomePageAdItem item = null;
        if (adGroup != null) {
            item = adGroup.singleItem;
        }

        if (item != null) {
            topAdLayout.setBackgroundColor(KaihuDialogs.parseColorOrDefault(item.mBgColor, "#ff9900"));
            topAdTextView.setText(item.mText);
            KaihuDialogs.loadImage(topAdImage, item.mIconUrl, R.drawable.ic_kaihu_process_bulb);
            topAdLinkUrl = item.mLinkUrl;
            // The listener is attached only when the link is non-empty, so onClick's ad-text
            // branch always has a URL to open.
            if (!TextUtils.isEmpty(topAdLinkUrl)) {
                topAdTextView.setOnClickListener(this);
            }
        } else {
            topAdLayout.setVisibility(View.GONE);
        }

        sendView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        reporterView.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        topAdCloseImage.setOnClickListener(this);

        // The right title action opens the same share sheet as the points dialog's second button.
        mTitleBarView.setRightText("分享");
        mTitleBarView.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // The same call is repeated in onHiddenChanged each time the fragment becomes visible
        // again.
        mKaihuApi.setFlag(mBaseUrl, false);

        // Runs off the main thread because Android forbids network I/O there. Nothing waits for
        // it, so a share started before it finishes uses the fallback image.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                loadAdBitmap();
            }
        });
        if (null != webView) {
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Consume move events so the page itself does not scroll.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }
        // The anonymous subclass hands the helper this fragment's activity and arguments. Its
        // onResume, onPause and onDestroy are forwarded from the matching fragment lifecycle
        // methods.
        webViewHelper = new SkinnableH5View(webView, null) {
            @Override
            public Activity getRootActivity() {
                return CompleteFragment.this.mActivity;
            }

            @Override
            public Bundle getFragmentArguments() {
                return CompleteFragment.this.getArguments();
            }
        };
        webViewHelper.loadUrl("https://nhtradeh5.elveza.com/GSYH/Trade/Index");
    }
    /**
     * Downloads the share item's icon fully into memory, with a 5-second connect timeout, and
     * decodes it into shareBitmap. It returns early and leaves shareBitmap unchanged when there is
     * no group or item, or when the URL class rejects the string.
     */
    private void loadAdBitmap() {
        HomeConfigManager.AdGroup adGroup = HomeConfigManager.getInstance().getShareAdGroup();
        if (adGroup == null) {
            return;
        }

        TradeHomePageAdItem item = adGroup.singleItem;

        if (item == null) {
            return;
        }
        String shareImgUrl = item.mIconUrl;
        URL imgURL = null;
        try {
            imgURL = new URL(shareImgUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (null == imgURL) {
            return;
        }

        byte[] byteArray = new byte[1024];
        InputStream inStream = null;
        HttpURLConnection conn = null;
        try {
            conn =
                    (HttpURLConnection) imgURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            inStream = conn.getInputStream();

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream, so any image size
            // is collected; for example, 2500 bytes might arrive as 1024, 1024 and 452.
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            inStream.close();
            outStream.flush();
            byteArray = outStream.toByteArray();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }


        // decodeByteArray returns null for data it cannot decode, which leaves shareBitmap null,
        // so both share paths use their fallbacks.
        shareBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-applies the same flag as initView whenever the fragment is shown again after being
        // hidden.
        if (!hidden) {
            mKaihuApi.setFlag(mBaseUrl, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        hideSoftInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewHelper != null) {
            webViewHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewHelper != null) {
            webViewHelper.onPause();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back press as consumed after navigating to HomeFragment.
        backToFragment(HomeFragment.class);
        return true;
    }

    @Override
    protected void complete(KaihuEvent event) {
        if (event.type == 14002) {

            printEvent(event);

            if (event.data != null) {
                // Unchecked cast: for type 14002 the payload must be a List of StatusModel.
                List<StatusModel> data = (List<StatusModel>) event.data;
                printEvent(event);

                // Only the second entry is read, so a list with fewer than two entries counts as
                // failure; one entry shows the error dialog.
                if (data.size() < 2) {
                    KaihuDialogs.showMessageDialog(mActivity, "获取资金账号失败，请稍后重试");
                } else {
                    String userName = data.get(1).getName();

                    // Final so the dialog listener can capture it. The raw number is stored and
                    // routed, while the view shows the version with spaces.
                    final String fundNum = data.get(1).getFundNum();
                    accountNumView.setText(KaihuDialogs.formatWithSpaces(fundNum));
                    userNameView.setText(userName);

                    saveTradeFuncNumber(fundNum);

                    SpreadAd ad = KaihuState.getInstance().getSpreadAd();
                    // The points dialog appears only when a spread ad exists and its status is 0.
                    if (ad != null && ad.getStatus() == 0) {
                        KaihuDialogs.showPointsDialog(mActivity, ad.getCompleteText1(), ad.getCompleteText2(),
                                ad.getCompleteBtn1(), ad.getCompleteBtn2(),
                                new KaihuDialogs.DialogClickListener() {
                                    @Override
                                    public void onDialogClick(DialogInterface dlg) {
                                        // The first button opens the trade module with the link
                                        // looked up under "grid_transfer" and this fund number as
                                        // funcid.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", TradeConfigManager.getInstance().lookUpLinkUrl("grid_transfer"));
                                        bundle.putString("islogin", "1");
                                        bundle.putString("funcid", fundNum);
                                        bundle.putString("trade_flag", "webh5");
                                        ModuleRouter.dispatchRoute(CompleteFragment.this.mActivity, ModuleNames.TRADE, "", bundle);
                                        dlg.dismiss();
                                    }
                                },
                                new KaihuDialogs.DialogClickListener() {
                                    @Override
                                    public void onDialogClick(DialogInterface dlg) {
                                        // The second button closes the dialog and then opens the
                                        // same share sheet as the title action.
                                        dlg.dismiss();
                                        share();
                                    }
                                });
                    }
                }
            } else {
                KaihuDialogs.showMessageDialog(mActivity, "获取资金账号失败，请稍后重试");
            }
        } else if (event.type == 10032) {
            if (event.data != null) {
                // Unboxing: for type 10032 the payload must be a Boolean. A null payload is also
                // treated as failure and shows event.msg.
                boolean status = (Boolean) event.data;
                if (status) {
                    KaihuDialogs.showMessageDialog(mActivity, "发送成功");
                } else {
                    KaihuDialogs.showMessageDialog(mActivity, "发送失败\n" + event.msg);
                }
            } else {
                KaihuDialogs.showMessageDialog(mActivity, "发送失败\n" + event.msg);
            }
        }
    }

    @Override
    protected void error(KaihuEvent event) {
        // Network failures of both handled types go to checkNetError; other types are ignored.
        if (event.type == 10032) {
            checkNetError(event);
        } else if (event.type == 14002) {
            checkNetError(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory. The null check covers a download that never produced a bitmap,
        // and isRecycled avoids recycling twice.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        if (webViewHelper != null) {
            webViewHelper.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view identity. Only the views given this listener in initView can reach
        // here.
        if (v == sendView) {
            mKaihuApi.cancelStep(mBaseUrl);
        } else if (v == copyView) {
            KaihuDialogs.copyToClipboard(accountNumView.getText().toString());
        } else if (v == saveView) {
            KaihuDialogs.insertContact(mActivity, userNameView.getText() + "的资金账号", accountNumView.getText().toString());
        } else if (v == tradeButton) {
            // The view holds the number as formatted by formatWithSpaces, so the whitespace is
            // stripped before it is used as the login id. The activity is finished right after
            // routing.
            String funcId = KaihuDialogs.removeWhitespace(accountNumView.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", funcId);
            bundle.putString("islogin", "1");
            ModuleRouter.dispatchRoute(mActivity, ModuleNames.TRADE, "", bundle);
            mActivity.finish();
        } else if (v == reporterView) {
            Bundle bundle = new Bundle();
            // The report screen receives the same whitespace-free number under fund_code.
            bundle.putString("fund_code", KaihuDialogs.removeWhitespace(accountNumView.getText().toString()));
            openFragment(KaihuReporterFragment.class, bundle);
        } else if (v == topAdCloseImage) {
            topAdLayout.setVisibility(View.GONE);
        } else if (v == topAdTextView) {
            KaihuDialogs.openH5Url(mActivity, topAdLinkUrl);
        }
    }

    /**
     * Builds a share scene from the share ad item, with null text and link replaced by empty
     * strings. With no group it returns silently, while a missing item shows a failure dialog.
     */
    private void share() {
        HomeConfigManager.AdGroup adGroup = HomeConfigManager.getInstance().getShareAdGroup();
        if (adGroup == null) {
            return;
        }
        TradeHomePageAdItem adItem = adGroup.singleItem;
        if (adItem == null){
            KaihuDialogs.showMessageDialog(mActivity, "分享操作失败，请重启APP后再次尝试");
            return;
        }
        String content = adItem.mText;
        if (content == null) {
            content = "";
        }
        String shareUrl = adItem.mLinkUrl;
        if (shareUrl == null) {
            shareUrl = "";
        }
        Bitmap defImg = ShareHelper.getDefaultShareBitmap();
        int[] shareTypes = new int[] {1, 2, 3, 5, 7, 0};

        SocialShareScene socialShareScene = new SocialShareScene(adItem.mAdPrefix,content,shareUrl);
        // Prefers the downloaded image and falls back to the default share bitmap while
        // shareBitmap is still null.
        socialShareScene.setShareBitmap(shareBitmap == null?defImg:shareBitmap);
        // The QQ thumbnail uses the icon URL directly rather than the downloaded bitmap.
        socialShareScene.setQqThumbnailUrl(adItem.mIconUrl);
        ShareHelper.shareWithListener(shareTypes,null,mActivity,socialShareScene,null);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareEvent event) {
        if (event == null) {
            return;
        }
        int type = event.getType();
        if (type == 2) {
            int code = event.getCode();
            switch (code) {
                case 1:
                    SocialUser socialUser = event.getUser();

                    //如果点击了分享，授权回调的时候就会执行分享操作了
                    Logger3.log(mLogTag, "获取的授权信息：" + socialUser);
                    // The referral code, user name and avatar are substituted into the share link.
                    // buildShareUrl returns an empty string when no share config or link exists.
                    String url = buildShareUrl(KaihuState.getInstance().getReferralCode(), socialUser.getName(), socialUser.getAvatarUrl());

                    HomeConfigManager.AdGroup adGroup = HomeConfigManager.getInstance().getShareAdGroup();
                    if (adGroup == null) {
                        KaihuDialogs.showMessageDialog(mActivity, "分享操作失败，请重启APP后再次尝试");
                        return;
                    }

                    TradeHomePageAdItem adItem = adGroup.singleItem;
                    if (adItem == null) {
                        KaihuDialogs.showMessageDialog(mActivity, "分享操作失败，请重启APP后再次尝试");
                        return;
                    }
                    String content = adItem.mText;
                    if (content == null) {
                        content = "";
                    }
                    // Shares text only while no image is downloaded, and otherwise shares with the
                    // downloaded bitmap.
                    if (shareBitmap == null) {
                        ShareUtils.shareText(mActivity, url, adItem.mAdPrefix, content, shareFlag, true);
                    } else {
                        ShareUtils.shareWithBitmap(mActivity, url, adItem.mAdPrefix, content, shareFlag, shareBitmap);
                    }
                    break;
                case 3:
                    KaihuDialogs.showMessageDialog(mActivity, "获取微信授权失败");
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent evt) {
        if (evt == null) {
            return;
        }
        int type = evt.getType();
        // Type 1 shows a share failure dialog; 0 and any other value do nothing.
        switch (type){
            case 0:
                break;
            case 1:
                KaihuDialogs.showMessageDialog(mActivity, "分享失败");
                break;
        }
    }

    private void saveTradeFuncNumber(String fundNum) {
        // A null or empty number skips both the service call and the log.
        if (!TextUtils.isEmpty(fundNum)) {
            ModuleRouter.getService(TradeConfig.class).openUrl(mActivity, fundNum, "", "");
            Logger3.log(mLogTag, "saveTradeFuncNumber success!!!" + fundNum);
        }
    }

    /**
     * Emits base-32 digits 0-9 then a-v, least significant first. For example, 35 gives 35&31=3 →
     * "3", then 35>>5=1 → "1", so the result is "31". Zero yields "0" from the unconditional first
     * step.
     */
    private String toBase32(long value) {
        long index = value & 31L;
        String result = "";
        if (index < 10) {
            result += index;
        } else {
            result += (char) ('a' - 10 + index);
        }
        value = value >> 5;
        // The loop runs only while value > 0, so negative input yields a single digit: -1 gives
        // low bits 31 → "v", and -1>>5 stays -1, which ends the loop.
        while (value > 0) {
            index = value & 31L;
            if (index < 10) {
                result += index;
            } else {
                result += (char) ('a' - 10 + index);
            }
            value = value >> 5;
        }
        return result;
    }

    /**
     * Fills the $key$, $customId$, $name$ and $image$ placeholders of the share item's link, after
     * making sure the link ends with a slash. It returns an empty string when the group, the item
     * or the link is missing.
     */
    private String buildShareUrl(String key, String name, String image) {

        String customId = "";

        // A non-numeric user ID throws NumberFormatException, which is caught here, so customId
        // stays empty and its placeholder is removed.
        try {
            customId = toBase32(Long.valueOf(KaihuState.getInstance().getAccount().getUserID()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        HomeConfigManager.AdGroup adGroup = HomeConfigManager.getInstance().getShareAdGroup();
        if (adGroup == null) {
            return "";
        }
        TradeHomePageAdItem adItem = adGroup.singleItem;
        if (adItem == null) {
            return "";
        }
        String url = adItem.mLinkUrl;
        if (url == null) {
            return "";
        }
        // Adds the trailing slash before substitution, so a link ending in "/x" becomes "/x/".
        if (!url.endsWith("/")) {
            url += '/';
        }

        String ret = url;

        // The replacements are quoted, so key, name and image are inserted literally even when they
        // contain '$' or '\'. A null argument throws.
        ret = ret.replaceAll("\\$key\\$", Matcher.quoteReplacement(key));
        // customId needs no quoting, because toBase32 output contains only 0-9 and a-v, neither of
        // which is special in a replacement string.
        ret = ret.replaceAll("\\$customId\\$", customId);
        ret = ret.replaceAll("\\$name\\$", Matcher.quoteReplacement(name));
        ret = ret.replaceAll("\\$image\\$", Matcher.quoteReplacement(image));

        return ret;
    }
}
