/*
 * Hosts the two main community pages, a discovery fragment and a followed-dynamics fragment, in
 * one container and switches between them with the bottom tabs. onCreate binds views and shows the
 * discovery page. It then asks WebViewCallback to attach its "gbsq" content to the content view
 * and calls openUrl with the same key. showFragment owns mCurrentIndex, the tab selection state
 * and the share button, and the share handler reads mCurrentIndex, so sharing works only on the
 * discovery page. Tab taps both switch pages and refresh the chosen page. The add button opens
 * either a popup or the post screen, depending on a config flag.
 */
package com.elveza.android.gubainfo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.gubainfo.dynamic.follow.GubaDynamicFollowWrapFragment;
import com.elveza.android.gubainfo.fragment.GubaFindFragment;
import com.elveza.android.lib.content.format.ScreenshotUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.config.ShareConfig;
import com.elveza.launcher.spi.WebViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 股吧首页(发现/朋友圈)Activity
 */

public class GubaHomeActivity extends BaseActivity implements View.OnClickListener {

    private static final int GUBA_HOME = 0;
    private static final int DYNAMIC = 1;

    private EMTitleBar mTitleBar;
    private ImageView mFindIv;
    private TextView mFindTv;
    private ImageView mDynamicIv;
    private TextView mDynamicTv;

    private GubaFindFragment mGubafragment;
    private GubaDynamicFollowWrapFragment mGubaDynamicFragment;

