/*
 * Wraps the WebView in its own container so pages get pull-to-refresh, a progress bar, a loading
 * or error view, and theme colours. initWebView moves the WebView out of its parent into a
 * FrameLayout, optionally inside H5PtrLayout, inflates the status views over it, and puts the
 * container back at the same index. Pulling to refresh is forwarded to the page through a JS
 * bridge and closed after a fixed delay. Progress and error callbacks from the base controller
 * drive the status views, and reSkin recomputes the colours from themeType.
 */
package com.elveza.android.h5.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elveza.android.h5.api.H5ScrollListener;
import com.elveza.android.h5.view.H5PtrLayout;
import com.elveza.android.h5.view.loading.EmH5LoadingLayout;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.view.ui.SmoothProgressBar;
import com.elveza.android.module.h5.api.R;
import com.elveza.android.ui.ptrlayout.indicator.PtrIndicator;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrHandler;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 功能描述：支持下拉刷新、换肤
 */

public class SkinnableH5View extends BaseH5View {

    /**
     * 下拉刷新控件
     */
    private H5PtrLayout emPtrLayout;

    /**
     * 进度条
     */
    private SmoothProgressBar mCurPro;
    /**
     * 状态页
     */
    private EmH5LoadingLayout loadingLayout;

    /**
     * 根view
     */
    private FrameLayout rootView;

    /**
     * 支持的主题色 d:白天，b：黑夜
     */
    private String themeType;

    /**
     * 头部颜色渐变背景
     */
    private GradientDrawable gradientDrawable;

    /**
     * 下拉刷新是否为全屏样式
     */
    private boolean isFullScreen = false;

    public SkinnableH5View(WebView webview, Bundle bundle) {
        super(webview, bundle);

    }

