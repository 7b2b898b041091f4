/*
 * Runs an article editor that lives in a web page and controls it from native toolbars, pickers
 * and a cover sub-page. The page loads from a configured path, or from a relative path passed in
 * the intent, and calls back through gubaCFHAttachView. Those callbacks store the JavaScript
 * callback name, upload size limits, topic, focus and formatting state in this activity's fields.
 * Native actions become calls of the form callback('action', payload) sent through executeJS, so
 * they only reach the page once updateParam has set mCallBack. Picker screens are started for a
 * result, and onActivityResult routes their replies by request code back into the page.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.h5.CFHEmH5WebView;
import com.elveza.android.gubainfo.h5.CFHStock;
import com.elveza.android.gubainfo.h5.GubaCFHAttachView;
import com.elveza.android.gubainfo.manager.GubaUserStateManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.ArticlePhoto;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.FaceViewWrapper;
import com.elveza.android.gubainfo.ui.OnItemFaceClickListener;
import com.elveza.android.gubainfo.ui.SquareImageView;
import com.elveza.android.gubainfo.ui.TouchScrollView;
import com.elveza.android.gubainfo.ui.WatchKeyboardLayout;
import com.elveza.android.gubainfo.util.GubaUploadImageUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.DeviceUtils;
import com.elveza.config.CFHConfig;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * 财富号图文发表页。
 */
