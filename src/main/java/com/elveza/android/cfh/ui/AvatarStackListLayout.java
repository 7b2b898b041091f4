/*
 * Shows a row of overlapping round avatars and moves them on one place for each smoothAvatar call,
 * with a 200 ms slide and fade. The constructor builds maxCount image views inside one
 * RelativeLayout. setData copies the URL list once, and setAvatarListListener binds URLs to views,
 * putting the list's head on the leftmost view, which is drawn on top. smoothAvatar and
 * fixAvatarPosition both rotate avatarUrls by appending its head and letting trimAvatarUrls drop
 * the front, so dataSize fixes the window length. fixAvatarPosition reads avatarUrls.get(0), so
 * setData must run first.
 */
package com.elveza.android.cfh.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.content.R;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.bean.FlipperItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 层叠的头像列表,支持轮播动画效果
 */
public class AvatarStackListLayout extends HorizontalScrollView {
    /**
     * 所有的ImageView
     */
    private List<RoundedImageView> avatarViews;
    /**
     * 所有的头像地址(wrapped list )
     */
    private List<String> avatarUrls = new ArrayList<>();
    /**
     * 默认单位都是px
     * xml设置的任何尺寸都应该是dp而不是px字样
     */
    private int avatarSize = Math.round(ScreenUtils.dpToPx(30.0F));
    /**
     * Number of image views, fixed once the constructor runs; when there are more URLs than views,
     * only the first maxCount URLs are shown.
     */
    private int maxCount = 6;
    /**
     * Share of each avatar's width covered by its left neighbour; the constructor caps it at 1,
     * where every avatar sits on the same spot.
     */
    private float offsetRatio = .3F;
    private Context context;
    /**
     * Length of the list passed to setData; trimAvatarUrls cuts avatarUrls back to this length,
     * and fixAvatarPosition bounds its loop by its square.
     */
    private int dataSize;
    private boolean hasData;
    private ValueAnimator animator;

    private int shiftCount = 0;

    public AvatarStackListLayout(Context context) {
        this(context, null);
    }

