/*
 * Shows a launch advertisement dialog over an activity. start waits 3 s and then requests the ad
 * slot. On success, the first returned item is kept if it has both an image URL and a jump URL,
 * and showWhenReady waits for any automatic login before showDialog builds the dialog. The dialog
 * is built once and shown only from image-load callbacks: after the single image has loaded, or
 * after both images of the multi-image layout have loaded, and not while paused or while the
 * activity is finishing. Closing and clicking report tracking events and update the ad item's
 * exposure counters and closed flag.
 */
package com.elveza.android.module.launcher.internal.home.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.adv2.AdDataFilter;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.market.MarketAdRequest;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.callback.SimpleCallback;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 开屏窗口广告弹窗
 */
public class LaunchAdDialog {

    private Activity activity;
    /**
     * Set from the first build until the back key, dismiss or an image load error clears it; while
     * it is set, showDialog builds nothing more, and the click handlers use it as their guard.
     */
    private AlertDialog dialog;
    /**
     * Set only in the request's success callback, before showWhenReady runs; the dialog's
     * listeners read it without a null check.
     */
    private AdItem adItem;
    /**
     * Created in start on the calling thread's Looper, so start must run on a thread that has one;
     * it carries both the 3 s and the 300 ms delays.
     */
    private Handler handler;

    /**
     * While true, showDialog and the image callbacks skip showing; clearing it does not retry a
     * skipped show by itself.
     */
    private boolean paused = false;

    /**
     * These flags gate the multi-image dialog. Each image callback sets its own flag only when the
     * other image is not ready yet, so whichever loads second shows the dialog. They are never
     * reset.
     */
    private boolean multiPicReady = false;
    private boolean scrollPicReady = false;