public class GubaFortuneArticleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Font size codes sent to the page by setFontSize and matched in updateFontSetting;
     * updateFontSetting treats any value other than FONT_SMALL or FONT_BIG as normal.
     */
    private static final int FONT_SMALL = 1;
    private static final int FONT_NORMAL = 2;
    private static final int FONT_BIG = 3;

    /**
     * Request codes for the picker screens; each is distinct so the switch in onActivityResult can
     * tell their results apart.
     */
    private static final int REQ_FORTUNE_AT = 263;
    private static final int REQ_FORTUNE_IMAGE = 257;
    private static final int REQ_FORTUNE_COVER = 256;
    private static final int REQ_FORTUNE_STOCK = 258;
    private static final int REQ_FORTUNE_TOPIC = 262;
    private static final int REQ_FORTUNE_MARKET = 261;
    private static final int REQ_FORTUNE_MARKET_STOCK = 260;
    private static final int REQ_REPLY_AUTHORITY = 265;

    /**
     * Default upload limits passed to getArticlePhoto; they also replace any limit from the page
     * that falls outside 1..300.
     */
    private static final int PHOTO_MAX_SIZE = 50;
    private static final int COVER_MAX_SIZE = 20;

    /**
     * Title bar modes kept in mType: TITLE_TYPE0 shows the editor bar, any other value shows the
     * cover-page bar, and showBottomLayout refuses to act while mType is TITLE_TYPE1.
     */
    private static final int TITLE_TYPE0 = 0;
    private static final int TITLE_TYPE1 = 1;

    private View mTitleBar1;
    private View mTitleBar;
    private View mBottomLayout;
    private ImageView mPhotoImage;
    private ImageView mSmileImage;
    private TextView mPublishText;
    private ImageView mDollarImage;
    private ImageView mAaImage;
    private TextView mTopicText;
    private InputMethodManager mInputManager;
    private TextView mCountText;

    /**
     * Current font code mirrored from the page through updateChangedState, so the font pop buttons
     * can be redrawn to match.
     */
    private int mFont = FONT_NORMAL;
    private TextView mTitleText;
    private TextView mTitle2Text;
    private SquareImageView mCoverImageView;
    private FrameLayout mCoverLayout;
    private FaceViewWrapper mFaceViewWrapper;
    private TextView mResetCoverView;
    private ImageView mInputKeyBoard;

    /**
     * Formatting flags reported by the page; updateFontSetting copies them onto the selected state
     * of the bold, underline and italic buttons.
     */
    private boolean isClickBold = false;
    private boolean isClickUnderLine = false;
    private boolean isClickItalic = false;
    private RelativeLayout mProgressBar;

    //页面地址
    private String CFH_INIT_LOAD_URL;
    private CFHEmH5WebView emH5View;
    /**
     * Cover URL reported by the page through setCover. A blank value means there is no cover, and
     * showSendCoverPage hides the reset, image and delete views in that case.
     */
    private String mCoverUrl;
    private LinearLayout mUploadCoverPage;
    private TouchScrollView mScrollView;
    private View mFunctionView;
    private View mMoreView;
    /**
     * Local path of a cover picked in the gallery but not yet sent to the page; it is uploaded
     * only when the cover page's complete button is pressed and is cleared whenever the cover page
     * closes.
     */
    private String mLocalCoverUrl;

    private View mFontPopView;
    private View mBoldImage;
    private View mUnderImage;
    private View mItalicImage;
    private View mSmallFontImage;
    private View mNormalFontText;
    private View mBigFontImage;
    private ImageView mMarketImage;
    private View mDeleteImage;
    private int mType;
    /**
     * Name of the page function that receives every executeJS message built here; it stays null
     * until updateParam runs, and saveBeforeBack closes the screen directly while it is empty.
     */
    private String mCallBack;
    /**
     * Focus position reported by the page; a value of 1 hides the toolbar and stops getRange from
     * scrolling.
     */
    private int mPosition;
    /**
     * Values copied from the starting intent; insertPostData sends them to the page once, when the
     * screen was opened from a post.
     */
    private String mIntentStockCode;
    private String mIntentStockName;
    private String mIntentTopicId;
    private String mIntentTopicName;
    private String mIntentText;
    private static final String TAG = "GubaFortuneArticleActivity";
    /**
     * Static weak reference so the static RefreshUserStateHandler can reach the current instance
     * without keeping it alive; initView sets it, and the newest instance replaces any earlier
     * one.
     */
    private static WeakReference<GubaFortuneArticleActivity> mActivityWeakReference;
    /**
     * Page function to call with account data after login, supplied through getLoginCallBackName.
     */
    private String mLoginCallBackName;

    /**
     * Passed to openLoginDialog by every login-gated action; after login it pushes the account to
     * the page unless the screen is already closing.
     */
    private RouteCallback loginCallBack = new RouteCallback() {
        @Override
        public void callBack(Bundle params) {
            if (isFinishing()) {
                return;
            }
            notifyLoginCallBack();
        }
    };
    private String mTopicName;
    private String mTopicId;
    private int mVisible = 1;
    /**
     * Reply authority value last sent to or received from the page; setReplyAuthority compares
     * against it to skip sending an unchanged value.
     */
    private int mReplyAuthority;

    /**
     * Static, so it holds no implicit reference to the activity; onCreate registers it with the
     * user state manager only when the user was not logged in at creation.
     */
    private static class RefreshUserStateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only messages with what == 0 are handled. Each one notifies the page of the login,
            // then shows the dollar button unless msg.obj is the role "10" or "20". A non-String
            // obj still notifies the page but leaves the button as it is.
            if (msg.what == 0 && mActivityWeakReference != null) {
                GubaFortuneArticleActivity activity = mActivityWeakReference.get();
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        activity.notifyLoginCallBack();
                        if (msg.obj instanceof String) {
                            String role = (String) msg.obj;
                            boolean isFortuneVIP = TextUtils.equals("10", role) || TextUtils.equals("20", role);
                            if (!isFortuneVIP) {
                                activity.mDollarImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Working upload limits; the page can replace them through updateParam or changeUploadSize,
     * and both clamp the new values the same way.
     */
    private int mPhotoMaxSize = PHOTO_MAX_SIZE;
    private int mCoverMaxSize = COVER_MAX_SIZE;
    /**
     * Used only by showKeyBoard and hideKeyBoard; both check it for null before use.
     */
    private InputMethodManager mInputMethodManager;
    /**
     * Page load callbacks; when the page finishes it hides the spinner that initView showed and
     * puts back the editor title bar.
     */
    private PromptReplacingWebClient simpleWebCallBack = new PromptReplacingWebClient() {

        @Override
        public boolean onProgressChanged(WebView view, int newProgress) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressBar();
            changeTitleBar(TITLE_TYPE0);
        }
    };

    /**
     * Bridge that receives the page's callbacks and applies them to this activity; the Rect is
     * reused by every getRange call.
     */
    private GubaCFHAttachView gubaCFHAttachView = new GubaCFHAttachView() {
        Rect rect = new Rect();

        @Override
        public Activity getRootActivity() {
            return GubaFortuneArticleActivity.this;
        }

        @Override
        public void updateParam(Intent intent) {
            // Values outside 1..300 fall back to the defaults, so photoMaxSize 500 or 0 becomes
            // 50, while 300 is kept.
            GubaFortuneArticleActivity.this.mPhotoMaxSize = intent.getIntExtra(KEY_INIT_WEB_PHOTO_MAX_SIZE, PHOTO_MAX_SIZE);
            GubaFortuneArticleActivity.this.mCoverMaxSize = intent.getIntExtra(KEY_INIT_WEB_COVER_MAX_SIZE, COVER_MAX_SIZE);
            if (GubaFortuneArticleActivity.this.mPhotoMaxSize <= 0
                    || GubaFortuneArticleActivity.this.mPhotoMaxSize > 300) {
                GubaFortuneArticleActivity.this.mPhotoMaxSize = PHOTO_MAX_SIZE;
            }
            if (GubaFortuneArticleActivity.this.mCoverMaxSize <= 0
                    || GubaFortuneArticleActivity.this.mCoverMaxSize > 300) {
                GubaFortuneArticleActivity.this.mCoverMaxSize = COVER_MAX_SIZE;
            }
            GubaFortuneArticleActivity.this.mCallBack = intent.getStringExtra(KEY_INIT_WEB_CB_SET);
            GubaFortuneArticleActivity.this.mTopicId = intent.getStringExtra(KEY_INIT_WEB_TOPIC_ID);
            GubaFortuneArticleActivity.this.mTopicName = intent.getStringExtra(KEY_INIT_WEB_TOPIC_NAME);
            GubaFortuneArticleActivity.this.mVisible = intent.getIntExtra(KEY_INIT_WEB_VISIBLE, 1);
            GubaFortuneArticleActivity.this.mReplyAuthority = intent.getIntExtra(KEY_INIT_WEB_REPLY_AUTHORITY, 0);
            // Called last, because initWebInfo reads mTopicId and mTopicName, and insertPostData
            // needs mCallBack, all of which are set just above.
            GubaFortuneArticleActivity.this.initWebInfo();
        }

        @Override
        public void updateChangedState(Intent intent) {
            // A flag counts as on only when the extra equals 1; a missing font size counts as
            // FONT_NORMAL. The buttons are then redrawn from these values.
            GubaFortuneArticleActivity.this.isClickBold = intent.getIntExtra(KEY_INIT_WEB_BOLD, 0) == 1;
            GubaFortuneArticleActivity.this.isClickUnderLine = intent.getIntExtra(KEY_INIT_WEB_UNDERLINE, 0) == 1;
            GubaFortuneArticleActivity.this.isClickItalic = intent.getIntExtra(KEY_INIT_WEB_ITALIC, 0) == 1;
            GubaFortuneArticleActivity.this.mFont = intent.getIntExtra(KEY_INIT_WEB_FONT_SIZE, FONT_NORMAL);
            GubaFortuneArticleActivity.this.updateFontSetting();
        }

        @Override
        public void getRange(int x, final int y) {
            // With focus at position 1 the toolbar is hidden and no scrolling is done.
            if (GubaFortuneArticleActivity.this.mPosition == 1) {
                return;
            }
            // The scroll runs later on uiHandler, not inside the callback itself.
            GubaFortuneArticleActivity.this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 光标不在可见区域内时滚动到光标位置
                    int targetY = ScreenUtils.dpToPx((float) y);
                    GubaFortuneArticleActivity.this.mScrollView.getGlobalVisibleRect(rect);
                    int screenY = targetY - GubaFortuneArticleActivity.this.mScrollView.getScrollY()
                            + StatusBarUtil.getStatusBarHeight((Context) GubaFortuneArticleActivity.this)
                            + ScreenUtils.dpToPx(45.0F);
                    if (screenY < rect.top || screenY > rect.bottom) {
                        GubaFortuneArticleActivity.this.mScrollView.smoothScrollTo(0, targetY - rect.height());
                    }
                }
            });
        }

        @Override
        public void getLoginCallBackName(String callBackName) {
            GubaFortuneArticleActivity.this.mLoginCallBackName = callBackName;
        }

        @Override
        public void getFocusPosition(int position) {
            // Stored first so that later getRange calls see the new position.
            GubaFortuneArticleActivity.this.mPosition = position;
            if (position == 1) {
                GubaFortuneArticleActivity.this.hideBottomLayout();
            } else {
                GubaFortuneArticleActivity.this.showBottomLayout();
            }
        }

        @Override
        public void triggerPageAction(JSONObject object) {
            // Only a "fakePost" action is handled. It records the post times and record,
            // broadcasts a local success intent carrying the article, its source JSON and the full
            // result, and sets that same intent as the activity result without finishing.
            if (object == null) {
                return;
            }
            if (!TextUtils.equals("fakePost", object.optString("type"))) {
                return;
            }
            JSONObject param = object.optJSONObject("param");
            GubaInfoResult result = new GubaInfoResult(param);
            GubaUtils.saveLatestPostArticleTime();
            GubaUtils.saveLatestPostRecord(result.main_post, true);
            GubaUtils.saveLatestPostTime();
            Intent intent = new Intent("com.eastmonet.android.gubainfo.success");
            intent.putExtra("ARTICLE", result.main_post);
            intent.putExtra("sourceJson", result.sourceJson);
            intent.putExtra("isSuccess", true);
            intent.putExtra(INTENT_POST_RESULT, result);
            LocalBroadcastUtil.sendBroadcast(GubaFortuneArticleActivity.this, intent);
            GubaFortuneArticleActivity.this.setResult(Activity.RESULT_OK, intent);
        }

        @Override
        public void setCover(String coverUrl, boolean showCoverPage) {
            // The URL is stored either way; showCoverPage opens the cover page, which loads it,
            // and otherwise a non-blank URL is loaded straight into the cover image.
            GubaFortuneArticleActivity.this.mCoverUrl = coverUrl;
            if (showCoverPage) {
                GubaFortuneArticleActivity.this.showSendCoverPage();
            } else if (StringUtil.isNotBlank(coverUrl)) {
                ImageUtil.loadImage(coverUrl, GubaFortuneArticleActivity.this.mCoverImageView);
            }
        }

        @Override
        public void changeUploadSize(int photoMaxSize, int coverMaxSize) {
            // Applies the same 1..300 clamp as updateParam; for example, changeUploadSize(-1, 40)
            // leaves the limits at 50 and 40.
            GubaFortuneArticleActivity.this.mPhotoMaxSize = photoMaxSize;
            GubaFortuneArticleActivity.this.mCoverMaxSize = coverMaxSize;
            if (GubaFortuneArticleActivity.this.mPhotoMaxSize <= 0
                    || GubaFortuneArticleActivity.this.mPhotoMaxSize > 300) {
                GubaFortuneArticleActivity.this.mPhotoMaxSize = PHOTO_MAX_SIZE;
            }
            if (GubaFortuneArticleActivity.this.mCoverMaxSize <= 0
                    || GubaFortuneArticleActivity.this.mCoverMaxSize > 300) {
                GubaFortuneArticleActivity.this.mCoverMaxSize = COVER_MAX_SIZE;
            }
        }

        @Override
        public void getContentLength(String length) {
            // The page sends a ready-made length string, shown as is in the count view.
            GubaFortuneArticleActivity.this.setCountTip(length);
        }

        @Override
        public void setTitleBar(String title, String subTitle) {
            super.setTitleBar(title, subTitle);
            // Wraps the plain strings in TitleConfig objects and sends them through setTitle, so
            // both kinds of title update share one layout path.
            IWebAppCommonView.TitleConfig titleConfig = new IWebAppCommonView.TitleConfig();
            titleConfig.title = title;
            IWebAppCommonView.TitleConfig subTitleConfig = new IWebAppCommonView.TitleConfig();
            subTitleConfig.title = subTitle;
            setTitle(titleConfig, subTitleConfig);
        }

        @Override
        public void setTitleBarBtn(int position, String buttonId, String text, String textColor, int width, int height,
                                   View.OnClickListener listener) {
            super.setTitleBarBtn(position, buttonId, text, textColor, width, height, listener);
            // Only position 1, the publish button, is applied to the native bar; other positions
            // reach only the super call.
            if (position != 1) {
                return;
            }
            GubaFortuneArticleActivity.this.mPublishText.setText(text);
            if (TextUtils.isEmpty(textColor)) {
                GubaFortuneArticleActivity.this.mPublishText.setTextColor(SkinManager.getSkinResources()
                        .getColor(R.color.title_bar_btn_text_selector));
            } else {
                // Color.parseColor throws on a malformed string such as "red1"; the skin's default
                // button color is then used instead.
                try {
                    GubaFortuneArticleActivity.this.mPublishText.setTextColor(Color.parseColor(textColor));
                } catch (Exception e) {
                    GubaFortuneArticleActivity.this.mPublishText.setTextColor(SkinManager.getSkinResources()
                            .getColor(R.color.title_bar_btn_text_selector));
                    e.printStackTrace();
                }
            }
            GubaFortuneArticleActivity.this.mPublishText.setOnClickListener(listener);
        }

        @Override
        public void setTitle(IWebAppCommonView.TitleConfig titleConfig, IWebAppCommonView.TitleConfig subTitleConfig) {
            // The subtitle shows only when it has text. An icon, if present, is sized to a square
            // as tall as the text, and any old icon is cleared otherwise.
            if (subTitleConfig != null && !TextUtils.isEmpty(subTitleConfig.title)) {
                GubaFortuneArticleActivity.this.mTitle2Text.setVisibility(View.VISIBLE);
                GubaFortuneArticleActivity.this.mTitle2Text.setText(subTitleConfig.title);
                GubaFortuneArticleActivity.this.mTitle2Text.setTextColor(subTitleConfig.titleTextColor);
                Drawable drawable = subTitleConfig.getIcon();
                if (drawable != null) {
                    int size = Math.round(GubaFortuneArticleActivity.this.mTitle2Text.getTextSize());
                    drawable.setBounds(0, 0, size, size);
                    GubaFortuneArticleActivity.this.mTitle2Text.setCompoundDrawables(drawable, null, null, null);
                    GubaFortuneArticleActivity.this.mTitle2Text.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
                } else {
                    GubaFortuneArticleActivity.this.mTitle2Text.setCompoundDrawables(null, null, null, null);
                }
            } else {
                GubaFortuneArticleActivity.this.mTitle2Text.setVisibility(View.GONE);
                GubaFortuneArticleActivity.this.mTitle2Text.setCompoundDrawables(null, null, null, null);
            }
            if (titleConfig != null && !TextUtils.isEmpty(titleConfig.title)) {
                // Titles of up to 14 characters use 17sp and longer ones use 12sp; a 16-character
                // title therefore gets 12sp.
                if (titleConfig.title.length() <= 14) {
                    GubaFortuneArticleActivity.this.mTitleText.setTextSize(17.0F);
                } else if (titleConfig.title.length() <= 18) {
                    GubaFortuneArticleActivity.this.mTitleText.setTextSize(12.0F);
                } else {
                    GubaFortuneArticleActivity.this.mTitleText.setTextSize(12.0F);
                }
                GubaFortuneArticleActivity.this.mTitleText.setText(titleConfig.title);
                GubaFortuneArticleActivity.this.mTitleText.setTextColor(titleConfig.titleTextColor);
                Drawable drawable = titleConfig.getIcon();
                if (drawable != null) {
                    int size = Math.round(GubaFortuneArticleActivity.this.mTitleText.getTextSize());
                    drawable.setBounds(0, 0, size, size);
                    GubaFortuneArticleActivity.this.mTitleText.setCompoundDrawables(drawable, null, null, null);
                    GubaFortuneArticleActivity.this.mTitleText.setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));
                } else {
                    GubaFortuneArticleActivity.this.mTitleText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                // An empty or missing title blanks the text and removes any icon.
                GubaFortuneArticleActivity.this.mTitleText.setText("");
                GubaFortuneArticleActivity.this.mTitleText.setCompoundDrawables(null, null, null, null);
            }
        }

        // The page's custom-view and loading-indicator requests are ignored here.
        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void setLoadingViewVisable(boolean visible) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the user sees a toast and the screen closes before any
        // field is set up.
        try {
            setContentView(R.layout.activity_guba_fortune_article);
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show(R.string.webivew_nofound_error_tip);
            finish();
            return;
        }
        // The configured path is set first so that getIntentData can override it with a URL from
        // the intent.
        CFH_INIT_LOAD_URL = CFHConfig.getArticlePublishPath();
        getIntentData();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView must run before initWebView, because the web view and every toolbar view are
        // looked up there.
        initView();
        initWebView();
        if (!isLogin()) {
            GubaUserStateManager.getInstance().setRefreshHandler(new RefreshUserStateHandler());
        }

        // Logged-in users get the dollar button unless their role is "10" or "20"; users not yet
        // logged in get it later through RefreshUserStateHandler.
        String role = GubaUserStateManager.getInstance().getUserState();
        boolean isFortuneVIP = TextUtils.equals("10", role) || TextUtils.equals("20", role);
        if (isLogin() && !isFortuneVIP) {
            mDollarImage.setVisibility(View.VISIBLE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent, the configured URL and null intent fields are kept.
        if (intent == null) return;
        mIsFromPost = intent.getBooleanExtra(IS_FROM_POST, false);
        mIntentStockCode = intent.getStringExtra(INTENT_STOCK_CODE);
        mIntentStockName = intent.getStringExtra(INTENT_STOCK_NAME);
        mIntentTopicId = intent.getStringExtra(INTENT_TOPIC_ID);
        mIntentTopicName = intent.getStringExtra(INTENT_TOPIC_NAME);
        mIntentText = intent.getStringExtra(INTENT_TEXT);
        String webUrl = intent.getStringExtra(INTENT_WEB_URL);
        if (StringUtil.isNotBlank(webUrl)) {
            // A relative path is joined to the configured host with a slash, so "a/b.html" loads
            // host + "/a/b.html".
            CFH_INIT_LOAD_URL = CFHConfig.CFHH5HostUrl.get() + "/" + webUrl;
        }
    }

    private void initView() {
        // Publishes this instance to RefreshUserStateHandler before any login refresh can arrive.
        mActivityWeakReference = new WeakReference<>(this);
        mTitleBar = findViewById(R.id.title_bar);
        findViewById(R.id.back).setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.tv_title);
        mTitle2Text = (TextView) findViewById(R.id.tv_title2);
        mPublishText = (TextView) findViewById(R.id.text_complete);
        mTitleBar1 = findViewById(R.id.title_bar1);
        findViewById(R.id.back1).setOnClickListener(this);
        findViewById(R.id.text_complete1).setOnClickListener(this);

        emH5View = (CFHEmH5WebView) findViewById(R.id.h5view);
        // Gives the web view its skin background color and its error text color.
        emH5View.initBgColor(SkinManager.getSkinResources().getId(R.color.em_skin_color_6_3), getResources().getColor(R.color.em_h5_text_error));

        mFunctionView = findViewById(R.id.cl_function);
        mInputKeyBoard = (ImageView) findViewById(R.id.btn_input_board);
        mInputKeyBoard.setOnClickListener(this);

        mAaImage = (ImageView) findViewById(R.id.image_aa);
        mAaImage.setOnClickListener(this);

        mPhotoImage = (ImageView) findViewById(R.id.image_photo);
        mPhotoImage.setOnClickListener(this);

        mDollarImage = (ImageView) findViewById(R.id.image_dollar);
        mDollarImage.setOnClickListener(this);

        mMarketImage = (ImageView) findViewById(R.id.image_market);
        mMarketImage.setOnClickListener(this);

        findViewById(R.id.image_at).setOnClickListener(this);

        mSmileImage = (ImageView) findViewById(R.id.image_smile);
        mSmileImage.setOnClickListener(this);

        findViewById(R.id.image_more).setOnClickListener(this);

        mUploadCoverPage = (LinearLayout) findViewById(R.id.send_cover_page);
        mProgressBar = (RelativeLayout) findViewById(R.id.rl_pb);
        mScrollView = (TouchScrollView) findViewById(R.id.scrollview);
        mCoverLayout = (FrameLayout) findViewById(R.id.layout_cover);
        ViewGroup.LayoutParams params = mCoverLayout.getLayoutParams();
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) params;
        // The cover box is the screen width minus 12dp on each side, at a 3:2 ratio; on a 1080px
        // screen at density 3 that is 1008 by 672. The cast requires the cover layout to sit in a
        // LinearLayout.
        ps.width = DeviceUtils.measureScreenWidth(this) - 2 * ScreenUtils.dpToPx(12);
        ps.height = ps.width * 2 / 3;
        mCoverLayout.setLayoutParams(ps);

        findViewById(R.id.ll_select_cover).setOnClickListener(this);
        mCoverImageView = (SquareImageView) findViewById(R.id.cover_view);
        mResetCoverView = (TextView) findViewById(R.id.reset_cover);
        mResetCoverView.setVisibility(View.GONE);
        mResetCoverView.setOnClickListener(this);

        mBottomLayout = findViewById(R.id.bottom_layout);

        mDeleteImage = findViewById(R.id.image_delete);
        mDeleteImage.setOnClickListener(this);

        mFontPopView = findViewById(R.id.font_pop);
        initFontPopView();
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The spinner stays up until onPageFinished hides it.
        showProgressBar();

        final WatchKeyboardLayout watchKeyboardLayout = (WatchKeyboardLayout) findViewById(R.id.rl_root);
        // Every keyboard show or hide asks the page for the caret range, which returns through
        // getRange and scrolls the caret into view.
        watchKeyboardLayout.setOnKeyboardChangeListener(new WatchKeyboardLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean pop) {
                Logger2.debug(TAG, "executeJS:" + mCallBack + "('getRange')");
                emH5View.executeJS(mCallBack + "('getRange')");
            }
        });
        findViewById(R.id.cl_topic).setOnClickListener(this);
        mTopicText = (TextView) findViewById(R.id.textView_topic);
        mCountText = (TextView) findViewById(R.id.text_count);
        mFaceViewWrapper = (FaceViewWrapper) findViewById(R.id.face_view_layout);
        mMoreView = findViewById(R.id.ui_more);

        mMoreView.findViewById(R.id.text_cover).setOnClickListener(this);
        mMoreView.findViewById(R.id.text_authority).setOnClickListener(this);
        mMoreView.findViewById(R.id.text_preview).setOnClickListener(this);
        mMoreView.findViewById(R.id.text_draft).setOnClickListener(this);

        // Touching the editor area closes the face and more panels after 100ms, clears the smile
        // selection, and closes the font pop and its Aa selection.
        mScrollView.setOnInterceptListener(new TouchScrollView.OnInterceptListener() {
            @Override
            public void onIntercept() {
                if (mFaceViewWrapper.getVisibility() != View.GONE || mMoreView.getVisibility() != View.GONE) {
                    hideExtensionView(100L);
                }
                mSmileImage.setSelected(false);
                if (mFontPopView.getVisibility() != View.GONE) {
                    mFontPopView.setVisibility(View.GONE);
                    mAaImage.setSelected(false);
                }
            }
        });
    }

    private void initFontPopView() {
        // Bold, underline and italic each flip their own selected state and send the new value to
        // the page.
        mBoldImage = mFontPopView.findViewById(R.id.image_bold);
        mBoldImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("fwz.zt.jc", v).send();
                v.setSelected(!v.isSelected());
                setBold(v.isSelected());
            }
        });
        mUnderImage = mFontPopView.findViewById(R.id.image_under);
        mUnderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("fwz.zt.xhx", v).send();
                v.setSelected(!v.isSelected());
                setUnderLine(v.isSelected());
            }
        });
        mItalicImage = mFontPopView.findViewById(R.id.image_italic);
        mItalicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("fwz.zt.xt", v).send();
                v.setSelected(!v.isSelected());
                setItalic(v.isSelected());
            }
        });
        mSmallFontImage = mFontPopView.findViewById(R.id.image_small_font);
        mNormalFontText = mFontPopView.findViewById(R.id.text_normal_font);
        mBigFontImage = mFontPopView.findViewById(R.id.image_big_font);
        // The three size buttons act like radio buttons: selecting one clears the other two.
        // Tapping the selected one again only deselects it, sends no size, and leaves no button
        // selected.
        mSmallFontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("fwz.zt.xzh", v).send();
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    setFontSize(FONT_SMALL);
                    mNormalFontText.setSelected(false);
                    mBigFontImage.setSelected(false);
                }

            }
        });

        mNormalFontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    setFontSize(FONT_NORMAL);
                    mSmallFontImage.setSelected(false);
                    mBigFontImage.setSelected(false);
                }
            }
        });


        mBigFontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("fwz.zt.dzh", v).send();
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    setFontSize(FONT_BIG);
                    mSmallFontImage.setSelected(false);
                    mNormalFontText.setSelected(false);
                }
            }
        });

        // Sets the buttons from the current flags so the pop opens matching the state last
        // received from the page.
        updateFontSetting();
    }

    private void initWebView() {

        // The bridge is attached before the page loads, so callbacks from the page have somewhere
        // to go.
        emH5View.initEmH5View(gubaCFHAttachView, null);

        /*
         *设置抽象的 WebAppCallBack 表示
         */
        emH5View.setWebCallBack(simpleWebCallBack);
        /*
         *loadUrl
         */
        emH5View.loadUrl(CFH_INIT_LOAD_URL);

    }

    private void setCountTip(String tipMsg) {
        mCountText.setText(tipMsg);
    }

    /**
     * Redraws the pop from the stored flags and font code; only one size button is ever selected
     * here.
     */
    private void updateFontSetting() {

        mBoldImage.setSelected(isClickBold);
        mUnderImage.setSelected(isClickUnderLine);
        mItalicImage.setSelected(isClickItalic);

        if (FONT_SMALL == mFont) {
            mSmallFontImage.setSelected(true);
            mNormalFontText.setSelected(false);
            mBigFontImage.setSelected(false);
        } else if (FONT_BIG == mFont) {
            mSmallFontImage.setSelected(false);
            mNormalFontText.setSelected(false);
            mBigFontImage.setSelected(true);
        } else {
            mSmallFontImage.setSelected(false);
            mNormalFontText.setSelected(true);
            mBigFontImage.setSelected(false);
        }

    }

    private void initWebInfo() {

        /* 将编辑框初始化首位*/
        WebView webView = gubaCFHAttachView.getWebview();
        if (webView != null) webView.requestFocus();

        mBottomLayout.setVisibility(View.VISIBLE);
        // Text from a post is injected only once; the flag is cleared so a later updateParam goes
        // down the topic-only branch.
        if (mIsFromPost) {
            mIsFromPost = false;
            if (StringUtil.isNotBlank(mIntentTopicId) && StringUtil.isNotBlank(mIntentTopicName)) {
                mTopicText.setText(mIntentTopicName);
            }
            insertPostData();
        } else {
            // A topic from the page is shown only when both its id and its name are non-blank;
            // otherwise the placeholder label is shown.
            if (StringUtil.isNotBlank(mTopicId) && StringUtil.isNotBlank(mTopicName)) {
                mTopicText.setText(mTopicName);
            } else {
                mTopicText.setText(getString(R.string.select_column));
            }
            emH5View.postInvalidate();
        }

        showKeyBoard();
    }

    @Override
    public void onClick(View v) {
        // Each view ignores further taps for 500ms, which absorbs double taps on buttons that open
        // screens or send messages to the page.
        ViewClickUtil.disableClickTemporarily(v, 500);

        int i = v.getId();
        if (R.id.back1 == i) {
            hideSendCoverPage();
        } else if (R.id.text_complete1 == i) {
            // Uploads the picked local cover with from "1", so the cover size limit applies. It
            // must run before hideSendCoverPage, which clears mLocalCoverUrl.
            if (StringUtil.isNotBlank(mLocalCoverUrl)) {
                handleImage(mLocalCoverUrl, "1");
            }
            hideSendCoverPage();
        } else if (R.id.image_aa == i) {
            Tracking.newEvent("fwz.zt", v).send();
            toggleFontPop();
        } else if (R.id.image_photo == i) {
            Tracking.newEvent("fwz.tp", v).send();
            if (isLogin()) {
                // checkLimit asks the page first; the image picker opens only if the page replies
                // with status 200.
                checkLimit("checkImage", "");
            } else {
                openLoginDialog(loginCallBack);
            }
        } else if (R.id.image_dollar == i) {
            Tracking.newEvent("fwz.xgp", v).send();
            // Unlike the other insert actions, this one has no login check before asking the page.
            checkLimit("checkStock", "");
        } else if (R.id.image_market == i) {
            Tracking.newEvent("fwz.hqt", v).send();
            if (isLogin()) {
                startIntentForStock(REQ_FORTUNE_MARKET_STOCK);
            } else {
                openLoginDialog(loginCallBack);
            }
        } else if (R.id.text_cover == i) {
            Tracking.newEvent("fwz.fm", v).send();
            if (isLogin()) {
                showSendCoverPage();
            } else {
                openLoginDialog(loginCallBack);
            }
        } else if (R.id.btn_input_board == i) {
            // Closes the keyboard and both panels and restores the resize input mode.
            hideKeyBoard();
            if (mFaceViewWrapper.getVisibility() != View.GONE) {
                mFaceViewWrapper.setVisibility(View.GONE);
            }
            if (mMoreView.getVisibility() != View.GONE) {
                mMoreView.setVisibility(View.GONE);
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (R.id.ll_select_cover == i) {
            //封面 -- 选择封面图片
            startIntentForPhoto(REQ_FORTUNE_COVER);
        } else if (R.id.reset_cover == i) {
            //封面 -- 重新选择
            startIntentForPhoto(REQ_FORTUNE_COVER);
        } else if (R.id.back == i) {
            //图文 -- 关闭界面
            saveBeforeBack();
        } else if (R.id.image_at == i) {
            Tracking.newEvent("fwz.at", v).send();
            if (isLogin()) {
                checkLimit("checkUser", "");
            } else {
                openLoginDialog(loginCallBack);
            }
        } else if (R.id.image_smile == i) {
            Tracking.newEvent("fwz.bq", v).send();
            showFaceView();
        } else if (R.id.image_more == i) {
            Tracking.newEvent("fwz.tz", v).send();
            showMoreView();
        } else if (R.id.cl_topic == i) {
            //选择话题
            Tracking.newEvent("fwz.xzlm", v).send();
            startIntentForTopic();
        } else if (R.id.image_delete == i) {
            deleteCover();

        } else if (R.id.text_authority == i) {
            startIntentForAuthority();

        } else if (R.id.text_preview == i) {
            enterPreview();

        } else if (R.id.text_draft == i) {
            enterDraft();

        }
    }

    /**
     * Asks the page to open drafts; logged-out users get the login dialog instead.
     */
    private void enterDraft() {
        if (isLogin()) {
            String json = mCallBack + "('enterDraft')";
            emH5View.executeJS(json);
            Logger2.debug(TAG, "executeJS:" + json);
        } else {
            openLoginDialog(loginCallBack);
        }
    }

    /**
     * Asks the page to open the preview; logged-out users get the login dialog instead.
     */
    private void enterPreview() {
        if (isLogin()) {
            String json = mCallBack + "('enterPreview')";
            emH5View.executeJS(json);
            Logger2.debug(TAG, "executeJS:" + json);
        } else {
            openLoginDialog(loginCallBack);
        }
    }


    /**
     * Opens the reply authority screen with the current value; the choice comes back under
     * REQ_REPLY_AUTHORITY.
     */
    private void startIntentForAuthority() {
        if (isLogin()) {
            Intent intent = new Intent(this, GubaReplyAuthorityActivity.class);
            intent.putExtra(KEY_INIT_WEB_REPLY_AUTHORITY, mReplyAuthority);
            startActivityForResult(intent, REQ_REPLY_AUTHORITY);
        } else {
            openLoginDialog(loginCallBack);
        }
    }

    /**
     * When no local pick is pending, it clears the stored cover and sends the page a photo with
     * from "1" and default fields. When a pick is pending, that pick is only dropped, because
     * hideSendCoverPage clears it.
     */
    private void deleteCover() {
        if (StringUtil.isBlank(mLocalCoverUrl)) {
            mCoverUrl = "";
            ArticlePhoto photo = new ArticlePhoto();
            photo.from = "1";
            insertImage(JsonUtil2.toJson(photo));
        }
        mCoverImageView.setImageDrawable(null);
        hideSendCoverPage();
    }

    /**
     * Opens the mention picker; setAtUser handles the reply.
     */
    private void startIntentForAt() {
        Intent intent = new Intent(this, GubaInfoSearchAtFollowActivity.class);
        startActivityForResult(intent, REQ_FORTUNE_AT);
    }

    /**
     * The more panel is sized to the keyboard's height and the window is told not to resize, so
     * the panel takes the keyboard's place without the layout jumping. If the panel is already
     * open, showKeyBoard closes it after a delay.
     */
    private void showMoreView() {
        if (mMoreView.getVisibility() != View.VISIBLE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            ViewGroup.LayoutParams layoutParams = mMoreView.getLayoutParams();
            layoutParams.height = mFaceViewWrapper.getKeyboardHeight();
            mMoreView.setLayoutParams(layoutParams);
            mMoreView.setVisibility(View.VISIBLE);
            if (mFaceViewWrapper.getVisibility() != View.GONE) {
                mFaceViewWrapper.setVisibility(View.GONE);
            }
            hideKeyBoard();

        } else {
            showKeyBoard();
        }
    }

    /**
     * The smile button's selected state is the toggle: if it was selected the keyboard comes back,
     * otherwise the face panel opens and the more panel and keyboard close.
     */
    private void showFaceView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        boolean selected = mSmileImage.isSelected();
        mSmileImage.setSelected(!selected);
        if (selected) {
            showKeyBoard();
        } else {
            if (mFaceViewWrapper.getVisibility() != View.VISIBLE) {
                mFaceViewWrapper.setVisibility(View.VISIBLE);
                mFaceViewWrapper.setOnItemFaceClickListener(faceClickListener);
            }
            if (mMoreView.getVisibility() != View.GONE) {
                mMoreView.setVisibility(View.GONE);
            }
            hideKeyBoard();
        }
    }


    /**
     * Only NORMAL faces are forwarded, as {"emojiMeaning": name} in a 'setFace' call; other face
     * types are ignored.
     */
    private OnItemFaceClickListener faceClickListener = new OnItemFaceClickListener() {
        @Override
        public void onItemClick(View view, Bitmap faceBitmap, String faceName, FaceView.FaceType type) {
            if (FaceView.FaceType.NORMAL.equals(type)) {
                JSONObject data = new JSONObject();
                try {
                    data.put("emojiMeaning", faceName);
                    String json = mCallBack + "('setFace'," + data + ")";
                    Logger2.debug(TAG, "executeJS:" + json);
                    emH5View.executeJS(json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private void showKeyBoard() {

        // toggleSoftInput switches the keyboard state instead of forcing it open.
        if (mInputMethodManager != null)
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The panels close after 200ms, by which point the keyboard is taking their place.
        hideExtensionView(200L);
    }

    private void hideKeyBoard() {
        if (mInputMethodManager != null)
            mInputMethodManager.hideSoftInputFromWindow(mSmileImage.getWindowToken(), 0);
    }

    /**
     * Runs on mSmileImage's queue after the delay, hides both panels and restores resize mode so
     * the page shrinks above the keyboard again.
     */
    private void hideExtensionView(long delayTime) {
        mSmileImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMoreView.getVisibility() != View.GONE) {
                    mMoreView.setVisibility(View.GONE);
                }
                if (mFaceViewWrapper.getVisibility() != View.GONE) {
                    mFaceViewWrapper.setVisibility(View.GONE);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }, delayTime);
    }

    /**
     * The topic picker is asked to return a result and to open on index 1; setTopic handles the
     * reply.
     */
    private void startIntentForTopic() {
        Intent intent = new Intent(this, TopicActivity.class);
        intent.putExtra("need_result", true);
        intent.putExtra("default_index", 1);
        startActivityForResult(intent, REQ_FORTUNE_TOPIC);
    }


    /**
     * The pop's left margin is the Aa button's x minus 50dp; at density 2 with x = 400px, the
     * margin is 300px. The margin is only set when the pop's layout params support margins.
     */
    private void toggleFontPop() {
        boolean selected = mAaImage.isSelected();
        mAaImage.setSelected(!selected);
        if (!selected) {
            ViewGroup.LayoutParams layoutParams = mFontPopView.getLayoutParams();

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) layoutParams;
                ml.leftMargin = (int) (mAaImage.getX() - ScreenUtils.dpToPx(50));
                mFontPopView.setLayoutParams(ml);
            }

            mFontPopView.setVisibility(View.VISIBLE);
        } else {
            mFontPopView.setVisibility(View.GONE);
        }
    }


    private void startIntentForPhoto(int requestCode) {
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        // The picker is limited to one photo; callers read only the first path of the list it
        // returns.
        intent.putExtra("MAX_SELECT_COUNT", 1);
        startActivityForResult(intent, requestCode);
    }

    private void startIntentForStock(int requestCode) {
        Intent intent = new Intent(this, AddStockActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the chosen stock code to the market edit screen, whose image path comes back under
     * REQ_FORTUNE_MARKET.
     */
    private void startIntentForMarket(String stockCode) {
        Router.newBuilder("market", "marketEdit")
                .putParam("stockCode", stockCode)
                .navigate(this, REQ_FORTUNE_MARKET);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or data-less results are ignored for every request code.
        if (data == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_FORTUNE_COVER:
                // A picked cover is only stored and previewed here; it reaches the page when the
                // cover page's complete button is pressed.
                ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
                if (paths == null || paths.isEmpty()) return;
                mLocalCoverUrl = paths.get(0);
                if (StringUtil.isNotBlank(mLocalCoverUrl)) {
                    ImageUtil.loadImage(mLocalCoverUrl, mCoverImageView);
                }
                mResetCoverView.setVisibility(View.VISIBLE);
                mCoverImageView.setVisibility(View.VISIBLE);
                mDeleteImage.setVisibility(View.VISIBLE);
                break;
            case REQ_FORTUNE_IMAGE:
                ArrayList<String> imagePaths = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
                if (imagePaths != null && !imagePaths.isEmpty()) {
                    // Body images are uploaded with from "2", so the photo size limit applies.
                    handleImage(imagePaths.get(0), "2");
                }
                break;
            case REQ_FORTUNE_STOCK:
                Stock stock = (Stock) data.getSerializableExtra("select_stock");
                if (stock != null) {
                    CFHStock cfhStock = new CFHStock(stock);
                    String code = cfhStock.getStockCode();
                    String name = cfhStock.getStockName();
                    // The stock is sent only when both its code and name are non-blank.
                    if (StringUtil.isNotBlank(code) && StringUtil.isNotBlank(name)) {
                        String json = mCallBack + "('stock'," + JsonUtil2.toJson(cfhStock) + ")";
                        Logger2.debug(TAG, "executeJS:" + json);
                        emH5View.executeJS(json);
                    }
                }
                break;
            case REQ_FORTUNE_AT:
                setAtUser(data);
                break;
            case REQ_FORTUNE_TOPIC:
                setTopic(data);
                break;
            case REQ_FORTUNE_MARKET_STOCK:
                // A stock picked for a chart first passes the page's checkImageKline check, then
                // opens the market editor, whose image is inserted with from "3".
                Stock marketStock = (Stock) data.getSerializableExtra("select_stock");
                if (marketStock != null) {
                    String stockCodeWithMarket = marketStock.getStockCodeWithMarket();
                    if (StringUtil.isNotBlank(stockCodeWithMarket)) {
                        checkLimit("checkImageKline", stockCodeWithMarket);
                    }
                }
                break;
            case REQ_FORTUNE_MARKET:
                String marketPhotoPath = data.getStringExtra("intent_market_photo_path");
                if (StringUtil.isNotBlank(marketPhotoPath)) {
                    handleImage(data.getStringExtra("intent_market_photo_path"), "3");
                }
                break;
            case REQ_REPLY_AUTHORITY:
                setReplyAuthority(data);
                break;
            default:
        }
    }

    private void setReplyAuthority(@NonNull Intent data) {
        // A missing extra reads as 0, and an unchanged value sends nothing; for example, going
        // from 0 to 1 sends ('setReplyAuthority',1).
        int replyAuthority = data.getIntExtra(KEY_INIT_WEB_REPLY_AUTHORITY, 0);
        if (mReplyAuthority == replyAuthority) {
            return;
        }
        mReplyAuthority = replyAuthority;
        String json = mCallBack + "('setReplyAuthority'," + mReplyAuthority + ")";
        Logger2.debug(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }

    private void setAtUser(Intent data) {
        if (data == null) return;
        String userName = data.getStringExtra("AT_USER_NAME");
        String userId = data.getStringExtra("AT_FOLLOW_ID");
        // The mention is sent only when both name and id are non-blank, as {"userNick","userId"}
        // in a 'setUser' call.
        if (StringUtil.isNotBlank(userName) && StringUtil.isNotBlank(userId)) {
            JSONObject object = new JSONObject();
            try {
                object.put("userNick", userName);
                object.put("userId", userId);
                String call = mCallBack + "('setUser'," + object + ")";
                Logger2.debug(TAG, "executeJS:" + call);
                emH5View.executeJS(call);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void handleImage(String imagePath, String from) {

        // Covers (from "1") use mCoverMaxSize and every other source uses mPhotoMaxSize. Nothing
        // is sent when getArticlePhoto returns null or a photo without data.
        if (StringUtil.isBlank(imagePath)) return;
        int limit = mPhotoMaxSize;
        if (TextUtils.equals("1", from)) {
            limit = mCoverMaxSize;
        }
        ArticlePhoto photo = GubaUploadImageUtil.getInstance().getArticlePhoto(imagePath, limit);
        if (photo == null || photo.data == null) return;
        photo.from = from;
        photo.format = "2";
        insertImage(JsonUtil2.toJson(photo));
    }


    @Override
    public void onBackPressed() {
        // While the cover page is open, back closes only that page; otherwise it goes through the
        // page's save handling.
        if (mUploadCoverPage.getVisibility() == View.VISIBLE) {
            hideSendCoverPage();
        } else {
            saveBeforeBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view's lifecycle follows this activity's destroy, resume and pause.
        if (emH5View != null)
            emH5View.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != this.emH5View) {
            emH5View.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != this.emH5View) {
            emH5View.onPause();
        }
    }

    /**
     * Sends {"type": type} to the page with a 3000ms timeout. The picker for that type opens only
     * when the reply is non-blank JSON whose "param" has status 200 and the boolean flag is false.
     * For example, {"param":{"status":200}} for checkUser opens the mention picker, and any other
     * status does nothing. extra is used only by checkImageKline.
     */
    private void checkLimit(final String type, final String extra) {
        if (StringUtil.isBlank(type)) return;
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gubaCFHAttachView.executeJS(mCallBack, object, new BaseJsBridge.ResultCallback() {
            @Override
            public void onReceiveResult(String s, boolean b) {

                if (b || StringUtil.isBlank(s)) {
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(s);
                    JSONObject param = obj.optJSONObject("param");
                    if (param == null) return;
                    if (200 == param.optInt("status")) {
                        if (TextUtils.equals(type, "checkStock")) {
                            startIntentForStock(REQ_FORTUNE_STOCK);
                        } else if (TextUtils.equals(type, "checkUser")) {
                            startIntentForAt();
                        } else if (TextUtils.equals(type, "checkImage")) {
                            startIntentForPhoto(REQ_FORTUNE_IMAGE);
                        } else if (TextUtils.equals(type, "checkImageKline")) {
                            startIntentForMarket(extra);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 3000L);
    }

    private void setFontSize(int fontSize) {
        // The code is sent as a quoted string, so FONT_BIG becomes ('setFontSize','3').
        String json = mCallBack + "('setFontSize','" + fontSize + "')";
        Logger2.debug(TAG, "executeJS:" + json);
        emH5View.executeJS(json);

    }

    private void setItalic(boolean isItalic) {
        // Italic, bold and underline each send '1' for on and '0' for off.
        String json = mCallBack + "('italic','" + (isItalic ? 1 : 0) + "')";
        Logger2.debug(TAG, "executeJS:" + json);
        emH5View.executeJS(json);

    }

    private void setBold(boolean isBold) {
        String json = mCallBack + "('bold','" + (isBold ? 1 : 0) + "')";
        Logger2.debug(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }

    private void setUnderLine(boolean isUnderLine) {
        String json = mCallBack + "('underline','" + (isUnderLine ? 1 : 0) + "')";
        Logger2.debug(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }

    private void insertImage(String image) {

        // The image JSON goes in unquoted, so the page receives an object, not a string.
        String json = mCallBack + "('image'," + image + ")";
        Logger2.debug(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }


    private void setTopic(Intent data) {
        // With no data or a blank id or name, the label falls back to the placeholder and an empty
        // object clears the page's topic.
        String topicId = "";
        String topicName = "";
        if (data != null) {
            topicId = data.getStringExtra(INTENT_TOPIC_ID);
            topicName = data.getStringExtra(INTENT_TOPIC_NAME);
        }

        String json = "";
        if (StringUtil.isNotBlank(topicId) && StringUtil.isNotBlank(topicName)) {

            mTopicText.setText(topicName);
            JSONObject object = new JSONObject();
            try {
                object.put("topicId", topicId);
                object.put("topicName", topicName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            json = mCallBack + "('setTopic'," + object + ")";
        } else {
            mTopicText.setText(getString(R.string.select_column));
            json = mCallBack + "('setTopic',{})";
        }
        Logger2.debug(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }


    private void saveBeforeBack() {
        // Without a callback name the page cannot save, so the screen closes at once.
        if (TextUtils.isEmpty(mCallBack)) {
            finish();
            return;
        }
        // While the loading spinner is up, back only hides it; otherwise the page's own back
        // handling runs.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            hideProgressBar();
        } else {
            gubaCFHAttachView.onBackPressed();
        }
    }


    private void insertPostData() {
        String text = "";
        // Mention and stock markup in the text is turned into the page's HTML form before it is
        // sent.
        if (StringUtil.isNotBlank(mIntentText)) {
            // 处理@人xxx和@股xxx的问题
            CharSequence charSequence = SpannableUtil.handStock4Html(AtUserTextHandler.handAtUser4Html(mIntentText));
            if (charSequence != null) {
                text = charSequence.toString();
            }
        }
        JSONObject object = new JSONObject();
        JSONObject topic = new JSONObject();
        try {
            object.put("text", text);
            Stock stock = new Stock(mIntentStockCode, mIntentStockName);
            // The stock goes in as a JSON string inside the object. A null topic id or name leaves
            // that key out, because JSONObject.put with null removes the key.
            object.put("stock", JsonUtil2.toJson(new CFHStock(stock)));
            topic.put("topicId", mIntentTopicId);
            topic.put("topicName", mIntentTopicName);
            object.put("topic", topic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = mCallBack + "('fromPost'," + object + ")";
        Logger2.debug(TAG, "executeJS:" + json);
        emH5View.executeJS(json);

    }

    /**
     * Set from the intent in getIntentData and cleared after the first injection in initWebInfo.
     */
    private boolean mIsFromPost;

    private void notifyLoginCallBack() {
        // Does nothing until the page has registered a login callback; otherwise it calls that
        // function with {"type":"passport","data": account JSON}.
        if (StringUtil.isBlank(mLoginCallBackName)) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("type", "passport");
            data.put("data", JsonUtil2.toJson(H5Manager.getInstance().getLoginHandler().getAccountInfo()));
        } catch (JSONException e) {
            Logger3.error(e);
        }

        String json = mLoginCallBackName + "(" + data + ")";
        // 不记录用户登录信息
        Logger2.debug(TAG, "executeJS:" + mLoginCallBackName);
        emH5View.executeJS(json);
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }


    /**
     * Switches to the cover title bar, which also blocks showBottomLayout, and hides the editor,
     * the panels and the keyboard. The reset, image and delete views show only when a cover URL
     * exists.
     */
    private void showSendCoverPage() {
        changeTitleBar(TITLE_TYPE1);
        mUploadCoverPage.setVisibility(View.VISIBLE);
        if (StringUtil.isNotBlank(mCoverUrl)) {
            ImageUtil.loadImage(mCoverUrl, mCoverImageView);
        } else {
            mCoverImageView.setImageDrawable(null);
        }
        mResetCoverView.setVisibility(StringUtil.isNotBlank(mCoverUrl) ? View.VISIBLE : View.GONE);
        mCoverImageView.setVisibility(StringUtil.isNotBlank(mCoverUrl) ? View.VISIBLE : View.GONE);
        mDeleteImage.setVisibility(StringUtil.isNotBlank(mCoverUrl) ? View.VISIBLE : View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        if (mFaceViewWrapper.getVisibility() != View.GONE) {
            mFaceViewWrapper.setVisibility(View.GONE);
        }
        if (mMoreView.getVisibility() != View.GONE) {
            mMoreView.setVisibility(View.GONE);

        }
        mInputManager.hideSoftInputFromWindow(mTitleBar.getWindowToken(), 0);
    }

    /**
     * Drops any unsent local cover pick, so reopening the cover page starts from the page's cover.
     */
    private void hideSendCoverPage() {
        changeTitleBar(TITLE_TYPE0);
        mUploadCoverPage.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mLocalCoverUrl = "";
    }

    private void showBottomLayout() {
        //封面编辑的时候不允许重新显示
        if (mType == TITLE_TYPE1) return;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (mFunctionView.getVisibility() != View.VISIBLE) {
            mFunctionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the toolbar and every open pop or panel, clearing the Aa selection along with the font
     * pop.
     */
    private void hideBottomLayout() {
        if (mFunctionView.getVisibility() != View.GONE) {
            mFunctionView.setVisibility(View.GONE);
        }
        if (mFontPopView.getVisibility() != View.GONE) {
            mFontPopView.setVisibility(View.GONE);
            mAaImage.setSelected(false);
        }
        if (mFaceViewWrapper.getVisibility() != View.GONE) {
            mFaceViewWrapper.setVisibility(View.GONE);
        }
        if (mMoreView.getVisibility() != View.GONE) {
            mMoreView.setVisibility(View.GONE);
        }
    }

    private void changeTitleBar(int type) {
        // Records the mode first, because showBottomLayout reads mType.
        mType = type;
        if (mType == TITLE_TYPE0) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar1.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.GONE);
            mTitleBar1.setVisibility(View.VISIBLE);
        }
    }

    //图文发表
    public static final String KEY_INIT_WEB_UNDERLINE = "underline";
    /**
     * Intent extra keys and page action names for the bridge; updateParam, updateChangedState,
     * startIntentForAuthority and setReplyAuthority read or write some of them.
     */
    public static final String KEY_INIT_WEB_BOLD = "bold";
    public static final String KEY_INIT_WEB_IMAGE = "image";
    public static final String KEY_INIT_WEB_STOCK = "stock";
    public static final String KEY_INIT_WEB_TOPIC = "topic";
    public static final String KEY_INIT_WEB_POST_DATA = "fromPost";
    public static final String KEY_INIT_WEB_SET_TOPIC = "setTopic";
    public static final String KEY_INIT_WEB_CB_SET = "cb_set";
    public static final String KEY_INIT_WEB_TOPIC_CATEGORY_ID = "categoryId";
    public static final String KEY_INIT_WEB_TOPIC_ID = "topicId";
    public static final String KEY_INIT_WEB_TOPIC_NAME = "topicName";
    public static final String KEY_INIT_WEB_SET_VISIBLE = "setVisible";
    public static final String KEY_INIT_WEB_SET_FACE = "setFace";
    public static final String KEY_INIT_WEB_RESULT = "result";
    public static final String KEY_INIT_WEB_FONT = "setFontSize";
    public static final String KEY_INIT_WEB_ITALIC = "italic";
    public static final String KEY_INIT_WEB_FONT_SIZE = "fontSize";
    public static final String KEY_INIT_WEB_SET_USER = "setUser";
    public static final String KEY_INIT_WEB_REPLY_AUTHORITY = "replyAuthority";


    public static final String KEY_INIT_WEB_VISIBLE = "visible";
    public static final String KEY_WEB_ENTER_DRAFT = "enterDraft";// 入草稿箱
    public static final String KEY_WEB_SET_REPLY_AUTHORITY = "setReplyAuthority";
    public static final String KEY_WEB_ENTER_PREVIEW = "enterPreview";// 点击预览
    public static final String KEY_INIT_WEB_PHOTO_MAX_SIZE = "photoMaxSize";
    public static final String KEY_INIT_WEB_COVER_MAX_SIZE = "coverMaxSize";
    /**
     * Extra that marks the screen as opened from a post, so that its text, stock and topic are
     * injected once.
     */
    public static final String IS_FROM_POST = "is_from_post";

    /**
     * Starting-intent keys read by getIntentData; setTopic reads the topic keys from the picker's
     * result, and INTENT_POST_RESULT carries the full result in the success intent.
     */
    public static final String INTENT_STOCK_CODE = "intent_stock_code";
    public static final String INTENT_STOCK_NAME = "intent_stock_name";
    public static final String INTENT_TOPIC_ID = "intent_topic_id";
    public static final String INTENT_TOPIC_NAME = "intent_topic_name";
    public static final String INTENT_TEXT = "intent_text";
    public static final String INTENT_WEB_URL = "intent_web_url";
    public static final String INTENT_POST_RESULT = "intent_post_result";

}