    /**
     * -1 matches neither page, so the first showFragment call is never skipped by its early
     * return.
     */
    private int mCurrentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba);
        initView();
        showFragment(GUBA_HOME);
        requestNineBlockFeature();
        saveUsageRecord();
    }

    private void requestNineBlockFeature() {
        // The web content is attached to the window's android.R.id.content view, the parent of
        // everything set by setContentView.
        ViewGroup view = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        final View topBar = findViewById(R.id.fake_top_bar);
        WebViewCallback callback = ModuleRouter.getService(WebViewCallback.class);
        // In the external case the placeholder top bar is shown, the content is placed at the
        // title bar height, and the click callback passed in hides the bar again. The icon
        // attachment below runs in both cases.
        if (callback.isExternal("gbsq")) {
            topBar.setVisibility(View.VISIBLE);
            callback.attachUrlWithClick(view, "gbsq",
                    (int) this.getResources().getDimension(R.dimen.titlebar_height), new
                            View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    topBar.setVisibility(View.GONE);
                                }
                            });
        }
        callback.attachUrlWithIcon(view, "gbsq", ScreenUtils.dpToPx(65.0F));
    }

    private void saveUsageRecord() {
        ModuleRouter.getService(WebViewCallback.class).openUrl("gbsq");
    }

    private void initView() {
        mTitleBar = (EMTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitleText("股吧社区");
        mTitleBar.setRightText("分享");
        mTitleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share is offered only while the discovery page is current; showOrHideShareButton
                // also hides the button on other pages.
                if (mCurrentIndex == GUBA_HOME) {
                    showShareDialog();
                } else {
                    EMToast.show("当前页暂不支持分享");
                }
            }
        });

        findViewById(R.id.ll_find).setOnClickListener(this);
        findViewById(R.id.ll_dynamic).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        mFindIv = (ImageView) findViewById(R.id.iv_find);
        mFindTv = (TextView) findViewById(R.id.tv_find);
        mDynamicIv = (ImageView) findViewById(R.id.iv_dynamic);
        mDynamicTv = (TextView) findViewById(R.id.tv_dynamic);
    }

    @SuppressLint("WrongConstant")
    private void showShareDialog() {
        // One event is sent for opening the dialog, then another for the chosen channel in the
        // click listener.
        Tracking.newEvent("gbsy.fenxiang", mTitleBar).send();
        QRCodeShareDialogBuilder builder = new QRCodeShareDialogBuilder(GubaHomeActivity.this);
        // The shared image is a capture of the title bar plus the discovery fragment's share
        // views, so it reflects what is on screen at the time of the tap.
        builder.setShareTypes(ScreenshotUtil.sizes)
                .setBitmap(ScreenshotUtil.capture(getScreenShotShareViews()))
                .setShareClickListener(new DialogItemClickListener() {
                    @Override
                    public void onClick(int type) {
                        String pageId = "gbsy.fenxiang";
                        // Maps the dialog's channel type to a tracking id. An unmapped type, such
                        // as 4, keeps the base id "gbsy.fenxiang", so the tap is still recorded.
                        switch (type) {
                            case 1:
                                pageId = "gbsy.fenxiang.weixin";
                                break;
                            case 2:
                                pageId = "gbsy.fenxiang.pyq";
                                break;
                            case 3:
                                pageId = "gbsy.fenxiang.weibo";
                                break;
                            case 5:
                                pageId = "gbsy.fenxiang.qq";
                                break;
                            case 6:
                                pageId = "gbsy.fenxiang.qqkj";
                                break;
                            case 12:
                                pageId = "gbsy.fenxiang.download";
                                break;
                            default:
                                break;
                        }
                        Tracking.newEvent(pageId, mTitleBar).send();
                    }
                })
                .setWithImage(false)
                .setTheme(1)
                .setUrl(ShareConfig.getQrShareUrlWithType(800, 1))
                .setTitle("扫描或长按二维码")
                .setSubtitle("下载示例APP")
                .show();
    }

    /**
     * The title bar comes first, then the fragment's views; when neither is available the list is
     * empty and the capture gets no views.
     */
    private List<View> getScreenShotShareViews() {
        List<View> views = new ArrayList<>();
        if (mTitleBar != null) {
            views.add(mTitleBar);
        }
        if (mGubafragment != null) {
            List<View> childViews = mGubafragment.getScreenShotShareViews();
            if (childViews != null && childViews.size() > 0) {
                views.addAll(childViews);
            }
        }
        return views;
    }

    private void showFragment(int index) {
        // Re-selecting the current page does nothing here; onClick still refreshes that page
        // afterwards.
        if (mCurrentIndex == index) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mCurrentIndex = index;
        showOrHideShareButton(mCurrentIndex);
        // Tab highlighting is derived from index, so exactly one tab is selected for 0 or 1 and
        // none for any other value, which also hides the share button.
        mFindIv.setSelected(index == GUBA_HOME);
        mFindTv.setSelected(index == GUBA_HOME);
        mDynamicIv.setSelected(index == DYNAMIC);
        mDynamicTv.setSelected(index == DYNAMIC);
        switch (index) {
            case GUBA_HOME:
                if (mGubafragment == null) {
                    mGubafragment = new GubaFindFragment();
                }
                // Each fragment is created lazily and added to the container once. Later switches
                // only show or hide it, so the hidden page keeps its view and state.
                if (!mGubafragment.isAdded()) {
                    transaction.add(R.id.frag_content, mGubafragment);
                } else {
                    transaction.show(mGubafragment);
                }
                if (mGubaDynamicFragment != null) {
                    transaction.hide(mGubaDynamicFragment);
                }
                break;
            case DYNAMIC:
                if (mGubaDynamicFragment == null) {
                    mGubaDynamicFragment = new GubaDynamicFollowWrapFragment();
                }
                if (!mGubaDynamicFragment.isAdded()) {
                    transaction.add(R.id.frag_content, mGubaDynamicFragment);
                } else {
                    transaction.show(mGubaDynamicFragment);
                }
                if (mGubafragment != null) {
                    transaction.hide(mGubafragment);
                }
                break;
            default:
                break;
        }
        // Commits synchronously, so isAdded reflects this transaction on the next call. Allowing
        // state loss keeps a switch made after the state is saved from throwing.
        transaction.commitNowAllowingStateLoss();
    }

    private void showOrHideShareButton(int index) {
        if (index == GUBA_HOME) {
            mTitleBar.showRightCtv();
        } else {
            mTitleBar.hiddenRightCtv();
        }
    }

    @Override
    public void onClick(View v) {
        // Blocks the tapped view for 1000 ms, so repeated taps do not fire several switches or
        // refreshes.
        ViewClickUtil.disableClickTemporarily(v, 1000);
        int id = v.getId();
        if (id == R.id.ll_find) {
            Tracking.newEvent("gbsy.fx.fx", v).send();
            showFragment(GUBA_HOME);
            if (mGubafragment != null) {
                // The refresh runs on every tap of a tab, including the tab already shown.
                mGubafragment.ptrRefresh();
            }
        } else if (id == R.id.ll_dynamic) {
            Tracking.newEvent("gbsy.dt.dt", v).send();
            showFragment(DYNAMIC);
            if (mGubaDynamicFragment != null) {
                mGubaDynamicFragment.doRefresh();
            }
        } else if (id == R.id.iv_add) {
            Tracking.newEvent("gbsy.fb.fb", v).send();
            onAddClick();
        }
    }

    private void onAddClick() {
        // When the flag is on, posting starts from CfhAddPopup; otherwise it goes straight to
        // GubaInfoProjPostActivity.
        if (QAConfig.isStockPostQAOn.get()) {
            ///发贴
            com.elveza.android.cfh.popup.CfhAddPopup.show(GubaHomeActivity.this);
        } else {
            GubaHomeActivity.this.startActivity(new Intent(GubaHomeActivity.this, GubaInfoProjPostActivity.class));
        }
    }
}
