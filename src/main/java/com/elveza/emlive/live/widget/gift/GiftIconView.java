/*
 * Shows one gift icon in the picker: a downscaled still image by default, and, while the gift is
 * selected and has a WebP preview URL, an animated preview drawn frame by frame into a second view
 * stacked beneath it. The selection state survives detaching: leaving the window stops playback
 * and shows the still image, and reattaching restarts the preview.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.emlive.live.widget.frameanimation.IWebpPlayer;
import com.elveza.emlive.live.widget.frameanimation.SpecialGiftWebpManager;
import com.elveza.emlive.live.widget.frameanimation.WebpPlayListener;
import com.elveza.emlive.live.widget.frameanimation.WebpPlayerFactory;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.animated.webp.WebPImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elribex.android.util.haitunutil.Logger;

public class GiftIconView extends FrameLayout {

    private SimpleDraweeView mStaticView;
    private ImageView mDynamicView;

    private GiftItem mGiftItem;
    /**
     * Current preview player; each selection stops the old one and creates a fresh one.
     */
    private IWebpPlayer mPlayer;
    /**
     * Kept across detach so onAttachedToWindow can restart playback.
     */
    private boolean mIsSelected = false;

    public GiftIconView(@NonNull Context context) {
        super(context);
        init();
    }

    public GiftIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiftIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsSelected) {
            onSelected();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // showStaticView also stops the player, so no frames are drawn while off-screen, and
        // mIsSelected stays set.
        showStaticView();
    }

    private void init() {
        mStaticView = new SimpleDraweeView(getContext());
        mDynamicView = new ImageView(getContext());

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mDynamicView, params);
        mDynamicView.setVisibility(GONE);

        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mStaticView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after mDynamicView, so it draws on top; the two are switched by visibility alone.
        addView(mStaticView, params);
    }

    public void bindGiftItemInAdapter(GiftItem item) {
        // GiftItem 不同时才需要重新设置图片
        if (mGiftItem != item) {
            mGiftItem = item;
            String url = mGiftItem.getIconUrl();
            if (!TextUtils.isEmpty(url)) {
                setStaticViewInAdapter(url);
            }
        } else {
            Logger.e("em_icon same item, do not need set url again");
        }
        // item 是否被选中都控制下
        if (item.isSelected()) {
            onSelected();
        } else {
            onUnSelected();
        }
    }

    private void onUnSelected() {
        mIsSelected = false;
        showStaticView();
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void onSelected() {
        mIsSelected = true;
        // Relies on mGiftItem having been bound first.
        if (!TextUtils.isEmpty(mGiftItem.getWebpPreviewUrl())) {
            if (mPlayer != null) {
                mPlayer.stop();
            }
            // The old player is stopped before a new one is made, so two players never feed the
            // same view.
            mPlayer = WebpPlayerFactory.createPlayer(mGiftItem.getWebpPreviewUrl(), mGiftItem.getGiftName(), 0);
            mPlayer.play(new WebpPlayListener() {
                @Override
                public void onLoadSucceed() {
                    // The still image stays visible until the load succeeds, so a failed load
                    // leaves the static icon in place.
                    showDynamicView();
                }

                @Override
                public void onLoadFailed() {

                }

                @Override
                public void onFrameUpdate(Bitmap bitmap) {
                    mDynamicView.setImageBitmap(bitmap);
                }

                @Override
                public void onPlayFinished() {
                    mDynamicView.setImageBitmap(null);
                }
            });
        } else {
            showStaticView();
        }
        if (mGiftItem.isFullPreview()) {
            // Called with empty callbacks, so nothing here uses the loaded result.
            SpecialGiftWebpManager.load(mGiftItem,
                    new SpecialGiftWebpManager.LoadAnimationListener() {
                @Override
                public void onLoadSucceed(final WebPImage webPImage, final int width, final int height, long duration, final String location) {

                }

                @Override
                public void onLoadFailed() {

                }
            });
        }
    }

    /**
     * 为列表展示礼物，需要对图片进行压缩
     */
    private void setStaticViewInAdapter(String path) {
        // Decodes at about 112×112 pixels for the grid instead of full size; passing the old
        // controller lets Fresco reuse it when the row is rebound.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
                .setResizeOptions(new ResizeOptions(112, 112))
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(mStaticView.getController())
                .build();

        mStaticView.setController(controller);
    }

    private void showStaticView() {
        mStaticView.setVisibility(VISIBLE);
        mDynamicView.setVisibility(GONE);
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void showDynamicView() {
        mStaticView.setVisibility(GONE);
        mDynamicView.setVisibility(VISIBLE);
    }
}
