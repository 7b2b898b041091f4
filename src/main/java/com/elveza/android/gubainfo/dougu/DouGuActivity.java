/*
 * Hosts a web-page post editor for stock discussions and surrounds it with native chrome: two
 * title bars, a formatting and emoji toolbar, a cover-image page, and pickers for photos, stocks,
 * users and chart images. The page drives the screen through the DouGuAttachView callbacks, which
 * carry init parameters, format state, caret position, titles, the cover and the finished post.
 * Native actions go back as JavaScript calls of the form callback('command', argument), where
 * callback is the function name the page supplies in mCallBack. Pickers are started for a result
 * and routed by request code in onActivityResult, and each result becomes a command for the page.
 * The in-post photo, @-user and inline-stock pickers and the chart editor open only after the page
 * answers a check request with status 200. Login state reaches the page through
 * notifyLoginCallBack, called either from the login route callback or from a static handler that
 * holds the activity weakly.
 */
package com.elveza.android.gubainfo.dougu;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.elveza.android.gubainfo.activity.AddStockActivity;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.activity.SelectPhotoActivity;
import com.elveza.android.gubainfo.h5.CFHEmH5WebView;
import com.elveza.android.gubainfo.h5.CFHStock;
import com.elveza.android.gubainfo.manager.GubaUserStateManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.ArticlePhoto;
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
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.DouGuConfig;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