    public AvatarStackListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarStackListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.AvatarStackListLayout);
        maxCount = typedArray.getInt(R.styleable.AvatarStackListLayout_image_max_count,
                maxCount);
        avatarSize = (int) typedArray.getDimension(R.styleable.AvatarStackListLayout_image_size,
                avatarSize);
        offsetRatio = typedArray.getFloat(R.styleable.AvatarStackListLayout_image_offset,
                offsetRatio);
        offsetRatio = offsetRatio > 1 ? 1 : offsetRatio;
        // createAvatarViews sizes and places views from maxCount, avatarSize and offsetRatio, so
        // the attributes must be read before this call.
        createAvatarViews();
        typedArray.recycle();

        // Returning true consumes every touch before HorizontalScrollView handles it, so the row
        // cannot be dragged.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void createAvatarViews() {
        setHorizontalScrollBarEnabled(false);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Horizontal step between neighbours: with avatarSize 90 px and ratio 0.3, the step is 90
        // - 27 = 63 px.
        int offsetWidth = avatarSize - (int) (avatarSize * offsetRatio);

        avatarViews = new ArrayList<>(maxCount);
        for (int i = 0; i < maxCount; i++) {
            RoundedImageView avatarView = new RoundedImageView(context);
            avatarView.setOval(true);
            avatarView.setId(avatarView.hashCode() + i);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    avatarSize, avatarSize);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Index 0 gets the largest margin and sits rightmost; the last index sits leftmost.
            // With 6 views and a 63 px step, margins run 315, 252 ... 0, and later-added views
            // draw on top.
            layoutParams.setMargins((maxCount - i - 1) * offsetWidth, 0, 0, 0);
            relativeLayout.addView(avatarView, layoutParams);
            avatarViews.add(avatarView);
        }
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(relativeLayout);
    }

    /**
     * 设置头像数据
     *
     * @param avatarUrls 头像地址数组
     */
    public void setData(List<String> avatarUrls) {
        if (avatarUrls == null || avatarUrls.isEmpty())
            return;
        // Only the first non-empty call binds data; avatarUrls is never cleared here, so later
        // calls are ignored.
        if (this.avatarUrls.isEmpty()) {
            if (animator != null)
                animator.cancel();
            hasData = true;
            this.dataSize = avatarUrls.size();
            this.avatarUrls.addAll(avatarUrls);
            setAvatarListListener();
        }


    }

    public void setAvatarListListener() {
        for (ImageView view : avatarViews) {
            view.setVisibility(GONE);
        }

        int listSize = avatarViews.size();
        int dataSize = avatarUrls.size();

        // Views below offset stay hidden. With 6 views and 4 URLs, offset is 2, so view 2 gets URL
        // 3 and view 5 gets URL 0. With more URLs than views, offset is negative and all views
        // show.
        int offset = listSize - dataSize;

        for (int i = 0; i < listSize; i++) {
            if (i >= offset) {
                ImageUtil.loadBitmapDirect(avatarUrls.get(dataSize - (i - offset) - 1),
                        avatarViews.get(i),
                        R.drawable.ic_head_default, R.drawable.ic_head_default);
                avatarViews.get(i).setVisibility(VISIBLE);
            } else {
                avatarViews.get(i).setVisibility(GONE);
            }
        }

    }

    public void smoothAvatar() {
        if (!hasData)
            return;
        // Trim, then append the head: [a,b,c,d] becomes [a,b,c,d,a]. The next call trims that to
        // [b,c,d,a] before appending b, so each call moves the row on one place.
        trimAvatarUrls();
        avatarUrls.add(avatarUrls.get(0));
        setAvatarListListener();
        final View avatarContainer = getChildAt(0);
        if (!(avatarContainer instanceof RelativeLayout))
            return;
        final ViewGroup container = (RelativeLayout) avatarContainer;
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, avatarSize - ScreenUtils.dpToPx(10.0F));
            animator.setDuration(200);
        }
        // The animator is reused, so the old listener is dropped to keep listeners from stacking
        // across calls.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                long duration = animation.getDuration();
                // Progress comes from play time and rises from 0 to 1 over the 200 ms duration.
                float percent = (float) animation.getCurrentPlayTime() / duration;
                // The rightmost view fades in and the leftmost fades out while every view slides
                // left.
                container.getChildAt(0).setAlpha(percent);
                container.getChildAt(container.getChildCount() - 1).setAlpha(1 - percent);
                for (int i = 0; i < container.getChildCount(); i++) {
                    View view = container.getChildAt(container.getChildCount() - 1 - i);
                    if (view != null) {
                        view.setTranslationX(-percent * (avatarSize - ScreenUtils.dpToPx(10.0F)));
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * This rotates the list until its head matches the item's avatar. shiftCount counts the
     * rotations of this call against the dataSize squared cap.
     */
    public void fixAvatarPosition(FlipperItem flipperitem) {
        trimAvatarUrls();
        shiftCount = 0;
        while (!TextUtils.equals(flipperitem.getAvatarUrl(), avatarUrls.get(0))) {
            shiftCount++;
            avatarUrls.add(avatarUrls.get(0));

            trimAvatarUrls();

            // With dataSize 3, when no URL matches, the loop stops after 10 rotations and leaves
            // the list one place on; the views are not rebound here.
            if (shiftCount > dataSize * dataSize)
                return;
        }

    }

    /**
     * Keeps the last dataSize URLs in a new list, so [a,b,c,d,a] with dataSize 4 gives [b,c,d,a];
     * a list no longer than dataSize is left as is.
     */
    private void trimAvatarUrls() {
        if (dataSize > 0 && avatarUrls.size() > dataSize)
            avatarUrls = new ArrayList<>(avatarUrls.subList(avatarUrls.size() - dataSize, avatarUrls.size()));
    }
}
