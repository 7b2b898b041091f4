/*
 * Shows received gifts in two ways: rows in a separate common area, and a full-width image that
 * plays a WebP animation frame by frame. The common area is a RelativeLayout passed in through
 * setCommonShowView; displayInCommonArea builds a GiftItemLayout from the room settings stored by
 * the setters and places it at the top while the top slot is free, otherwise at the bottom, with
 * at most two rows at once. The top slot is claimed by the row placed there and becomes free again
 * only through releaseTop. Only the newest WebpPlayOnceRunnable is kept; starting a playback
 * interrupts the previous one, and detaching from the window interrupts it, drops the end listener
 * and sets shouldStopAsyncTask.
 */
package com.elveza.emlive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.live.widget.GiftItemLayout;
import com.elveza.emlive.live.widget.frameanimation.FrameAnimationListener;
import com.elveza.emlive.live.widget.frameanimation.WebpPlayOnceListener;
import com.elveza.emlive.live.widget.frameanimation.WebpPlayOnceRunnable;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.facebook.animated.webp.WebPImage;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.Logger;

/**
 * 显示礼物的自定义控件的父类
 */
public abstract class BaseGiftView extends RelativeLayout {
    /**
     * addGiftView adds no row once the common area holds this many children.
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;

    private static final String TOP = "top";
    private static final String BOTTOM = "bottom";

    /**
     * Declared volatile so a write made on one thread is seen by the others.
     */
    protected volatile boolean isTopEmpty = true;

    /**
     * Becomes true on detach and is not set back to false anywhere in this class.
     */
    protected boolean shouldStopAsyncTask = false;

    /**
     * Null until setCommonShowView is called, and every common-area method uses it without a
     * check.
     */
    protected RelativeLayout giftShowView;

    /**
     * Shared by every row placed at the top or the bottom; they differ only in the
     * parent-alignment rule.
     */
    private RelativeLayout.LayoutParams mTopGiftItemLp;
    private RelativeLayout.LayoutParams mBottomGiftLp;

    protected ImageView specialGiftView;

    private FrameAnimationListener mFrameAnimationListener;

    protected FragmentManager fragmentManager;

    protected int channelId;
    protected String anchorId;
    /**
     * Holds only the latest playback, so a new playback or stopFrameAnimation interrupts just that
     * one.
     */
    private WebpPlayOnceRunnable mWebpPlayRunnable;

    protected UserPresenter reportUserPresenter;
    protected PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;
    protected PersonSheetDialog.OnManagerClickListener onManagerClickListener;
    protected boolean isAtPersonForbid;
    protected boolean isManager;

    public BaseGiftView(Context context) {
        super(context);
        init();
    }