    public void start(Activity activity) {
        this.activity = activity;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, 3000);
    }

    private void loadAd() {
        // Only an activity that is an android.arch.lifecycle.LifecycleOwner can issue the request; any other
        // activity gets no ad.
        if (!(activity instanceof android.arch.lifecycle.LifecycleOwner)) {
            return;
        }
        List<String> adIds = new ArrayList<>();
        // The slot id added here is also the key read back from the result map in handleAds, so
        // the two strings must match.
        adIds.add("app_lanuchpop_ad");

        AdRequestCallBuilder
            .create((android.arch.lifecycle.LifecycleOwner) activity)
            .setProcessor(AdDataFilter.getInstance())
            .setSuccessCallback(new AdRequestSuccessListener() {
                @Override
                public void onSuccess(AdRequest request, @Nullable AdResponse response, Object o) {
                    // The third argument is cast unchecked to a map from slot id to items; an
                    // argument of any other type throws ClassCastException here.
                    handleAds(request, response, (Map<String, List<AdItem>>) o);
                }

                public void handleAds(AdRequest<?> request, @Nullable AdResponse response, Map<String, List<AdItem>> res) {
                    List<AdItem> list = res.get("app_lanuchpop_ad");
                    // Only the first item is used. A missing or empty list, or an item without an
                    // image URL or jump URL, ends the flow without a dialog.
                    if (CollectionUtils.isEmpty(list)) {
                        return;
                    }

                    adItem = list.get(0);
                    if (adItem == null || TextUtils.isEmpty(adItem.getImageUrl()) || TextUtils.isEmpty(adItem.getJumpurl())) {
                        return;
                    }

                    showWhenReady();
                }
            })
            .build().request(MarketAdRequest.create("app_lanuchpop", adIds));
    }

    /**
     * 可能需要自动登录， 在自动登录完成后再弹窗
     */
    public void showWhenReady() {
        // With auto-login on, the dialog waits for the registered callback and then a further 300
        // ms posted through the handler that start created; otherwise it is built at once.
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        if (tradeConfig.isAutoLogin()) {
            tradeConfig.registerListener(new SimpleCallback() {
                @Override
                public void execute() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialog();
                        }
                    }, 300);
                }
            });
        } else {
            showDialog();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private void showDialog() {
        // These guards give up silently, and nothing retries a show skipped here, not even a later
        // setPaused(false).
        if (paused) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (adItem == null) {
            return;
        }

        // The layout and its listeners are built only on the first call; the dialog is not shown
        // here but from the image callbacks below.
        if (dialog == null) {
            View view;
            if (adItem.isSingleImgType()) { //单图
                view = LayoutInflater.from(activity).inflate(R.layout.dialog_home_open_ad_view, null);
            } else { //多图
                view = LayoutInflater.from(activity).inflate(R.layout.dialog_home_open_ad_scroll_view, null);
                View container = view.findViewById(R.id.container);
                // The multi-image container gets a fixed size derived from the screen width, for
                // example 965 by 1224 px on a 1080 px wide screen.
                container.setLayoutParams(new LinearLayout.LayoutParams(getDialogWidth(activity), getDialogHeight(activity)));

            }

            dialog = new AlertDialog.Builder(activity, R.style.HomeOpenAdDialogStyle).create();
            // Touches outside do not close it; it ends through a close button, the back key, a
            // picture click or dismiss().
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(view);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                //物理返回键关闭弹窗时，置空弹窗
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back event, with repeat count 0, closes it. The field is
                    // cleared so a later showDialog can build a fresh dialog, and false is
                    // returned so the key event still reaches the default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                        DialogUtils.dismissDialog(LaunchAdDialog.this.dialog);
                        Tracking.trackEventWithType("kjgg.kjtc.close", "click");

                        adItem.markClosed();
                        LaunchAdDialog.this.dialog = null;
                    }

                    return false;
                }
            });

            if (adItem.isSingleImgType()) { //单图
                ImageView ivClose = view.findViewById(R.id.iv_single_close);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close button counts a click exposure and marks the ad closed. Unlike
                        // the back key, it keeps the dialog field set, so showDialog will not
                        // rebuild the dialog.
                        if (dialog == null || activity == null) {
                            return;
                        }

                        DialogUtils.dismissDialog(dialog);
                        Tracking.trackViewWithType(v, "kjgg.kjtc.close", "click");

                        adItem.addClickExposedCount();
                        adItem.markClosed();
                    }
                });

                ImageView ivPic = view.findViewById(R.id.iv_single_pic);
                // The width is fixed from the screen and the height is left to the loaded image.
                LinearLayout.LayoutParams picLayoutParams = new LinearLayout.LayoutParams(getSingleImageWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
                picLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                ivPic.setLayoutParams(picLayoutParams);
                ImageUtil.loadBitmapWithCallback(adItem.getImageUrl(), ivPic, new ImageUtil.LoadCallback() {
                    @Override
                    public void onResourceReady(String url, Bitmap bitmap) {
                        // The dialog is shown only once the bitmap is ready, and each show adds
                        // one visible exposure. A load error drops the dialog, so a later
                        // showDialog rebuilds it.
                        if (dialog == null || activity == null || paused) {
                            return;
                        }

                        if (!activity.isFinishing()) {
                            dialog.show();
                            adItem.addVisibleExposedCount();
                        }
                    }

                    @Override
                    public void onLoadError(String url) {
                        dialog = null;
                    }
                });

                ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog == null || activity == null) {
                            return;
                        }

                        // A picture click opens the jump URL and counts a click exposure, but
                        // unlike the close buttons it does not mark the ad closed.
                        ActivityLauncher.openUrl(activity, adItem.getJumpurl());
                        Tracking.trackViewWithType(v, "kjgg.kjtc.detail", "click");

                        DialogUtils.dismissDialog(dialog);
                        adItem.addClickExposedCount();
                    }
                });

            } else { //多图
                ImageView ivClose = view.findViewById(R.id.iv_muti_close);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog == null || activity == null) {
                            return;
                        }

                        DialogUtils.dismissDialog(dialog);
                        Tracking.trackViewWithType(v, "kjgg.kjtc.close", "click");

                        adItem.addClickExposedCount();
                        adItem.markClosed();
                    }
                });

                NestedScrollView scroller = view.findViewById(R.id.scroller_pic);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(getImageWidth(activity)
                    , getImageHeight(activity));
                params2.gravity = Gravity.CENTER_HORIZONTAL;
                // The params set here are read back just below and cast to MarginLayoutParams; the
                // cast holds because FrameLayout.LayoutParams extends MarginLayoutParams.
                scroller.setLayoutParams(params2);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scroller.getLayoutParams();
                // The margins scale with the dialog height, so the scroll area keeps the same
                // relative vertical position on every screen width.
                layoutParams.topMargin = getTopMargin(activity);
                layoutParams.bottomMargin = getBottomMargin(activity);
                scroller.setLayoutParams(layoutParams);

                FrameLayout layoutScroll = view.findViewById(R.id.layout_scroll_pic);
                layoutScroll.setLayoutParams(new LinearLayout.LayoutParams(getDialogWidth(activity), getDialogHeight(activity)));

                //加载多图背景
                ImageView ivPic2 = view.findViewById(R.id.iv_multi_pic);
                // The background comes from getImageUrl and the scrollable image from
                // getImageUrl2; the two load independently.
                ImageUtil.loadBitmapWithCallback(adItem.getImageUrl(), ivPic2, new ImageUtil.LoadCallback() {
                    @Override
                    public void onResourceReady(String url, Bitmap bitmap) {
                        if (dialog == null || activity == null || paused) {
                            return;
                        }

                        // Whichever image finishes first only records that it is ready; the dialog
                        // appears when the other image arrives.
                        if (!scrollPicReady) {
                            multiPicReady = true;
                            return;
                        }

                        if (!activity.isFinishing()) {
                            dialog.show();
                            adItem.addVisibleExposedCount();
                        }
                    }

                    @Override
                    public void onLoadError(String url) {
                        // An error on either image drops the dialog, so the other image's callback
                        // finds it null and skips showing.
                        dialog = null;
                    }
                });

                //加载可滑动图片区域
                ImageView ivScroll = view.findViewById(R.id.iv_scroll_pic);
                ImageUtil.loadBitmapWithCallback(adItem.getImageUrl2(), ivScroll, new ImageUtil.LoadCallback() {
                    @Override
                    public void onResourceReady(String url, Bitmap bitmap) {
                        if (dialog == null || activity == null || paused) {
                            return;
                        }

                        if (!multiPicReady) {
                            scrollPicReady = true;
                            return;
                        }

                        if (!activity.isFinishing()) {
                            dialog.show();
                            adItem.addVisibleExposedCount();
                        }
                    }

                    @Override
                    public void onLoadError(String url) {
                        dialog = null;
                    }
                });

                View.OnClickListener onClickScroll = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog == null || activity == null) {
                            return;
                        }

                        ActivityLauncher.openUrl(activity, adItem.getJumpurl());
                        Tracking.trackViewWithType(v, "kjgg.kjtc.detail", "click");

                        DialogUtils.dismissDialog(dialog);
                        adItem.addClickExposedCount();
                    }
                };
                ivScroll.setOnClickListener(onClickScroll);
                // Both the scroll image and its frame open the ad, so a tap anywhere in the scroll
                // area counts as a click.
                layoutScroll.setOnClickListener(onClickScroll);
            }

        }
    }

    /**
     * The width is 67/75 of the screen plus one pixel, then truncated: 1080 px gives 964.8 + 1 =
     * 965.8, so 965.
     */
    private int getDialogWidth(Context context) {
        return (int) ((67.0 * DeviceUtils.measureScreenWidth(context)) / 75.0 + 1);
    }

    /**
     * Keeps an 85:67 ratio to the dialog width: 85 × 965 / 67 = 1224.25, so 1224.
     */
    private int getDialogHeight(Context context) {
        return (int) ((85.0 * getDialogWidth(context)) / 67.0);
    }

    /**
     * Takes 52/75 of the screen width: 1080 px gives 748.8, truncated to 748.
     */
    private int getImageWidth(Context context) {
        return (int) ((52.0 * DeviceUtils.measureScreenWidth(context)) / 75.0);
    }

    /**
     * Keeps a 55:51 ratio to the image width: 55 × 748 / 51 = 806.67, so 806.
     */
    private int getImageHeight(Context context) {
        return (int) ((55.0 * getImageWidth(context)) / 51.0);
    }

    /**
     * Takes 131/850 of the dialog height: 1224 px gives 188.
     */
    private int getTopMargin(Context context) {
        return (int) ((131.0 * getDialogHeight(context)) / 850.0);
    }

    /**
     * Takes 168/850 of the dialog height: 1224 px gives 241.
     */
    private int getBottomMargin(Context context) {
        return (int) ((168.0 * getDialogHeight(context)) / 850.0);
    }

    /**
     * Takes 80% of the screen width, truncated: 864 px on a 1080 px screen.
     */
    private int getSingleImageWidth(Context context) {
        return (int) (0.8 * DeviceUtils.measureScreenWidth(context));
    }

    public void dismiss() {
        // Dismisses a dialog already on screen, drops the reference and marks the ad closed. A
        // close event is tracked even when no ad was loaded.
        if (dialog != null) {
            DialogUtils.dismissDialog(dialog);
        }
        dialog = null;
        if (adItem != null) {
            adItem.markClosed();
        }

        Tracking.trackEventWithType("kjgg.kjtc.close", "click");
    }
}
