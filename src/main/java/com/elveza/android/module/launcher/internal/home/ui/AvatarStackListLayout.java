/*
 * Shows a row of overlapping round avatars that can rotate one step at a time with a short slide
 * and fade. The constructor reads the size, count and overlap attributes and builds a fixed set of
 * image views. setData stores the first non-empty URL list once, and setAvatarListListener binds
 * the list's tail to the views. smoothAvatar and fixAvatarPosition rotate the stored list, which
 * trimAvatarList keeps at totalCount entries. Every touch is consumed, so the user cannot scroll
 * the row.
 */
package com.elveza.android.module.launcher.internal.home.ui;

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

import com.elveza.android.berlin.R;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.bean.FlipperItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像滚动布局
 */
public class AvatarStackListLayout extends HorizontalScrollView {
    /**
     * Avatar diameter in pixels: 30 dp unless the image_size attribute sets it.
     */
    private int avatarSize;
    /**
     * Number of image views built in initViews; the view count never changes afterwards.
     */
    private int maxCount;
    /**
     * Share of each avatar covered by its left neighbour, capped at 1 in the constructor.
     */
    private float offsetRatio;
    /**
     * URL count from the accepted setData call; trimAvatarList cuts the list back to this length
     * after each rotation.
     */
    private int totalCount;
    /**
     * Rotating URL list: its head moves to the tail on each rotation, and its last entry is drawn
     * rightmost.
     */
    private List<String> avatarUrls = new ArrayList<>();
    private List<RoundedImageView> avatarViews;
    /**
     * Set once data arrives; smoothAvatar does nothing until then.
     */
    private boolean hasData;
    private int scrollCount = 0;

    /**
     * Created on the first smoothAvatar call and reused by later calls.
     */
    private ValueAnimator animator;

    private Context context;

    public AvatarStackListLayout(Context context) {
        this(context, null);
    }

