/*
 * Rotates ItemInfo cards, each showing an avatar loaded by uid and the post text, through a
 * ViewFlipper every 3500 ms. startWithList stores the list and posts showFirstItem. showFirstItem
 * resets the flipper, adds the first card and starts flipping when there are two or more items.
 * The in-animation listener advances currentIndex each time the animation ends and fills the next
 * card through createItemView, which reuses up to three children. Each card keeps its item index
 * as a tag, which getPosition reads for click callbacks.
 */
package com.elveza.android.cfh.ui;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.square.bean.HotStockBean.HotStockDataList.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentFlipperView extends ViewFlipper {

    /**
     * Default animations that showFirstItem applies when there are at least two items.
     */
    @AnimRes private int inAnimRes = R.anim.flipper_anim_bottom_in;
    @AnimRes private int outAnimRes = R.anim.flipper_anim_top_out;

    private Context context;
    private View cardView;
    private List<ItemInfo> items;
    /**
     * Index into items of the card built most recently; it wraps to 0 after the last item.
     */
    private int currentIndex;
    private OnItemClickListener itemClickListener;
    private GubaActionHandler textHandler;
    private int textWidth;

    public CommentFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
        initViews(context);
    }

    public CommentFlipperView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        this.context = context;

        cardView = LayoutInflater.from(this.context)
                .inflate(R.layout.item_home_square_stock_flipper_card_view, null, false);

        textHandler = ModuleRouter.getService(GubaActionHandler.class);
        // Screen width less 14 dp on each side, passed as the width to handPostText; if dpToPx(14)
        // gives 42, a 1080 px screen yields 996.
        textWidth = DeviceUtils.measureScreenWidth(context) - ScreenUtils.dpToPx(14.0F) * 2;

        setFlipInterval(3500);
    }

    public void startWithList(List<ItemInfo> notices) {

        if (notices == null || notices.isEmpty()) return;

        setNotices(notices);
        // The first card is deferred through the view's message queue rather than built during
        // this call.
        post(new Runnable() {
            @Override
            public void run() {
                showFirstItem(inAnimRes, outAnimRes);
            }
        });
    }

    private void showFirstItem(@AnimRes int inSlideUp, @AnimRes int outSlideUp) {

        // Clearing the children and resetting the index lets a repeated startWithList restart from
        // item 0.
        removeAllViews();
        clearAnimation();
        currentIndex = 0;

        addView(createItemView(items.get(currentIndex)));

        if (items.size() > 1) {
            setInAndOutAnimation(inSlideUp, outSlideUp);
            startFlipping();
        } else {
            stopFlipping();
        }

        // With a single item this listener is skipped unless an in-animation was set earlier.
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each finished in-animation prepares the following card; with 3 items the
                    // index runs 1, 2, 0, 1.
                    currentIndex++;
                    if (currentIndex >= items.size()) {
                        currentIndex = 0;
                    }

                    View child = createItemView(items.get(currentIndex));
                    // Only a newly inflated card lacks a parent; a reused child is already in the
                    // flipper.
                    if (child.getParent() == null) {
                        addView(child);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    private View createItemView(final ItemInfo item) {
        // Reuses the child after the displayed one, modulo 3, and inflates a new card only when
        // that slot is empty, so the flipper holds at most three cards.
        cardView = getChildAt((getDisplayedChild() + 1) % 3);


        if (cardView == null){
            cardView = LayoutInflater.from(context)
                    .inflate(R.layout.item_home_square_stock_flipper_card_view, null, false);
        }


        UserAvatar.loadAvatar((RoundedImageView) cardView.findViewById(R.id.avator), 0,
                R.drawable.ic_head_default,
                item.uid, 0, 0, false);

        SpannableTextView tv = (SpannableTextView) cardView.findViewById(R.id.content);
        String text = TextSpanUtils.cleanText(item.content);

        tv.setText(textHandler.handPostText(text, "", textWidth));

        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time from the displayed card's tag.
                    itemClickListener.onItemClick(getPosition(), v);
                }
            }
        });

        // The tag links the card to its index in items; getPosition casts it back to int.
        cardView.setTag(currentIndex);
        return cardView;
    }

    public int getPosition() {
        return (int) getCurrentView().getTag();
    }

    public void setNotices(List<ItemInfo> notices) {
        // Keeps the caller's list itself, not a copy.
        items = notices;
    }

    /**
     * Installs the same advance-and-fill listener as showFirstItem, replacing it; does nothing
     * when no in-animation is set.
     */
    public void addAnimation() {
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    currentIndex++;
                    if (currentIndex >= items.size()) {
                        currentIndex = 0;
                    }

                    View child = createItemView(items.get(currentIndex));
                    if (child.getParent() == null) {
                        addView(child);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, View view);

    }

    public void setInAndOutAnimation(@AnimRes int inAnimation, @AnimRes int outAnimation) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), inAnimation));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), outAnimation));
    }


}