    @Override
    public void initWebView(WebView webview, Bundle bundle) {
        super.initWebView(webview, bundle);
        // Wrapping happens only when the WebView already has a parent. Otherwise rootView, the
        // refresh layout and the status views all stay null, and the methods that use them check
        // for that.
        if (webview != null && webview.getParent() != null) {
            ViewGroup parent = (ViewGroup) webview.getParent();
            //设置容器的布局参数相同，不然影响布局
            ViewGroup.LayoutParams params = webview.getLayoutParams();
            // The layout parameters and child index are captured before removal, so the container
            // takes exactly the WebView's former slot and the surrounding layout is unchanged.
            int index = parent.indexOfChild(webview);
            parent.removeView(webview);

            rootView = new FrameLayout(AppContextHolder.getContext());
            // When pull-to-refresh is enabled, the WebView sits inside H5PtrLayout, which fills
            // the root. Otherwise the WebView fills the root itself. In both cases it is
            // MATCH_PARENT in both directions.
            if (enablePullToRefreshView()) {
                emPtrLayout = new H5PtrLayout(AppContextHolder.getContext());
                rootView.addView(emPtrLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                emPtrLayout.addView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                initPullToRefreshView(emPtrLayout);
            } else {
                rootView.addView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The status views are inflated after the content, so in the FrameLayout they draw
            // above it.
            initErrorLayout(rootView);
            parent.addView(rootView, index, params);
            // Without a bundle, themeType stays null, and initBgColorWithCurrentThemeType treats
            // null the same as d.
            if (bundle != null) {
                //默认是白天模式
                themeType = bundle.getString("supportThemeType", "d");
            }

            initBgColorWithCurrentThemeType();

            // A BaseSkinActivity gets this view added to its custom views, and onDestroy removes
            // it again.
            Activity activity = getRootActivity();
            if (activity != null && activity instanceof BaseSkinActivity) {
                ((BaseSkinActivity) activity).addCustomView(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getRootActivity();
        if (activity != null && activity instanceof BaseSkinActivity) {
            ((BaseSkinActivity) activity).removeCustomView(this);
        }
    }

    /**
     * 是否可以下拉刷新
     * @return
     */
    protected boolean enablePullToRefreshView() {
        return true;
    }

    /**
     * 初始化下拉刷新部分
     */
    protected void initPullToRefreshView(final H5PtrLayout emPtrLayout) {
        // The refresh layout starts out settled and disabled.
        emPtrLayout.refreshComplete();
        emPtrLayout.setEnabled(false);
        emPtrLayout.addHeaderUIHandler(new PtrHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                H5Logger.log("onUIReset");
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                H5Logger.log("onUIRefreshPrepare");
                // The header's background is painted with colours sampled from the top of the page
                // only in the full-screen style, where the header itself is hidden.
                if (isFullScreen) {
                    setHeadViewBgColor();
                }
            }

            @Override
            public void onUIRefreshBegin(final PtrFrameLayout frame) {
                H5Logger.log("onUIRefreshBegin");
                if (mWebH5JSPresenter != null) {
                    // The bridge registered under IWebAppH5Methods is cast to H5ScrollListener and
                    // notified that a refresh has started.
                    BaseJsBridge baseJsBridge = mWebH5JSPresenter.getBridgeByName("IWebAppH5Methods");
                    if (baseJsBridge != null) {
                        ((H5ScrollListener) baseJsBridge).onPullToRefresh();
                    }
                }
                //下拉刷新使用了js的方式，所以需要收到的js返回关闭下拉刷新
                //假如js没有配合回调，自动收起下拉刷新，1000毫秒
                AppUtil2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(frame != null) {
                            frame.refreshComplete();
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame, boolean isSuccess) {
                H5Logger.log("onUIRefreshComplete success:" + isSuccess);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                H5Logger.log("onUIPositionChange isUnderTouch:" + isUnderTouch);
            }
        });
        // Setup ends in the default style, with the header visible and isFullScreen set to false.
        setPullToRefreshDefaultStyle();
    }

    /**
     * 初始化状态view，用于展示进度、loading跟错误页面
     * @param rootView
     */
    protected void initErrorLayout(FrameLayout rootView) {
        // Inflating with rootView as the parent attaches the layout's children to rootView and
        // returns it. Both lookups below therefore search rootView.
        View errorlayout = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.emh5_webview_merge, rootView);

        //进度
        mCurPro = (SmoothProgressBar) errorlayout.findViewById(R.id.smoothpgbar);
        //loading布局
        loadingLayout = (EmH5LoadingLayout) errorlayout.findViewById(R.id.h5loadview);
        // The loading view starts in status 2. A tap reloads the page only while the status is 1,
        // which showErrorView sets for type 0.
        loadingLayout.setStatus(2);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingLayout.getStatus() == 1) {
                    reload();
                }
            }
        });
    }

    /**
     * 下拉刷新设置为全屏展示
     */
    public void setPullToRefreshFullScreenStyle() {
        // Hiding the header makes the next refresh-prepare callback paint the sampled gradient
        // behind it.
        isFullScreen = true;
        if (emPtrLayout != null) {
            emPtrLayout.getHeader().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 默认展示样式
     */
    public void setPullToRefreshDefaultStyle() {
        isFullScreen = false;
        if (emPtrLayout != null) {
            emPtrLayout.getHeader().setVisibility(View.VISIBLE);
        }
    }

    //初始化页面的背景色，错误页面字体颜色,进度条的颜色
    public void initBgColor(SkinTheme skinTheme, @ColorInt int bgColor, @ColorInt int textColor) {
        // Each target is null-checked because the status views exist only after wrapping. The
        // progress drawable is taken from the given theme and ignores the two colours passed in.
        if(getWebview() != null) {
            getWebview().setBackgroundColor(bgColor);
        }
        if (loadingLayout != null){
            loadingLayout.setTextColor(textColor);
            loadingLayout.setBackgroundColor(bgColor);
        }
        if (mCurPro != null){
            mCurPro.setProgressDrawable(skinTheme.getDrawable(R.drawable.webview_progressbar_cft));
        }

    }

    //初始化页面的背景色，错误页面字体颜色,进度条的颜色
    public void initBgColor(@ColorInt int bgColor, @ColorInt int textColor) {
        // Uses whichever theme SkinManager reports at the time of the call.
        initBgColor(SkinManager.getTheme(), bgColor, textColor);
    }

    //依据themetype设置textcolor和背景色
    private void initBgColorWithCurrentThemeType() {
        // The page background is page_bg for theme type b and page_h5_bg for any other value, null
        // included. Both come from the current skin theme, while the error text colour is read
        // from plain resources.
        if ("b".equals(themeType)) {
            initBgColor(SkinManager.getTheme(), SkinManager.getTheme().getColor(R.color.page_bg), AppContextHolder.getContext().getResources().getColor(R.color.em_h5_text_error));
        } else {
            initBgColor(SkinManager.getTheme(), SkinManager.getTheme().getColor(R.color.page_h5_bg), AppContextHolder.getContext().getResources().getColor(R.color.em_h5_text_error));
        }
    }

    /**
     * 更新refresh顶部为5处颜色 渐变
     */
    private void setHeadViewBgColor() {
        //头部渐变
        WebView webView = getWebview();
        if (webView != null) {
            // A drawing-cache snapshot of the WebView is cut down to its top two rows, and the
            // cache is destroyed immediately afterwards.
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();
            Bitmap bmp = webView.getDrawingCache(true);
            Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), 2);//只取头部高度，减少颜色差
            webView.destroyDrawingCache();
            if (bitmap != null) {
                // Five samples are taken on row 1, at x = 1, w/4, w/2, w/4*3 and w-1; for a width
                // of 1080 these are 1, 270, 540, 810 and 1079. Each ARGB int is written as hex,
                // for example FFFFFFFF, and parsed back into the same colour.
                int[] colors = new int[]{
                        Color.parseColor("#" + Integer.toHexString(bitmap.getPixel(1, 1)).toUpperCase()),
                        Color.parseColor("#" + Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 4, 1)).toUpperCase()),
                        Color.parseColor("#" + Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, 1)).toUpperCase()),
                        Color.parseColor("#" + Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 4 * 3, 1)).toUpperCase()),
                        Color.parseColor("#" + Integer.toHexString(bitmap.getPixel(bitmap.getWidth() - 1, 1)).toUpperCase())
                };
                //清理
                bitmap.recycle();
                //背景色渐变
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    //api 包含支持了
                    if(gradientDrawable == null) {
                        // From Jelly Bean the drawable is created once and later updated with
                        // setColors. Earlier versions lack setColors, so each call builds a new
                        // top-left to bottom-right drawable.
                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    }else{
                        gradientDrawable.setColors(colors);
                    }
                } else {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                }
                // emPtrLayout is non-null here, because this method runs only from that layout's
                // own header callback.
                emPtrLayout.setBackgroundDrawable(gradientDrawable);
            }
        }
    }

    @Override
    public void showProgress(int newProgress){
        String currentUrl = getCurrentUrl();
        if(TextUtils.isEmpty(currentUrl) || !currentUrl.startsWith("file://")) {
            if (mCurPro != null) {
                if (newProgress == 0) {//webview 开始加载，进度要从0刷新
                    mCurPro.reset();
                }
                mCurPro.setTargetProgress(newProgress);
            }
        }
    }

    @Override
    protected void showErrorView(int type) {
        if (loadingLayout != null) {
            // Type 0 selects status 1, the only state in which a tap reloads. Every other type
            // selects status 2.
            if (type == 0) {
                loadingLayout.setStatus(1);
            } else {
                loadingLayout.setStatus(2);
            }
        }


    }


    public ViewGroup getRootView() {
        // Null when initWebView found no parent to wrap.
        return rootView;
    }

    public H5PtrLayout getEmPtrLayout() {
        // Also null when enablePullToRefreshView returns false, as in NoPullRefreshH5View.
        return emPtrLayout;
    }

    public EmH5LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    /**
     * 换肤回调，更新背景色，错误页面字体颜色，进度条颜色
     * @param skinTheme
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        // The base class first dispatches onSkinChange to the page. The native background, error
        // text and progress colours are then recomputed from themeType.
        super.reSkin(skinTheme);
        // 背景色，字体颜色，进度条颜色
        initBgColorWithCurrentThemeType();
    }
}