    public AvatarStackListLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AvatarStackListLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
        avatarSize = Math.round(ScreenUtils.dpToPx(30.0F));
        maxCount = 6;
        offsetRatio = 0.3f;
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.AvatarStackListLayout);
        maxCount = ta.getInt(R.styleable.AvatarStackListLayout_image_max_count, maxCount);
        avatarSize = (int) ta.getDimension(R.styleable.AvatarStackListLayout_image_size, avatarSize);
        offsetRatio = ta.getFloat(R.styleable.AvatarStackListLayout_image_offset, offsetRatio);
        // With a ratio of 1 the step in initViews becomes 0 and all avatars sit on one spot.
        offsetRatio = offsetRatio > 1f ? 1f : offsetRatio;
        initViews();
        ta.recycle();

        // Returning true consumes every touch, so the row only moves when code calls it.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void initViews() {
        this.setHorizontalScrollBarEnabled(false);
        RelativeLayout rv1 = new RelativeLayout(context);
        // Horizontal step between avatars. For example, a size of 90 px and a ratio of 0.3 give 90
        // - 27 = 63 px.
        int offset = avatarSize - (int) (avatarSize * offsetRatio);
        avatarViews = new ArrayList<RoundedImageView>(maxCount);
        for (int i = 0; i < maxCount; i++) {
            RoundedImageView iv = new RoundedImageView(context);
            iv.setOval(true);
            iv.setId(iv.hashCode() + i);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // View 0 gets the largest margin and sits rightmost, and the last view sits at 0. With
            // 6 views and a 63 px step the margins run 315, 252, … 0. Later children draw on top,
            // so each avatar covers the left part of the one to its right.
            params2.setMargins((maxCount - i - 1) * offset, 0, 0, 0);
            rv1.addView(iv, params2);
            avatarViews.add(iv);
        }
        rv1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.addView(rv1);
    }

    public void setData(List<String> avatarUrls) {
        if (avatarUrls == null || avatarUrls.isEmpty()) {
            return;
        }
        // Only the first non-empty list is taken. Rotations keep the list at totalCount entries,
        // so later calls are ignored.
        if (this.avatarUrls.isEmpty()) {
            if (animator != null) {
                animator.cancel();
            }
            hasData = true;
            totalCount = avatarUrls.size();
            this.avatarUrls.addAll(avatarUrls);
            setAvatarListListener();
        }
    }

    /**
     * Binds URLs from the right end of the row, in reverse order. With 6 views and 4 URLs,
     * startIndex is 2: view 2 gets URL 3 and view 5 gets URL 0, and views 0 and 1 stay hidden.
     * With 8 URLs, startIndex is -2 and view 0 gets URL 5, so URLs 6 and 7 are not shown.
     */
    public void setAvatarListListener() {
        for (ImageView iv : avatarViews) {
            iv.setVisibility(GONE);
        }
        int size = avatarViews.size();
        int dataSize = avatarUrls.size();

        int lastIndex = dataSize - 1;
        int startIndex = size - dataSize;
        for (int i = 0; i < size; i++) {
            if (i >= startIndex) {
                int index = lastIndex - (i - startIndex);
                ImageUtil.loadBitmapDirect(avatarUrls.get(index), avatarViews.get(i), R.drawable.ic_head_default, R.drawable.ic_head_default);
                avatarViews.get(i).setVisibility(VISIBLE);
            } else {
                avatarViews.get(i).setVisibility(GONE);
            }
        }
    }

    public void smoothAvatar() {
        if (!hasData) {
            return;
        }
        trimAvatarList();
        // Copies the head to the tail, so the list holds totalCount + 1 entries and the rebind
        // below shifts every avatar by one view.
        avatarUrls.add(avatarUrls.get(0));
        setAvatarListListener();
        View child = getChildAt(0);
        if (!(child instanceof RelativeLayout)) {
            return;
        }
        final RelativeLayout avatarLayout = (RelativeLayout) child;
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, avatarSize - ScreenUtils.dpToPx(10.0F));
            animator.setDuration(200);
        }
        // Replacing the listener keeps one listener on the shared animator across calls.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long duration = animation.getDuration();
                // Progress comes from elapsed play time over the duration (0 to 1), not from the
                // animated int value.
                float moveDis = (float) (animation.getCurrentPlayTime()) / (float) duration;
                // Child 0, on the right, fades in while the last child, on the left, fades out.
                // All children slide left by up to avatarSize minus 10 dp.
                avatarLayout.getChildAt(0).setAlpha(moveDis);
                avatarLayout.getChildAt(avatarLayout.getChildCount() - 1).setAlpha(1 - moveDis);
                for (int i = 0; i < avatarLayout.getChildCount(); i++) {
                    View childAt = avatarLayout.getChildAt(avatarLayout.getChildCount() - 1 - i);
                    if (childAt != null) {
                        childAt.setTranslationX(-1 * moveDis * (avatarSize - ScreenUtils.dpToPx(10.0F)));
                    }
                }
            }
        });
        animator.start();

    }

    public void fixAvatarPosition(FlipperItem flipperItem) {
        trimAvatarList();
        // Needs at least one stored URL. It rotates until the head matches the item's avatar.
        // scrollCount counts the rotations of this call, and the totalCount² cap stops the loop
        // when no URL matches.
        scrollCount = 0;
        while (!TextUtils.equals(flipperItem.getAvatarUrl(), avatarUrls.get(0))) {
            scrollCount++;
            // Appending the head and trimming rotates the list left by one. For [a, b, c] and
            // target c: [b, c, a], then [c, a, b], and the loop stops with scrollCount 2. The loop
            // cap here is 3 × 3 = 9.
            avatarUrls.add(avatarUrls.get(0));
            trimAvatarList();
            if (scrollCount > totalCount * totalCount) {
                break;
            }
        }
    }

    /**
     * Keeps the newest totalCount entries. With 4 entries and totalCount 3, subList(1, 4) is
     * copied into a new list. Nothing changes before data is set, while totalCount is 0.
     */
    private void trimAvatarList() {
        if (totalCount <= 0) {
            return;
        }
        if (avatarUrls.size() > totalCount) {
            avatarUrls = new ArrayList<>(avatarUrls.subList(avatarUrls.size() - totalCount, avatarUrls.size()));
        }
    }
}
