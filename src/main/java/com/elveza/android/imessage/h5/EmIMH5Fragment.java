/*
 * Shows a web page inside a fragment with a native title bar that the caller configures. Arguments
 * are parsed in onCreate into fields and a merged bundle. onRealCreateView uses these to build the
 * views, and onActivityCreated applies title, zoom, cache and layer settings, installs page
 * callbacks, sets up the buttons, writes the cookie and finally loads the URL. Title bar buttons
 * are recognised by their text tags ("分享", "关闭", "刷新"), which drive the refresh spinner swap and
 * share button visibility. Lifecycle, back, new-intent, activity-result and permission events are
 * forwarded to the EmIMCFTH5View or its JS presenter.
 */
package com.elveza.android.imessage.h5;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.imessage.ImManager;
import com.elveza.android.imessage.R;
import com.elveza.android.imessage.chatui.fragment.EmIMBaseFragment;
import com.elveza.android.imessage.chatui.style.EmIMStyle;
import com.elveza.android.imessage.chatui.utils.UnitUtil;
import com.elveza.android.imessage.config.item.EmIMSDKConfig;
import com.elveza.android.imessage.h5.interfaces.IAttachView;
import com.elveza.android.imessage.h5.interfaces.IEastmoneyH5Fragment;
import com.elveza.android.imessage.h5.interfaces.IWebAppView;
import com.elveza.android.imessage.h5.interfaces.onWebCloseListener;
import com.elveza.android.imessage.h5.presenter.WebH5JSPresenter;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.imessage.h5.utils.SettingNavigator;
import com.elveza.android.imessage.h5.view.EmIMCFTH5View;

/**
 * Serves as the host view for EmIMCFTH5View through the three interfaces, so the web layer can
 * query and change the title bar, buttons, arguments and activity.
 */
public class EmIMH5Fragment extends EmIMBaseFragment implements IAttachView, IEastmoneyH5Fragment, IWebAppView {

    private View mRootView;
    private Bundle bundleFormActivity;
    private RelativeLayout mBg;
    private boolean mSupportZoom = false;
    private boolean isShowTitle = true;
    /**
     * -1 matches WebSettings.LOAD_DEFAULT, so the WebView keeps its normal cache behaviour unless
     * an argument overrides it.
     */
    protected int DEAFAUT_CACHEMODLE = -1;//默认缓存模式
    /**
     * This reads the field declared just above, which is already -1 because field initialisers run
     * in declaration order.
     */
    private int mCacheModle = DEAFAUT_CACHEMODLE;

    protected EmIMCFTH5View emH5View;
    protected String mLeftTitleStr;
    protected String mLeftBtnStr;
    protected String mRightBtnStr;
    protected String mUrl = "";

    protected LinearLayout ll_title;
    private TextView mTitle;
    private TextView mTitleCode;
    private TextView mLeftTitle;
    protected TextView mLeftBtn;
    protected TextView mRightBtn;
    protected TextView mRightBtn_transTitleBar;
    private ImageView mBackLayout;
    private RelativeLayout rl_leftpart;

    private String mCookie;
    private ProgressBar mRefreshProgressBar;
    private boolean isShowRefreshAnim = true;

    private boolean mIsLayerTypeSoftware = false;

    private String themeType = "d";
    /**
     * Stays true until the first onPageFinished, and showTitleBarShareButton ignores calls while
     * it is true.
     */
    private boolean isFirstLoad = true;//标识是否第一次加载

    /**
     * "trans" hides the native title bar, skips the default progress handling and sends
     * right-button lookups to mRightBtn_transTitleBar instead of mRightBtn.
     */
    private String titleBarType = "default"; // trans：透明标题栏
    private View titleBar;