    public BaseGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public BaseGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The listener is dropped first, so a playback that ends after detaching does not report its
     * end.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFrameAnimationListener = null;
        shouldStopAsyncTask = true;
        if (mWebpPlayRunnable != null) {
            mWebpPlayRunnable.interrupt();
        }
    }

    public void setFrameAnimationListener(FrameAnimationListener frameAnimationListener) {
        mFrameAnimationListener = frameAnimationListener;
    }

    public void setCommonShowView(RelativeLayout commonShowView) {
        this.giftShowView = commonShowView;
    }

    public void setIsManager(boolean isManager) {
        this.isManager = isManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setReportUserPresenter(UserPresenter reportUserPresenter) {
        this.reportUserPresenter = reportUserPresenter;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener atPersonClickListener) {
        this.atPersonClickListener = atPersonClickListener;
    }

    public void setOnManagerClickListener(PersonSheetDialog.OnManagerClickListener onManagerClickListener) {
        this.onManagerClickListener = onManagerClickListener;
    }

    public void isAtPersonForbid(boolean isAtPersonForbid) {
        this.isAtPersonForbid = isAtPersonForbid;
    }

    protected void initView() {
    }

    protected void onViewInitFinished() {
    }

    public void setImageScaleType(boolean fullScreen) {
        if (fullScreen) {
            specialGiftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            specialGiftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void enableSendButtonBySpecialGift() {

    }

    /**
     * Hook that does nothing here; playFullPreview calls setFullPreviewFinish on both interrupt
     * and finish.
     */
    protected void setFullPreviewLoading() {

    }

    protected void setFullPreviewFinish() {

    }

    public void stopFrameAnimation() {
        if (mWebpPlayRunnable != null) {
            mWebpPlayRunnable.interrupt();
        }
    }

    /**
     * For example, a screen 1080 px wide with scale 16:9 gives a height of 1080 * 9 / 16 = 607 px
     * after integer division; a widthScale of 0 throws ArithmeticException. "bottom" and "top"
     * align to those edges, and any other value or null centers the view.
     */
    public void setSpecialGiftScale(int widthScale, int heightScale, String position) {
        //先重置
        removeView(specialGiftView);
        int giftWidth = DensityUtil.getScreenWidth(getContext());
        int giftHeight = giftWidth * heightScale / widthScale;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, giftHeight);

        if (position != null) {
            if (position.equals(BOTTOM)) {
                lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            } else if (position.equals(TOP)) {
                lp.addRule(ALIGN_PARENT_TOP, TRUE);
            } else {
                lp.addRule(CENTER_IN_PARENT, TRUE);
            }
        } else {
            lp.addRule(CENTER_IN_PARENT, TRUE);
        }
        addView(specialGiftView, lp);
    }

    public void showGiftFrameAnimationArea() {
        specialGiftView.setVisibility(VISIBLE);
    }

    public void hideGiftFrameAnimationArea() {
        specialGiftView.setVisibility(GONE);
    }

    public void setImageDrawable(Drawable drawable) {
        specialGiftView.setImageDrawable(drawable);
    }

    void reset() {

    }

    int getCommonGiftAreaChildCount() {
        return giftShowView.getChildCount();
    }

    View getCommonGiftAreaChildAt(int i) {
        return giftShowView.getChildAt(i);
    }

    boolean shouldStopAsyncTask() {
        return shouldStopAsyncTask;
    }

    void removeGiftItemLayout(GiftItemLayout giftItemLayout) {
        giftShowView.removeView(giftItemLayout);
    }

    /**
     * The only way the top slot is freed, so whoever removes the top row has to call this or later
     * rows always go to the bottom.
     */
    public void releaseTop() {
        isTopEmpty = true;
    }

    /**
     * The room settings are copied onto the new row before it is attached; addGiftView adds no row
     * when two are already shown, but the row is still shown and returned.
     */
    GiftItemLayout displayInCommonArea(GiftDisplayInfo giftDisplayInfo, int allMillisFuture) {
        GiftItemLayout giftItemLayout = new GiftItemLayout(getContext());
        giftItemLayout.setData(giftDisplayInfo);
        giftItemLayout.setFragmentManager(fragmentManager);
        giftItemLayout.setChannelId(channelId);
        giftItemLayout.setAnchorId(anchorId);
        giftItemLayout.setReportUserPresenter(reportUserPresenter);
        giftItemLayout.setAtPersonClickListener(atPersonClickListener);
        giftItemLayout.setManagerClickListener(onManagerClickListener);
        giftItemLayout.isAtPersonForbid(isAtPersonForbid);
        addGiftView(giftItemLayout);
        giftItemLayout.show(giftItemLayout, allMillisFuture);
        return giftItemLayout;
    }

    /**
     * Any earlier playback is interrupted before the new runnable replaces it, and each playback
     * runs on a new thread.
     */
    void playSpecialGiftAnimation(WebPImage webPImage) {
        Logger.info("special play");
        showGiftFrameAnimationArea();
        if (mWebpPlayRunnable != null) {
            mWebpPlayRunnable.interrupt();
        }

        mWebpPlayRunnable = new WebpPlayOnceRunnable(webPImage, new WebpPlayOnceListener() {
            @Override
            public void onPlayStart() {
                Logger.info("play start");
            }

            @Override
            public void onFrameUpdate(Bitmap bitmap) {
                // The interrupted previous runnable may hide the area after this playback
                // started, so it is shown again here.
                if (specialGiftView.getVisibility() == GONE) {
                    specialGiftView.setVisibility(VISIBLE);
                }
                specialGiftView.setImageBitmap(bitmap);
            }

            @Override
            public void onPlayInterrupt() {
                Logger.info("em_gift onPlayInterrupt");
                specialGiftView.setImageBitmap(null);
                hideGiftFrameAnimationArea();
            }

            // A finished playback clears the image, hides the area and reports the end with true;
            // an interrupted one does not report.
            @Override
            public void onPlayFinished() {
                specialGiftView.setImageBitmap(null);
                hideGiftFrameAnimationArea();
                if (mFrameAnimationListener != null) {
                    mFrameAnimationListener.onFrameAnimationEnd(true);
                }
            }
        });
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(mWebpPlayRunnable);
    }

    /**
     * Works like playSpecialGiftAnimation, except that the area is shown again at start instead of
     * on each frame, and setFullPreviewFinish runs on both interrupt and finish.
     */
    void playFullPreview(WebPImage webPImage) {
        Logger.info("preview play");
        showGiftFrameAnimationArea();
        if (mWebpPlayRunnable != null) {
            mWebpPlayRunnable.interrupt();
        }

        mWebpPlayRunnable = new WebpPlayOnceRunnable(webPImage, new WebpPlayOnceListener() {
            @Override
            public void onPlayStart() {
                if (specialGiftView.getVisibility() == GONE) {
                    specialGiftView.setVisibility(VISIBLE);
                }
                Logger.info("preview start");
            }

            @Override
            public void onFrameUpdate(Bitmap bitmap) {
                specialGiftView.setImageBitmap(bitmap);
            }

            @Override
            public void onPlayInterrupt() {
                Logger.info("em_gift onPreviewInterrupt");
                specialGiftView.setImageBitmap(null);
                hideGiftFrameAnimationArea();
                setFullPreviewFinish();
            }

            @Override
            public void onPlayFinished() {
                Logger.info("preview finish");
                specialGiftView.setImageBitmap(null);
                hideGiftFrameAnimationArea();
                if (mFrameAnimationListener != null) {
                    mFrameAnimationListener.onFrameAnimationEnd(true);
                }
                setFullPreviewFinish();
            }
        });
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(mWebpPlayRunnable);
    }

    /**
     * Called from the constructors, so initView and onViewInitFinished run in subclasses before
     * their field initializers; layout params and specialGiftView exist by the time those hooks
     * run.
     */
    private void init() {
        initShowView();
        initSpecialView();
        initView();
        onViewInitFinished();
    }

    private void initSpecialView() {
        specialGiftView = new DynamicImageView(getContext());
        specialGiftView.setId(R.id.live_gift_special_view);
    }

    private void initShowView() {
        initGiftLayoutParams();
    }

    /**
     * 礼物展示区最多同时显示两个礼物条目，顶部位置空闲时优先放在顶部，否则放在底部
     */
    private void addGiftView(GiftItemLayout giftItemLayout) {
        // When two rows are already shown the new row is not added.
        if (giftShowView.getChildCount() == MAX_GIFT_SHOW_COUNT) {
            return;
        }
        if (isTopEmpty) {
            giftItemLayout.setTop(true);
            giftItemLayout.setFragmentManager(fragmentManager);
            giftShowView.addView(giftItemLayout, mTopGiftItemLp);
            // The top slot stays claimed until releaseTop is called.
            isTopEmpty = false;
        } else {
            giftShowView.addView(giftItemLayout, mBottomGiftLp);
        }
    }

    /**
     * 设置礼物区里两个礼物显示控件的位置
     */
    private void initGiftLayoutParams() {
        mTopGiftItemLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTopGiftItemLp.addRule(ALIGN_PARENT_TOP, TRUE);
        mBottomGiftLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mBottomGiftLp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
    }
}