public class DouGuActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DouGuActivity";
    /**
     * These keys serve two purposes: extra names read from the Intents the page bridge hands to
     * updateParam and updateChangedState, and command names passed as the first argument of
     * mCallBack, as in cb('setFontSize','2').
     */
    public static final String KEY_INIT_WEB_COVER_MAX_SIZE = "coverMaxSize";
    public static final String KEY_INIT_WEB_PHOTO_MAX_SIZE = "photoMaxSize";
    public static final String KEY_INIT_WEB_STOCK = "stock";
    public static final String KEY_INIT_WEB_FONT = "setFontSize";
    public static final String KEY_INIT_WEB_FONT_SIZE = "fontSize";
    public static final String KEY_INIT_WEB_CB_SET = "cb_set";
    public static final String KEY_INIT_WEB_RESULT = "result";
    public static final String KEY_INIT_WEB_IMAGE = "image";
    public static final String KEY_INIT_WEB_SET_USER = "setUser";
    public static final String KEY_INIT_WEB_SET_FACE = "setFace";
    public static final String KEY_INIT_WEB_SET_DOUGU_STOCK = "setDouGuStock";
    public static final String KEY_INIT_WEB_SET_STOCK_VIEWS = "setStockViews";
    public static final String KEY_INIT_WEB_ITALIC = "italic";
    public static final String KEY_INIT_WEB_BOLD = "bold";
    public static final String KEY_INIT_WEB_UNDERLINE = "underline";

    public static final String KEY_INIT_WEB_DOUGU_STOCK = "douGuStock";
    public static final String KEY_INIT_WEB_DOUGU_STOCK_NAME = "stockName";
    public static final String KEY_INIT_WEB_DOUGU_STOCK_CODE = "stockCode";
    public static final String KEY_INIT_WEB_STOCK_VIEWS = "stockViews";

    /**
     * Extra under which triggerPageAction puts the whole GubaInfoResult in the local success
     * broadcast.
     */
    public static final String INTENT_POST_RESULT = "intent_post_result";

    /**
     * Command sent to the page by enterDraft; handling the draft list is left entirely to the
     * page.
     */
    public static final String KEY_WEB_ENTER_DRAFT = "enterDraft";

    private View mTitleBar, mTitleBar1;
    private TextView mTitleText, mTitle2Text, mPublishText;
    private TouchScrollView mScrollView;
    private CFHEmH5WebView emH5View;
    private ImageView mInputKeyBoard, mAaImage, mPhotoImage, mDollarImage, mMarketImage,
            mSmileImage;
    private SquareImageView mCoverImageView;
    private LinearLayout mUploadCoverPage;
    private FrameLayout mCoverLayout;
    private TextView mResetCoverView;
    private View mBottomLayout, mDeleteImage, mFunctionView, mMoreView;
    private FaceViewWrapper mFaceViewWrapper;

    /**
     * Font popup and its controls; their selected state mirrors isClickBold, isClickUnderLine,
     * isClickItalic and mFont through updateFontSetting.
     */
    private View mFontPopView, mBoldImage, mUnderImage, mItalicImage, mSmallFontImage, mNormalFontText, mBigFontImage;
    //当前字体 选择
    private boolean isClickBold, isClickUnderLine, isClickItalic;
    /**
     * Current size level pushed by the page: 1 small, 2 normal, 3 big. Any other value is shown as
     * normal by updateFontSetting.
     */
    private int mFont = FONT_NORMAL;
    private static final int FONT_SMALL = 1;
    private static final int FONT_NORMAL = 2;
    private static final int FONT_BIG = 3;
    private InputMethodManager mInputManager;//软键盘管理类

    /**
     * Passed to openLoginDialog by the login-gated buttons, so a successful login is reported to
     * the page right away. Nothing is sent if the activity is already finishing.
     */
    private RouteCallback loginCallBack = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            if (isFinishing()) return;
            notifyLoginCallBack();
        }
    };
    private TextView mCountText;
    private TextView mStockTextView;
    private ImageView mStockViewsImageView;
    private RelativeLayout mProgressBar;

    /**
     * Cover address known to the page, set through setCover and cleared by deleteCover. It is what
     * showSendCoverPage previews.
     */
    private String mCoverUrl;
    /**
     * Local path of a cover picked but not yet confirmed. It is uploaded only when the confirm
     * button is pressed, and hideSendCoverPage resets it to "", so leaving the cover page any
     * other way discards it.
     */
    private String mLocalCoverUrl;
    //加载地址
    private String CFH_INIT_LOAD_URL;
    //初始化
    private String mCallBack, mLoginCallBackName;
    /**
     * Last focus position reported by the page. Value 1 hides the function bar and makes getRange
     * skip auto-scrolling.
     */
    private int mPosition;
    private String mStockCode, mStockName;
    private int mStockViews;

    /**
     * Which title bar is showing (TITLE_TYPE0 editor, TITLE_TYPE1 cover page). showBottomLayout
     * checks it so the toolbar is not brought back over the cover page.
     */
    private int mType;

    /**
     * The request codes must stay distinct, because onActivityResult routes each result by this
     * value alone.
     */
    private static final int REQ_FORTUNE_COVER = 256; //发帖子的时候选择封面
    private static final int REQ_FORTUNE_IMAGE = 257; //发帖中插入图片
    private static final int REQ_FORTUNE_STOCK = 258; //发帖中选择股票
    private static final int REQ_FORTUNE_AT = 263;//发帖的时候选择AT 好友
    private static final int REQ_DOUGU_STOCK = 265;//股票斗谷帖子选择的股票
    private static final int REQ_FORTUNE_MARKET_STOCK = 260;
    private static final int REQ_FORTUNE_MARKET = 261;

    /**
     * Size limits handed to GubaUploadImageUtil.getArticlePhoto: cover images use mCoverMaxSize,
     * all other images use mPhotoMaxSize. The page can override both, but values outside 1..300
     * fall back to the defaults below.
     */
    private int mPhotoMaxSize = 50;
    private int mCoverMaxSize = 20;
    private InputMethodManager mInputMethodManager;

    /**
     * Static so the static RefreshUserStateHandler can reach the current screen without keeping it
     * alive. Each new instance overwrites it in initView.
     */
    private static WeakReference<DouGuActivity> mActivityWeakReference;

    private static final int COVER_MAX_SIZE = 20;
    private static final int PHOTO_MAX_SIZE = 50;

    private static final int TITLE_TYPE0 = 0;
    private static final int TITLE_TYPE1 = 1;

    /**
     * Two skin drawables for the stance icon. Index 0 stands for value 0 and index 1 for any other
     * value; the id shown is also stored as the view's tag, so setStockViews() can read the
     * current value back.
     */
    private int[] mResids = {SkinColors.getSkinId(R.drawable.gb_ic_kanduo), SkinColors.getSkinId(
            R.drawable.gb_ic_kankong)};

    /**
     * Inflation is wrapped because the layout contains a WebView. If it fails, a toast is shown
     * and the activity finishes before any view lookup can throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_guba_dougu);
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show(R.string.webivew_nofound_error_tip);
            finish();
            return;
        }
        CFH_INIT_LOAD_URL = DouGuConfig.getPublishDouguUrl();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        initWebView();

        // While logged out, a handler is registered so a later login both notifies the page and
        // re-checks the user state for the dollar button.
        if (!isLogin()) {
            GubaUserStateManager.getInstance().setRefreshHandler(new RefreshUserStateHandler());
        }
        String authLev = GubaUserStateManager.getInstance().getUserState();
        // The stock-insert (dollar) button appears only for a logged-in user whose state is
        // neither "10" nor "20"; RefreshUserStateHandler repeats the same check after login.
        if (isLogin() && !TextUtils.equals("10", authLev) && !TextUtils.equals("20", authLev)) {
            mDollarImage.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // Set before the views are bound, so RefreshUserStateHandler can find this instance even
        // if a message arrives during setup.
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
        emH5View.initBgColor(SkinManager.getSkin().getId(R.color.em_skin_color_6_3), getResources()
                .getColor(R.color.em_h5_text_error));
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
        // Sizes the cover frame to full screen width minus 12dp on each side, at a 3:2 ratio.
        // Example: a 1080px screen at density 3 gives 1080 - 72 = 1008px wide and 1008 * 2 / 3 =
        // 672px high.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCoverLayout.getLayoutParams();
        layoutParams.width = DeviceUtils.measureScreenWidth(this) - ScreenUtils.dpToPx(12.0F) * 2;
        layoutParams.height = layoutParams.width * 2 / 3;
        mCoverLayout.setLayoutParams(layoutParams);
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
        // The progress overlay stays up until simpleWebCallBack.onPageFinished. saveBeforeBack
        // hides it instead of leaving while it is visible.
        showProgressBar();
        ((WatchKeyboardLayout) findViewById(R.id.rl_root)).setOnKeyboardChangeListener(new WatchKeyboardLayout
                .OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean show) {

                // On each keyboard show or hide, the page is asked for the caret range. Its answer
                // comes back through getRange(offset, height), which scrolls the caret into view.
                String json = mCallBack + "('getRange')";
                Logger2.log(TAG, "executeJS:" + json);
                emH5View.executeJS(json);
            }
        });

        mStockTextView = (TextView) findViewById(R.id.textView_stock);
        mStockTextView.setOnClickListener(this);
        mStockViewsImageView = (ImageView) findViewById(R.id.stock_views);
        mStockViewsImageView.setOnClickListener(this);

        mCountText = (TextView) findViewById(R.id.text_count);
        mFaceViewWrapper = (FaceViewWrapper) findViewById(R.id.face_view_layout);
        mMoreView = findViewById(R.id.ui_more);
        mMoreView.findViewById(R.id.text_cover).setOnClickListener(this);
        mMoreView.findViewById(R.id.text_draft).setOnClickListener(this);
        // A scroll gesture on the editor closes the emoji and more panels (after 100ms, which also
        // restores resize mode) and the font popup, and clears the matching toolbar buttons'
        // selected states.
        mScrollView.setOnInterceptListener(new TouchScrollView.OnInterceptListener() {
            @Override
            public void onIntercept() {
                //当滑动事件回调时，根据状态判断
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
        mBoldImage = mFontPopView.findViewById(R.id.image_bold);
        // Bold, underline and italic each toggle their own selected state and send the new state
        // to the page as '1' or '0'.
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
        // The three size buttons act as a radio group only when a button becomes selected: it
        // sends its level and clears the other two. Tapping the already-selected size just
        // unselects it and sends nothing.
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
        // Shows the default state (all styles off, normal size) until the page pushes its real
        // state through updateChangedState.
        updateFontSetting();
    }

    private void initWebView() {
        // The attach view is the page's bridge into this screen. The page URL comes from
        // DouGuConfig in onCreate and must be set before this runs.
        emH5View.initEmH5View(gubaDouGuAttachView, null);
        emH5View.setWebCallBack(simpleWebCallBack);
        emH5View.loadUrl(CFH_INIT_LOAD_URL);
    }

    /**
     * 更新输入字数提示文本框
     */
    private void setCountTip(String tip) {
        mCountText.setText(tip);
    }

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

    /**
     * Runs from updateParam once the page has sent its init parameters. It focuses the WebView,
     * shows the toolbar, fills the linked-stock label and stance icon, and raises the keyboard.
     */
    private void initWebInfo() {
        WebView webView = gubaDouGuAttachView.getWebview();
        if (webView != null) {
            webView.requestFocus();
        }
        mBottomLayout.setVisibility(View.VISIBLE);
        if (StringUtil.isNotBlank(mStockCode) && StringUtil.isNotBlank(mStockName)) {
            mStockTextView.setText(mStockName);
            mStockViewsImageView.setVisibility(View.VISIBLE);
        } else {
            // With no linked stock, a prompt is shown in which the span from index 7 to 11 (the
            // last four characters, in parentheses) is tinted with the skin highlight color.
            SpannableString stockSpan = new SpannableString("请选择关联股票(必选)");
            stockSpan.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_21)), 7, 11,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mStockTextView.setText(stockSpan);
            mStockViewsImageView.setVisibility(View.GONE);
        }
        setStockViews(mStockViews);
        showKeyBoard();
    }

    @Override
    public void onClick(View view) {
        // Throttles the tapped view for 500ms so a double tap cannot start two pickers or two page
        // commands.
        ViewClickUtil.preventRepeatedClick(view, 500);
        int id = view.getId();
        if (R.id.back1 == id) {
            hideSendCoverPage();
        } else if (R.id.text_complete1 == id) {
            // Confirming the cover page uploads the locally picked file as a cover (from "1").
            // With no new pick, it only closes the page.
            if (StringUtil.isNotBlank(mLocalCoverUrl)) {
                handleImage(mLocalCoverUrl, "1");
            }
            hideSendCoverPage();
        } else if (R.id.image_aa == id) {
            Tracking.newEvent("fwz.zt", view).send();
            toggleFontPop();
        } else if (R.id.image_photo == id) {
            Tracking.newEvent("fwz.tp", view).send();
            if (isLogin()) {
                // checkLimit asks the page first; the photo picker opens only if the page answers
                // with status 200.
                checkLimit("checkImage", "");
            } else {
                openLoginDialog(loginCallBack);
            }
        } else if (R.id.image_dollar == id) {
            Tracking.newEvent("fwz.xgp", view).send();
            // Unlike its neighbours this branch has no login check. The button is made visible
            // only in the logged-in paths of onCreate and RefreshUserStateHandler.
            checkLimit("checkStock", "");
        } else if (R.id.image_market == id) {
            Tracking.newEvent("fwz.hqt", view).send();
            if (isLogin()) {
                // The chart flow starts with a plain stock picker. Its result goes through
                // checkLimit("checkImageKline") before the chart editor opens.
                startIntentForStock(REQ_FORTUNE_MARKET_STOCK, false);
            } else {
                openLoginDialog(loginCallBack);
            }
        } else if (R.id.text_cover == id) {
            Tracking.newEvent("fwz.fm", view).send();
            if (isLogin()) {
                showSendCoverPage();
            } else {
                openLoginDialog(loginCallBack);
            }
        } else if (R.id.btn_input_board == id) {
            // Returns to plain text entry: closes the keyboard and both panels, then restores
            // ADJUST_RESIZE, which the panels had switched to ADJUST_NOTHING.
            hideKeyBoard();
            if (mFaceViewWrapper.getVisibility() != View.GONE) {
                mFaceViewWrapper.setVisibility(View.GONE);
            }
            if (mMoreView.getVisibility() != View.GONE) {
                mMoreView.setVisibility(View.GONE);
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        } else if (R.id.ll_select_cover == id) {
            startIntentForPhoto(REQ_FORTUNE_COVER);
        } else if (R.id.reset_cover == id) {
            startIntentForPhoto(REQ_FORTUNE_COVER);
        } else if (R.id.back == id) {
            saveBeforeBack();
        } else if (R.id.image_at == id) {
            Tracking.newEvent("fwz.at", view).send();
            if (isLogin()) {
                checkLimit("checkUser", "");
            } else {
                openLoginDialog(loginCallBack);
            }
        } else if (R.id.image_smile == id) {
            Tracking.newEvent("fwz.bq", view).send();
            showFaceView();
        } else if (R.id.image_more == id) {
            Tracking.newEvent("fwz.tz", view).send();
            showMoreView();
        } else if (R.id.image_delete == id) {
            deleteCover();
        } else if (R.id.textView_stock == id) {
            // Picker for the post's linked stock; true restricts it through the intent_only_hs
            // extra, and the result is handled by setDouGuStock.
            startIntentForStock(REQ_DOUGU_STOCK, true);
        } else if (R.id.stock_views == id) {
            // Flips the stance between the two icons and tells the page the new value.
            setStockViews();
        } else if (R.id.text_draft == id) {
            enterDraft();
        }
    }

    private void enterDraft() {
        if (isLogin()) {
            String json = mCallBack + "('" + KEY_WEB_ENTER_DRAFT + "')";
            emH5View.executeJS(json);
            Logger2.log(TAG, "executeJS:" + json);
        } else {
            openLoginDialog(loginCallBack);
        }
    }

    /**
     * With no pending local pick, deleting removes the cover the page already holds: mCoverUrl is
     * cleared and an image command with from "1" and no data is sent. With a pending pick, only
     * the preview is cleared, and hideSendCoverPage then drops the path.
     */
    private void deleteCover() {
        if (StringUtil.isBlank(mLocalCoverUrl)) {
            mCoverUrl = "";
            ArticlePhoto articlePhoto = new ArticlePhoto();
            articlePhoto.from = "1";
            insertImage(JsonUtil2.toJson(articlePhoto));
        }
        mCoverImageView.setImageDrawable(null);
        hideSendCoverPage();
    }

    private void startIntentForAt() {
        Intent intent = new Intent(this, GubaInfoSearchAtFollowActivity.class);
        startActivityForResult(intent, REQ_FORTUNE_AT);
    }

    /**
     * The more panel takes the keyboard's space: it is given the height FaceViewWrapper records
     * for the keyboard, and ADJUST_NOTHING keeps the window from resizing when the keyboard hides.
     * A second tap goes back to the keyboard.
     */
    private void showMoreView() {
        boolean isVisible = mMoreView.getVisibility() == View.VISIBLE;
        if (!isVisible) {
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
     * 显示表情输入框
     */
    private void showFaceView() {
        // The smile button's selected state tracks whether the emoji panel is open. Tapping it
        // while selected returns to the keyboard; otherwise the panel opens, the more panel closes
        // and the keyboard hides.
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
     * After the keyboard is toggled, the panels stay for 200ms before hideExtensionView removes
     * them and restores resize mode, so the panel space is not freed before the keyboard takes it.
     */
    private void showKeyBoard() {
        if (mInputMethodManager != null) {
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        hideExtensionView(200L);
    }

    private void hideKeyBoard() {
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(mSmileImage.getWindowToken(), 0);
        }
    }

    /**
     * Delayed through a view post, so it runs on the UI thread after the given time. It always
     * ends by putting the window back to ADJUST_RESIZE.
     */
    private void hideExtensionView(long time) {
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
        }, time);
    }

    /**
     * Opening the popup places it 50dp left of the Aa button. Example: button x of 300px at
     * density 3 gives a left margin of 300 - 150 = 150px.
     */
    private void toggleFontPop() {
        boolean selected = mAaImage.isSelected();
        mAaImage.setSelected(!selected);
        if (!selected) {
            ViewGroup.LayoutParams layoutParams = mFontPopView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = (int) (mAaImage.getX() - ScreenUtils
                        .dpToPx(50.0F));
                mFontPopView.setLayoutParams(layoutParams);
            }
            mFontPopView.setVisibility(View.VISIBLE);
        } else {
            mFontPopView.setVisibility(View.GONE);
        }
    }

    private void startIntentForPhoto(int requestCode) {
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        // Only one photo is picked; the result handlers read just the first path of the returned
        // list.
        intent.putExtra("MAX_SELECT_COUNT", 1);
        startActivityForResult(intent, requestCode);
    }

    private void startIntentForStock(int requestCode, boolean is) {
        Intent intent = new Intent(this, AddStockActivity.class);
        if (is) {
            intent.putExtra("intent_only_hs", true);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the routed chart editor for the chosen stock. It returns an image file path under
     * intent_market_photo_path, which is uploaded with from "3".
     */
    private void startIntentForMarket(String stockCode) {
        Router.newBuilder("market", "marketEdit")
                .withString("stockCode", stockCode).startForResult(this, REQ_FORTUNE_MARKET);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored even when it is RESULT_OK, and cancelled results are
        // ignored too.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Stock stock = null;
            switch (requestCode) {
                case REQ_FORTUNE_AT:
                    setAtUser(data);
                    break;
                case REQ_FORTUNE_COVER:
                    // A cover pick only previews the local file and records its path; the upload
                    // waits for the confirm button on the cover page.
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
                    if (photos == null || photos.isEmpty()) {
                        return;
                    }
                    // 选择的到时候直接更新到位置
                    mLocalCoverUrl = photos.get(0);
                    if (StringUtil.isNotBlank(mLocalCoverUrl)) {
                        ImageUtil.loadImage(mLocalCoverUrl, mCoverImageView);
                    }
                    mResetCoverView.setVisibility(View.VISIBLE);
                    mCoverImageView.setVisibility(View.VISIBLE);
                    mDeleteImage.setVisibility(View.VISIBLE);
                    break;
                case REQ_FORTUNE_IMAGE:
                    photos = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
                    if (photos == null || photos.isEmpty()) {
                        return;
                    }
                    // In-post photos upload at once as from "2" using mPhotoMaxSize.
                    handleImage(photos.get(0), "2");
                    break;
                case REQ_FORTUNE_STOCK:
                    stock = (Stock) data.getSerializableExtra("select_stock");
                    if (stock != null) {
                        CFHStock cfhStock = new CFHStock(stock);
                        String stockCode = cfhStock.getStockCode();
                        String stockName = cfhStock.getStockName();
                        if (StringUtil.isNotBlank(stockCode) && StringUtil.isNotBlank(stockName)) {
                            // Inserts a stock mention inline. It is sent only when both code and
                            // name are non-blank, with the CFHStock JSON as the argument.
                            String json = mCallBack + "('" + KEY_INIT_WEB_STOCK + "'," + JsonUtil2.toJson(cfhStock) + ")";
                            Logger2.log(TAG, "executeJS:" + json);
                            emH5View.executeJS(json);
                        }
                    }
                    break;
                case REQ_FORTUNE_MARKET_STOCK:
                    stock = (Stock) data.getSerializableExtra("select_stock");
                    if (stock != null) {
                        String stockCode = stock.getStockCodeWithMarket();
                        if (StringUtil.isNotBlank(stockCode)) {
                            checkLimit("checkImageKline", stockCode);
                        }
                    }
                    break;
                case REQ_FORTUNE_MARKET:
                    if (StringUtil.isNotBlank(data.getStringExtra("intent_market_photo_path"))) {
                        handleImage(data.getStringExtra("intent_market_photo_path"), "3");
                    }
                    break;
                case REQ_DOUGU_STOCK:
                    setDouGuStock(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds {"userNick","userId"} from the @-picker result and sends it as setUser. Nothing is
     * sent unless both fields are non-blank.
     */
    private void setAtUser(Intent data) {
        if (data == null) return;
        String nick = data.getStringExtra("AT_USER_NAME");
        String id = data.getStringExtra("AT_FOLLOW_ID");
        if (StringUtil.isNotBlank(nick) && StringUtil.isNotBlank(id)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userNick", nick);
                jsonObject.put("userId", id);
                String json = mCallBack + "('" + KEY_INIT_WEB_SET_USER + "'," + jsonObject + ")";
                Logger2.log(TAG, "executeJS:" + json);
                emH5View.executeJS(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a file into an ArticlePhoto and sends it as an image command. from "1" selects the
     * cover limit, and any other value selects the photo limit. A null photo or null data sends
     * nothing. format is always set to "2".
     */
    private void handleImage(String path, String from) {
        if (StringUtil.isBlank(path)) {
            return;
        }
        int maxSize = TextUtils.equals("1", from) ? mCoverMaxSize : mPhotoMaxSize;
        ArticlePhoto articlePhoto = GubaUploadImageUtil.getInstance().getArticlePhoto(path, maxSize);
        if (articlePhoto != null && articlePhoto.data != null) {
            articlePhoto.from = from;
            articlePhoto.format = "2";
            insertImage(JsonUtil2.toJson(articlePhoto));
        }
    }

    /**
     * Reads the current value back from the tag: if the tag is mResids[0] (value 0) the new value
     * is 1; a null tag or mResids[1] gives 0. The icon updates first, then the page gets
     * setStockViews with the number.
     */
    private void setStockViews() {
        Object tag = mStockViewsImageView.getTag();
        int view = 0;
        if (tag != null && (int) tag == mResids[0]) {
            view = 1;
        }
        setStockViews(view);
        String json = mCallBack + "('" + KEY_INIT_WEB_SET_STOCK_VIEWS + "'," + view + ")";
        Logger2.log(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }

    private void setStockViews(int view) {
        // Only 0 maps to the first icon; every other value, including negative ones, maps to the
        // second.
        if (view == 0) {
            mStockViewsImageView.setImageResource(mResids[0]);
            mStockViewsImageView.setTag(mResids[0]);
        } else {
            mStockViewsImageView.setImageResource(mResids[1]);
            mStockViewsImageView.setTag(mResids[1]);
        }
    }

    /**
     * Updates the linked-stock label and sends setDouGuStock. If the picked stock lacks a code or
     * name, only the stance icon is hidden and the label keeps its previous text.
     */
    private void setDouGuStock(Intent data) {
        if (data == null) return;
        Stock stock = (Stock) data.getSerializableExtra("select_stock");
        if (stock != null) {
            CFHStock cfhStock = new CFHStock(stock);
            String stockCode = cfhStock.getStockCode();
            String stockName = cfhStock.getStockName();
            if (StringUtil.isNotBlank(stockCode) && StringUtil.isNotBlank(stockName)) {
                mStockTextView.setText(stockName);
                mStockViewsImageView.setVisibility(View.VISIBLE);
                String json = mCallBack + "('" + KEY_INIT_WEB_SET_DOUGU_STOCK + "'," + JsonUtil2.toJson(cfhStock) + ")";
                Logger2.log(TAG, "executeJS:" + json);
                emH5View.executeJS(json);
            } else {
                mStockViewsImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first closes the cover page if it is open; otherwise saveBeforeBack decides
        // between finishing, dismissing the progress overlay, or letting the page handle back.
        if (mUploadCoverPage.getVisibility() == View.VISIBLE) {
            hideSendCoverPage();
        } else {
            saveBeforeBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != emH5View) {
            emH5View.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != emH5View) {
            emH5View.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != emH5View) {
            emH5View.onPause();
        }
    }

    /**
     * Sends {"type": type} to the page's callback through the bridge with a 3000ms timeout. When
     * the reply's param.status is 200, it starts the picker that matches the type. A blank reply,
     * one marked as a destroyed callback, or unparseable JSON starts nothing. stockCode is used
     * only for checkImageKline.
     */
    private void checkLimit(final String type, final String stockCode) {
        if (StringUtil.isBlank(type)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gubaDouGuAttachView.executeJS(mCallBack, jsonObject, new BaseJsBridge.ResultCallback() {
            @Override
            public void onReceiveResult(String result, boolean callBackDestroy) {
                if (!callBackDestroy && StringUtil.isNotBlank(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject param = jsonObject.optJSONObject("param");
                        if (param != null && param.optInt("status") == 200) {
                            if (TextUtils.equals(type, "checkStock")) {
                                startIntentForStock(REQ_FORTUNE_STOCK, false);
                            } else if (TextUtils.equals(type, "checkUser")) {
                                startIntentForAt();
                            } else if (TextUtils.equals(type, "checkImage")) {
                                startIntentForPhoto(REQ_FORTUNE_IMAGE);
                            } else if (TextUtils.equals(type, "checkImageKline")) {
                                startIntentForMarket(stockCode);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, 3000L);
    }

    /**
     * The size level is passed as a quoted string, for example cb('setFontSize','3') for the big
     * size.
     */
    private void setFontSize(int fontSize) {
        String json = mCallBack + "('" + KEY_INIT_WEB_FONT + "','" + fontSize
                + "')";
        Logger2.log(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }

    /**
     * js中的italic bold underline参数以字符串'1'/'0'传递
     */
    private void setItalic(boolean isClickItalic) {
        String json = mCallBack + "('" + KEY_INIT_WEB_ITALIC + "','" + (isClickItalic ? 1 : 0) + "')";
        Logger2.log(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }

    private void setBold(boolean isClickBold) {
        String json = mCallBack + "('" + KEY_INIT_WEB_BOLD + "','" + (isClickBold ? 1 : 0) + "')";
        Logger2.log(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }

    private void setUnderLine(boolean isClickUnderLine) {
        String json = mCallBack + "('" + KEY_INIT_WEB_UNDERLINE + "','" + (isClickUnderLine ? 1 : 0) + "')";
        Logger2.log(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }

    /**
     * The argument is spliced in unquoted, so it must already be a JSON object literal such as the
     * ArticlePhoto JSON built by handleImage or deleteCover.
     */
    private void insertImage(String base64) {
        String json = mCallBack + "('" + KEY_INIT_WEB_IMAGE + "'," + base64 + ")";
        Logger2.log(TAG, "executeJS:" + json);
        emH5View.executeJS(json);
    }

    /**
     * An empty mCallBack means the page never sent init parameters, so the screen just closes.
     * While the progress overlay is up, back only hides it. Otherwise the page's own back handling
     * takes over, including any save-draft step it performs.
     */
    private void saveBeforeBack() {
        if (TextUtils.isEmpty(mCallBack)) {
            finish();
        } else if (mProgressBar.getVisibility() == View.VISIBLE) {
            hideProgressBar();
        } else {
            gubaDouGuAttachView.onBackPressed();
        }
    }

    private OnItemFaceClickListener faceClickListener = new OnItemFaceClickListener() {
        @Override
        public void onItemClick(View view, Bitmap bitmap, String name, FaceView.FaceType type) {
            // Only NORMAL faces are forwarded, as {"emojiMeaning": name} with the setFace command.
            // Other face types are ignored here.
            if (FaceView.FaceType.NORMAL.equals(type)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("emojiMeaning", name);
                    String json = mCallBack + "('" + KEY_INIT_WEB_SET_FACE + "'," + jsonObject + ")";
                    Logger2.log(TAG, "executeJS:" + json);
                    emH5View.executeJS(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Does nothing until the page has registered its login function. The payload is
     * {"type":"passport","data":...}, where data holds the account info already serialized to a
     * JSON string, so the page receives it as a string field.
     */
    private void notifyLoginCallBack() {
        if (StringUtil.isBlank(mLoginCallBackName)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "passport");
            jsonObject.put("data", JsonUtil2.toJson(H5Manager.getInstance().getLoginHandler().getAccountInfo()));
        } catch (JSONException e) {
            Logger3.logException(e);
        }
        String json = mLoginCallBackName + "(" + jsonObject + ")";
        // 不记录登录凭证内容
        Logger2.log(TAG, "executeJS:" + mLoginCallBackName);
        emH5View.executeJS(json);
    }

    private PromptReplacingWebClient simpleWebCallBack = new PromptReplacingWebClient() {
        @Override
        public boolean onProgressChanged(WebView view, int newProgress) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Load completion removes the overlay and forces the editor title bar, which also
            // resets mType to TITLE_TYPE0.
            super.onPageFinished(view, url);
            hideProgressBar();
            changeTitleBar(TITLE_TYPE0);
        }
    };

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Swaps the editor for the cover page. The preview shows mCoverUrl, the cover the page already
     * holds; the reset and delete controls show only when that URL is non-blank. The editor,
     * toolbar, panels and keyboard are hidden.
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
     * Restores the editor. Clearing mLocalCoverUrl here is why an unconfirmed local pick is lost
     * on back or delete.
     */
    private void hideSendCoverPage() {
        changeTitleBar(TITLE_TYPE0);
        mUploadCoverPage.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mLocalCoverUrl = "";
    }

    /**
     * Skipped while the cover page title bar is active, so a focus report from the page cannot
     * bring the toolbar back over the cover page.
     */
    private void showBottomLayout() {
        if (mType == TITLE_TYPE1) {
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (mFunctionView.getVisibility() != View.VISIBLE) {
            mFunctionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the page reports focus position 1: hides the function bar along with the font
     * popup and both panels, and clears the Aa selection.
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
        mType = type;
        if (type == TITLE_TYPE0) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar1.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.GONE);
            mTitleBar1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives every callback from the page bridge and applies it to native views or state. rect
     * is reused by getRange to avoid allocating on each caret report.
     */
    private DouGuAttachView gubaDouGuAttachView = new DouGuAttachView() {
        Rect rect = new Rect();

        @Override
        public Activity getRootActivity() {
            return DouGuActivity.this;
        }

        @Override
        public void updateParam(Intent intent) {
            // Out-of-range limits fall back to the defaults. Example: 0 or 500 gives 50 for photos
            // and 20 for covers, while 120 is kept.
            mPhotoMaxSize = intent.getIntExtra(KEY_INIT_WEB_PHOTO_MAX_SIZE, PHOTO_MAX_SIZE);
            mCoverMaxSize = intent.getIntExtra(KEY_INIT_WEB_COVER_MAX_SIZE, COVER_MAX_SIZE);
            if (mPhotoMaxSize <= 0 || mPhotoMaxSize > 300) {
                mPhotoMaxSize = PHOTO_MAX_SIZE;
            }
            if (mCoverMaxSize <= 0 || mCoverMaxSize > 300) {
                mCoverMaxSize = COVER_MAX_SIZE;
            }
            // The callback name must be stored before initWebInfo runs, because every later
            // native-to-page command is built on it.
            mCallBack = intent.getStringExtra(KEY_INIT_WEB_CB_SET);
            mStockCode = intent.getStringExtra(KEY_INIT_WEB_DOUGU_STOCK_CODE);
            mStockName = intent.getStringExtra(KEY_INIT_WEB_DOUGU_STOCK_NAME);
            mStockViews = intent.getIntExtra(KEY_INIT_WEB_STOCK_VIEWS, 0);
            initWebInfo();
        }

        @Override
        public void updateChangedState(Intent intent) {
            // Each style flag counts as on only when the extra equals 1. A missing font size falls
            // back to normal. The popup is then refreshed to match.
            isClickBold = intent.getIntExtra(KEY_INIT_WEB_BOLD, 0) == 1;
            isClickUnderLine = intent.getIntExtra(KEY_INIT_WEB_UNDERLINE, 0) == 1;
            isClickItalic = intent.getIntExtra(KEY_INIT_WEB_ITALIC, 0) == 1;
            mFont = intent.getIntExtra(KEY_INIT_WEB_FONT_SIZE, FONT_NORMAL);
            updateFontSetting();
        }

        @Override
        public void getRange(final int offset, final int height) {
            // No auto-scroll while focus is in position 1, where the function bar is hidden.
            if (mPosition == 1) {
                return;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Converts the caret height from dp to px and estimates its on-screen y: the
                    // caret offset minus the current scroll, plus the status bar and a 45dp title
                    // bar. Example at density 2: height 600 gives 1200; with scrollY 0 and a 50px
                    // status bar, the position is 1200 + 50 + 90 = 1340. Against a visible rect
                    // from 140 to 1100 it lies below, so the view scrolls to 1200 - 960 = 240.
                    int scrollY = ScreenUtils.dpToPx((float) height);

                    mScrollView.getGlobalVisibleRect(rect);
                    int visiblePos = scrollY - mScrollView.getScrollY() + StatusBarUtil.getStatusBarHeight(DouGuActivity
                            .this) + ScreenUtils.dpToPx(45.0F);
                    if (visiblePos < rect.top || visiblePos > rect.bottom) {
                        mScrollView.smoothScrollTo(0, scrollY - rect.height());
                    }
                }
            });
        }

        @Override
        public void getLoginCallBackName(String name) {
            mLoginCallBackName = name;
        }

        @Override
        public void getFocusPosition(int position) {
            mPosition = position;
            if (position == 1) {
                hideBottomLayout();
            } else {
                showBottomLayout();
            }
        }

        @Override
        public void triggerPageAction(JSONObject nativeParam) {
            if (nativeParam == null) return;
            String type = nativeParam.optString("type");
            // Only "fakePost" actions are handled. The linked stock code is taken from
            // param.main_post.extend.dougu_Info.relateguba.stockbar_external_code, and stays "" if
            // any level is missing.
            if (!TextUtils.equals("fakePost", type)) return;
            JSONObject fakeData = nativeParam.optJSONObject("param");
            String stockCode = "";
            if (fakeData != null) {
                JSONObject mainPost = fakeData.optJSONObject("main_post");
                if (mainPost != null) {
                    JSONObject extend = mainPost.optJSONObject("extend");
                    if (extend != null) {
                        JSONObject douguInfo = extend.optJSONObject("dougu_Info");
                        if (douguInfo != null) {
                            JSONObject relateguba = douguInfo.optJSONObject("relateguba");
                            if (relateguba != null) {
                                stockCode = relateguba.optString("stockbar_external_code", "");
                            }
                        }
                    }
                }
            }
            GubaInfoResult gubaInfoResult = new GubaInfoResult(fakeData);

            // Records the post time and the latest post with its stock code, then announces
            // success in a local broadcast carrying the article, its source JSON and the full
            // result.
            GubaUtils.saveLatestPostDouGuTime();
            GubaUtils.saveLatestDouGuRecord(gubaInfoResult.main_post, stockCode);

            Intent intent = new Intent("com.eastmonet.android.gubainfo.success");
            intent.putExtra("ARTICLE", gubaInfoResult.main_post);
            intent.putExtra("sourceJson", gubaInfoResult.sourceJson);
            intent.putExtra("isSuccess", true);
            intent.putExtra(INTENT_POST_RESULT, gubaInfoResult);
            LocalBroadcastUtil.sendBroadcast(DouGuActivity.this, intent);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void setCover(String cover, boolean showCoverView) {
            mCoverUrl = cover;
            if (showCoverView) {
                showSendCoverPage();
            } else {
                if (StringUtil.isNotBlank(cover)) {
                    ImageUtil.loadImage(cover, mCoverImageView);
                }
            }
        }

        @Override
        public void changeUploadSize(int photoMaxSize, int fontSize) {
            // The second argument sets the cover limit, not a font size. Both limits use the same
            // 1..300 range and defaults as updateParam.
            mPhotoMaxSize = photoMaxSize;
            mCoverMaxSize = fontSize;
            if (mPhotoMaxSize <= 0 || mPhotoMaxSize > 300) {
                mPhotoMaxSize = PHOTO_MAX_SIZE;
            }
            if (mCoverMaxSize <= 0 || mCoverMaxSize > 300) {
                mCoverMaxSize = COVER_MAX_SIZE;
            }
        }

        @Override
        public void getContentLength(String content) {
            // The page sends the ready-made counter text, which is shown as is.
            setCountTip(content);
        }

        @Override
        public void setTitleBar(String title1, String title2) {
            super.setTitleBar(title1, title2);
            IWebAppCommonView.TitleConfig titleConfig = new IWebAppCommonView.TitleConfig();
            titleConfig.title = title1;
            IWebAppCommonView.TitleConfig titleConfig2 = new IWebAppCommonView.TitleConfig();
            titleConfig2.title = title2;
            setTitle(titleConfig, titleConfig2);
        }

        @Override
        public void setTitleBarBtn(int position, String cloId, String txt, String color, int img, int type,
                                   View.OnClickListener listener) {
            super.setTitleBarBtn(position, cloId, txt, color, img, type, listener);
            // Only position 1, the publish button, is customized: its text, its click listener and
            // its color. An empty or unparseable color (parseColor throws) falls back to the
            // skin's title button selector.
            switch (position) {
                case 1:
                    mPublishText.setText(txt);
                    if (TextUtils.isEmpty(color)) {
                        mPublishText.setTextColor(SkinManager.getSkin().getColor(R.color.title_bar_btn_text_selector));
                    } else {
                        //这里对颜色 进行异常处理
                        try {
                            int textColor = Color.parseColor(color);
                            mPublishText.setTextColor(textColor);
                        } catch (Exception e) {
                            mPublishText.setTextColor(SkinManager.getSkin().getColor(R.color.title_bar_btn_text_selector));
                            e.printStackTrace();
                        }
                    }
                    mPublishText.setOnClickListener(listener);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void setTitle(IWebAppCommonView.TitleConfig titleConfig1, IWebAppCommonView.TitleConfig titleConfig2) {
            // A missing or empty second title hides its view and drops its icon. Any icon is
            // scaled to a square the height of the text size, with 3dp padding here and 5dp for
            // the main title.
            if (titleConfig2 == null || TextUtils.isEmpty(titleConfig2.title)) {
                mTitle2Text.setVisibility(View.GONE);
                mTitle2Text.setCompoundDrawables(null, null, null, null);
            } else {
                mTitle2Text.setVisibility(View.VISIBLE);
                mTitle2Text.setText(titleConfig2.title);
                mTitle2Text.setTextColor(titleConfig2.titleTextColor);
                Drawable nickDrawable = titleConfig2.getIcon();
                if (nickDrawable == null) {
                    mTitle2Text.setCompoundDrawables(null, null, null, null);
                } else {
                    int iconHeight = Math.round(mTitle2Text.getTextSize());
                    nickDrawable.setBounds(0, 0, iconHeight, iconHeight);
                    mTitle2Text.setCompoundDrawables(nickDrawable, null, null, null);
                    mTitle2Text.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
                }
            }
            if (titleConfig1 == null || TextUtils.isEmpty(titleConfig1.title)) {
                mTitleText.setText("");
                mTitleText.setCompoundDrawables(null, null, null, null);
            } else {
                // Titles up to 14 characters use 17sp; longer titles use 12sp.
                if (titleConfig1.title.length() <= 14) {
                    mTitleText.setTextSize(17f);
                } else if (titleConfig1.title.length() <= 18) {
                    mTitleText.setTextSize(12f);
                } else {
                    mTitleText.setTextSize(12f);
                }
                mTitleText.setText(titleConfig1.title);
                mTitleText.setTextColor(titleConfig1.titleTextColor);
                Drawable nickDrawable = titleConfig1.getIcon();
                if (nickDrawable == null) {
                    mTitleText.setCompoundDrawables(null, null, null, null);
                } else {
                    int iconHeight = Math.round(mTitleText.getTextSize());
                    nickDrawable.setBounds(0, 0, iconHeight, iconHeight);
                    mTitleText.setCompoundDrawables(nickDrawable, null, null, null);
                    mTitleText.setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));
                }
            }
        }

        @Override
        public void setLoadingViewVisable(boolean isVisable) {

        }
    };

    /**
     * Static and weakly referencing the activity, so a registration left in GubaUserStateManager
     * does not keep a finished screen alive. Only message 0 is handled; it notifies the page of
     * login and, when obj is a user state string other than "10" or "20", shows the dollar button.
     */
    private static class RefreshUserStateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && mActivityWeakReference != null) {
                DouGuActivity dougu = mActivityWeakReference.get();
                if (dougu == null || dougu.isFinishing()) {
                    return;
                }
                dougu.notifyLoginCallBack();
                Object obj = msg.obj;
                if (obj instanceof String) {
                    if (!TextUtils.equals("10", (CharSequence) obj)
                            && !TextUtils.equals("20", (CharSequence) obj)) {
                        dougu.mDollarImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