    /**
     * 作用  宿主实现关闭逻辑 代替系统默认关闭行为
     */
    private onWebCloseListener mOnWebCloseListenr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onRealCreateView, because initView passes bundleFormActivity to
        // initEmH5View.
        initIntentData();
    }

    @Override
    protected View onRealCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.emim_fragment_h5, null);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title comes from the merged bundle, so a "title" inside the nested "bundle" argument
        // takes precedence over a top-level one.
        setTitleBar(bundleFormActivity != null ? bundleFormActivity.getString("title", "") : "", "");

        // A transparent title bar is hidden even when isShowTitle is true.
        if ("trans".equals(titleBarType)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        }

        if (mIsLayerTypeSoftware) {
            emH5View.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        emH5View.getWebView().getSettings().setSupportZoom(mSupportZoom);
        emH5View.getWebView().getSettings().setCacheMode(mCacheModle);
        // Returning true for "trans" bypasses the default progress handling. Page start and finish
        // swap the refresh button for a spinner and back again.
        emH5View.setWebCallBack(new SimpleWebCallBack() {
            @Override
            public boolean onProgressChanged(int newProgress) {
                if ("trans".equals(titleBarType)) {
                    return true;
                }
                return super.onProgressChanged(newProgress);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startRotateAnim(getTitleBarRightBtn());
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                isFirstLoad = false;
                stopRotateAnim(getTitleBarRightBtn());
            }
        });

        // Resolves the theme attribute to a resource id. That id is used only for the "b" theme,
        // and themeType never defaults to "b": it falls back to "w" when isCFH is set, otherwise
        // "d".
        TypedValue typedValue = new TypedValue();
        getFragmentContext().getTheme().resolveAttribute(R.attr.emim_page_bg, typedValue, true);
        if (themeType.equals("b")) {
            emH5View.initBgColor(typedValue.resourceId, getResources().getColor(R.color.emim_h5_text_error));
        }

        if (!TextUtils.isEmpty(mLeftTitleStr)) {
            mLeftTitle.setVisibility(View.VISIBLE);
            mLeftTitle.setText(mLeftTitleStr);
        } else {
            mLeftTitle.setVisibility(View.GONE);
        }

        // mLeftBtnStr defaults to "关闭", so the left close button shows unless the caller passes an
        // empty string. -1 means no background resource, and a null listener lets the built-in
        // listener be chosen.
        setTitleBarBtn(0, mLeftBtnStr, "", -1, !TextUtils.isEmpty(mLeftBtnStr) ? View.VISIBLE : View.GONE, null);
        setTitleBarBtn(1, mRightBtnStr, "", -1, !TextUtils.isEmpty(mRightBtnStr) ? View.VISIBLE : View.GONE, null);

        // The cookie is written before loadUrl so the first request can already carry it.
        loadCookie(mUrl, mCookie);
        loadUrl(mUrl);

        // Sets result code 4096 with an empty Intent on the host activity each time this runs,
        // before the page has loaded.
        getRootActivity().setResult(4096, new Intent());
    }

    /**
     * Logs the URL, and does nothing when the view has not been created yet.
     */
    public void loadUrl(String url) {
        H5Logger.log("url:" + url);
        if (emH5View != null) {
            emH5View.loadUrl(url);
        }
    }

    private void initIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Works on a copy so that merging the nested "bundle" below does not change the
            // fragment's own arguments. Nested keys overwrite same-named top-level keys only in
            // this copy, while the fields below read the originals.
            bundleFormActivity = new Bundle(bundle);
            mUrl = bundle.getString("url", "");
            mLeftTitleStr = bundle.getString("lefttitle", "");
            mLeftBtnStr = bundle.getString("leftbtn", "关闭");
            mRightBtnStr = bundle.getString("rightbtn", "");
            mSupportZoom = bundle.getBoolean("supportzoom", false);
            isShowTitle = bundle.getBoolean("isShowTitle", true);

            mCookie = bundle.getString("cookie", "");
            mCacheModle = bundle.getInt("webview_cachemode", DEAFAUT_CACHEMODLE);
            // A Bundle stored under the key "bundle" is flattened into the copy.
            if (bundle.getBundle("bundle") != null) {
                bundleFormActivity.putAll(bundle.getBundle("bundle"));
            }

            mIsLayerTypeSoftware = bundle.getBoolean("is_layer_type_software", false);
            // An explicit supportThemeType wins; otherwise isCFH chooses "w" and anything else
            // gives "d".
            themeType = bundle.getString("supportThemeType", bundle.getBoolean("isCFH", false) ? "w" : "d");
            titleBarType = bundle.getString("titlebartype", "default");
        }
    }

    private void initView() {
        mBg = (RelativeLayout) mRootView.findViewById(R.id.rl_root);

        titleBar = mRootView.findViewById(R.id.titlebar);
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mTitleCode = (TextView) mRootView.findViewById(R.id.title_code);
        mLeftTitle = (TextView) mRootView.findViewById(R.id.left_title);
        mBackLayout = (ImageView) mRootView.findViewById(R.id.backKey);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLeftBtn = (TextView) mRootView.findViewById(R.id.left_btn);
        mRightBtn = (TextView) mRootView.findViewById(R.id.right_btn);

        rl_leftpart = (RelativeLayout) mRootView.findViewById(R.id.left_part);
        ll_title = (LinearLayout) mRootView.findViewById(R.id.ll_title);

        emH5View = (EmIMCFTH5View) mRootView.findViewById(R.id.emh5view);
        // Hands the merged arguments to the web view, which is why initIntentData has to have run
        // first.
        emH5View.initEmH5View(this, bundleFormActivity);

        /*应用自定义风格*/
        EmIMStyle imStyle = ImManager.getInstance().getImStyle();
        // -1 in either style value means "not set". The text colour is a colour resource id
        // resolved through getColor, and the background is a resource id.
        if (imStyle != null) {
            int titleBarTextColor = imStyle.getTitleBarTextColor();
            //应用标题栏标题
            if (titleBarTextColor != -1) {
                mTitle.setTextColor(getResources().getColor(titleBarTextColor));
            }
            //应用标题栏背景颜色
            int titleBarBgColor = imStyle.getTitleBarBgColor();
            if (titleBarBgColor != -1) {
                titleBar.setBackgroundResource(titleBarBgColor);
            }
        }

        // In master mode the back icon is resized to 30x22 dp and its drawable swapped. The params
        // are changed in place before the view is attached, so the first layout uses them.
        if (EmIMSDKConfig.isMaster.get()) {
            ViewGroup.LayoutParams layoutParams = mBackLayout.getLayoutParams();
            layoutParams.width = UnitUtil.dip2px(30);
            layoutParams.height = UnitUtil.dip2px(22);
            mBackLayout.setImageResource(R.drawable.emim_title_bar_back_ia);
        }

    }

    private TextView getTitleBarLeftBtn() {
        return mLeftBtn;
    }

    /**
     * Chosen at call time from titleBarType, so button setup and the spinner follow the current
     * bar type.
     */
    private TextView getTitleBarRightBtn() {
        if ("trans".equals(titleBarType)) {
            return mRightBtn_transTitleBar;
        } else {
            return mRightBtn;
        }
    }

    /**
     * Does nothing unless both url and cookie are non-empty. Lollipop and later persist cookies
     * with flush(), while older versions need CookieSyncManager.
     */
    private void loadCookie(final String url, final String cookie) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookie)) {
            CookieManager instance = CookieManager.getInstance();
            instance.setAcceptCookie(true);
            instance.setCookie(url, cookie);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                instance.flush();
            } else {
                CookieSyncManager.createInstance(getActivity());
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Acts only on a button tagged "刷新". One ProgressBar is reused and detached from its old
     * parent first, because addView throws if a view already has a parent.
     */
    private void startRotateAnim(View view) {
        if (isShowRefreshAnim && view != null && view.getTag() != null && view.getTag().equals("刷新")) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (mRefreshProgressBar == null) {
                mRefreshProgressBar = new ProgressBar(getContext());
            } else {
                if (mRefreshProgressBar.getParent() != null) {
                    ((ViewGroup) mRefreshProgressBar.getParent()).removeView(mRefreshProgressBar);
                }
            }
            // The button's own LayoutParams object is resized to 30x30 dp and then handed to the
            // spinner. Both views share it, which stopRotateAnim relies on.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = UnitUtil.dip2px(30);
            layoutParams.height = UnitUtil.dip2px(30);
            view.setVisibility(View.GONE);
            parent.addView(mRefreshProgressBar, layoutParams);
        }
    }

    /**
     * Removes the spinner and resets the shared params to WRAP_CONTENT. Only a refresh-tagged
     * button is made visible again, so a hidden share button stays hidden.
     */
    private void stopRotateAnim(View view) {
        if (view != null) {
            if (mRefreshProgressBar != null && mRefreshProgressBar.getParent() != null) {
                ((ViewGroup) mRefreshProgressBar.getParent()).removeView(mRefreshProgressBar);
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if ("刷新".equals(view.getTag())) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lifecycle forwards below are null-checked because they may run before the view
        // exists.
        if (emH5View != null) {
            emH5View.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (emH5View != null) {
            emH5View.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (emH5View != null) {
            emH5View.onDestroy();
        }
    }

    @Override
    public View getTitleBar() {
        return titleBar;
    }

    @Override
    public void setTitleBar(String titleName, String titleCode) {

        // Both margins are set to the left part's width plus its left margin so the title stays
        // centred. For example, a 60 px left part with a 10 px margin gives 70 px on each side.
        int width = rl_leftpart.getWidth();
        RelativeLayout.LayoutParams llLp = (RelativeLayout.LayoutParams) ll_title.getLayoutParams();
        RelativeLayout.LayoutParams leftBtnLp = (RelativeLayout.LayoutParams) rl_leftpart.getLayoutParams();

        llLp.rightMargin = llLp.leftMargin = width + leftBtnLp.leftMargin; // 让标题尽量居中
        ll_title.setLayoutParams(llLp);

        // The secondary code line is shown in 12sp only when non-empty, and hidden otherwise.
        if (!TextUtils.isEmpty(titleCode)) {
            mTitleCode.setVisibility(View.VISIBLE);
            mTitleCode.setTextSize(12);
            mTitleCode.setText(titleCode);
        } else {
            mTitleCode.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(titleName)) {
            // Titles of up to 14 characters use 17sp. Anything longer, whether 15–18 characters or
            // more, falls through to 12sp.
            if (titleName.length() <= 14) {
                mTitle.setTextSize(17);
                mTitle.setText(titleName);
                return;
            }
            if (titleName.length() <= 18) {
                mTitle.setTextSize(12);
                mTitle.setText(titleName);
                return;
            }
            mTitle.setTextSize(12);
            mTitle.setText(titleName);
        } else {
            mTitle.setText("");
        }
    }

    @Override
    public Activity getRootActivity() {
        // Returns null when the fragment is not attached, as getActivity does.
        return this.getActivity();
    }

    @Override
    public void reload() {

        if (emH5View != null) {
            emH5View.reload();
        }
    }

    @Override
    public Bundle getFragmentArguments() {
        // Returns the merged copy, or null when the fragment was created without arguments.
        return bundleFormActivity;
    }

    public void onNewIntent(Intent intent) {
        // Not null-checked, so it needs the view to have been created.
        emH5View.onNewIntent(intent);
    }

    /**
     * 判断宿主是否接管关闭逻辑, 未设置监听时返回 false
     */
    @Override
    public boolean isInterceptClose() {
        return mOnWebCloseListenr != null ? mOnWebCloseListenr.isHandleCloseOutSide() : false;
    }


    @Override
    public void showTitleBarShareButton(boolean isShow) {
        // Only takes effect after the first page has finished loading. Even then it only toggles a
        // right button tagged "分享"; other buttons are left alone.
        if (isFirstLoad == false) {
            if (getTitleBarRightBtn() != null && getTitleBarRightBtn().getTag() != null) {
                if ("分享".equals(getTitleBarRightBtn().getTag())) {
                    getTitleBarRightBtn().setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            }
            isFirstLoad = false;
        }
    }

    @Override
    public void setTitleBarBtn(int type, String btnType, String clickCallback, int normalResource, int visibility, View.OnClickListener onClickListener) {

        TextView targetView = null;
        if (type == 0) {
            targetView = getTitleBarLeftBtn();
        } else if (type == 1) {
            targetView = getTitleBarRightBtn();
        }
        if (targetView != null) {
            // A known btnType fixes the text and tag, with a null listener falling back to the
            // matching built-in listener. An unrecognised non-empty btnType is silently ignored.
            if (!TextUtils.isEmpty(btnType)) {
                if (btnType.equals("分享")) {
                    targetView.setTag(btnType);
                    targetView.setText("分享");
                    // Share and close clear any background, but refresh keeps whatever background
                    // the button already had.
                    targetView.setBackgroundDrawable(null);
                    targetView.setOnClickListener(onClickListener == null ? shareOnClickListener : onClickListener);
                    targetView.setVisibility(visibility);
                } else if (btnType.equals("关闭")) {
                    targetView.setTag(btnType);
                    targetView.setVisibility(visibility);
                    targetView.setText("关闭");
                    targetView.setOnClickListener(onClickListener == null ? closeOnClickListener : onClickListener);
                    targetView.setBackgroundDrawable(null);
                    targetView.setVisibility(visibility);

                } else if (btnType.equals("刷新")) {
                    targetView.setTag("刷新");
                    targetView.setVisibility(visibility);
                    targetView.setText("刷新");
                    targetView.setOnClickListener(onClickListener == null ? reFreshOnClickListener : onClickListener);
                } else if ("search".equals(btnType)) {
                    targetView.setTag(btnType);
                    targetView.setVisibility(visibility);
                    targetView.setText("");
                    targetView.setBackgroundResource(normalResource);
                    targetView.setOnClickListener(onClickListener);
                } else if ("null".equals(btnType)) {
                    targetView.setVisibility(View.GONE);
                }
            } else {
                // With no btnType, clickCallback becomes the button text, the tag is left
                // unchanged and a background is set only when normalResource is not -1.
                targetView.setVisibility(visibility);
                if (normalResource != -1) {
                    targetView.setBackgroundResource(normalResource);
                }
                targetView.setText(clickCallback);
                targetView.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public View.OnClickListener getOnClickListener(String type) {
        // type must be non-null. Any value other than the three tags returns null.
        if (type.equals("刷新")) {
            return reFreshOnClickListener;
        } else if (type.equals("关闭")) {
            return closeOnClickListener;
        } else if (type.equals("分享")) {
            return shareOnClickListener;
        }
        return null;
    }

    // 关闭按钮的响应事件
    protected View.OnClickListener closeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emH5View.closeActivity();
        }
    };

    /**
     * Sharing is handled by the page's common presenter.
     */
    protected View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //分享
            emH5View.getWebH5JSPresenter().getCommonWebPresenter().onPageShareClick();
        }
    };

    /**
     * Triggered by the "刷新" button. It reloads the current page, and onPageStarted then shows the
     * spinner.
     */
    protected View.OnClickListener reFreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reload();
        }
    };


    //视图onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results so that activities started by the web layer report back to it. Like
        // onNewIntent, it assumes the view exists.
        emH5View.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 8193 is for location. Location starts on the first permission in the result
        // that is now granted, and the loop stops there.
        if (requestCode == 8193) {
            H5Logger.log("GPS resultCode:" + requestCode);
            if (null != permissions) {
                for (String ps : permissions) {
                    int hasPermission = ContextCompat.checkSelfPermission(getContext(), ps);
                    if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                        if (emH5View != null) {
                            emH5View.getWebH5JSPresenter().getCommonWebPresenter().startLocation();
                            break;
                        }
                    }
                }
            }
        } else {
            // Any other request code is treated as a camera request. If the camera is still
            // denied, a dialog offers to open the system settings; otherwise the local camera is
            // opened.
            int hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                //申请无效，打开设置页面
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.emim_h5_permission_request)
                        .setMessage(R.string.emim_h5_permission_camera_content)
                        .setPositiveButton(R.string.emim_h5_go_set_permission, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SettingNavigator.skipSpec(getContext());
                            }
                        })
                        .setNeutralButton(R.string.emim_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                emH5View.getWebH5JSPresenter().getCommonWebPresenter().openLocalCamera();
            }
        }
    }

    @Override
    public WebH5JSPresenter getH5JSPresenter() {
        // Delegates to the web view, so it must not be called before onRealCreateView.
        return emH5View.getWebH5JSPresenter();
    }

    @Override
    public void onBackPressed() {
        // Used by both the system back path and the title bar back icon, so back navigation logic
        // lives in the web view.
        emH5View.onBackPressed();
    }

    @Override
    public void setWebFragmentCloseListener(onWebCloseListener listener) {
        // Stored only for isInterceptClose to consult. Passing null restores the default close
        // behaviour.
        this.mOnWebCloseListenr = listener;
    }
}
