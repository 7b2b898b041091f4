/*
 * Rotates FlipperItem cards, showing post text, user name, and comment and like counts, through a
 * ViewFlipper every 2500 ms. startWithList stores the list and posts showFirstItem, which resets
 * the flipper, adds the first card and starts flipping for two or more items. Its in-animation
 * listener marks a flip as in progress, advances currentIndex, fills the next card through
 * createItemView (which reuses up to three children) and reports through FlipperListener. The
 * animating flag links onAnimationStart to onAnimationEnd, and each card's tag holds its item
 * index for getPosition.
 */
package com.elveza.android.cfh.ui;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.FlipperItem;

import java.util.ArrayList;
import java.util.List;

public class FlipperView extends ViewFlipper {

    @AnimRes private int inAnimRes = R.anim.flipper_anim_bottom_in;
    @AnimRes private int outAnimRes = R.anim.flipper_anim_top_out;

    private Context context;
    private View cardView;
    private List<FlipperItem> items;
    private int currentIndex;
    private OnItemClickListener itemClickListener;
    private GubaActionHandler textHandler;
    private int textWidth;
    private FlipperListener flipperListener;
    /**
     * True between the start and the end of an in-animation.
     */
    private boolean animating = false;

    public FlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
        initViews(context);
    }

    public FlipperView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        this.context = context;

        cardView = LayoutInflater.from(this.context)
                .inflate(R.layout.item_home_square_list_flipper_card_view, null, false);

        textHandler = ModuleRouter.getService(GubaActionHandler.class);
        // Screen width less 14 dp on each side, the width given to handPostText.
        textWidth = DeviceUtils.measureScreenWidth(context) - ScreenUtils.dpToPx(14.0F) * 2;

        setFlipInterval(2500);
    }

    public void startWithList(List<FlipperItem> notices) {

        if (notices == null || notices.isEmpty()) return;

        setNotices(notices);
        post(new Runnable() {
            @Override
            public void run() {
                showFirstItem(inAnimRes, outAnimRes);
            }
        });
    }

    private void showFirstItem(@AnimRes int inSlideUp, @AnimRes int outSlideUp) {

        removeAllViews();
        clearAnimation();
        currentIndex = 0;

        addView(createItemView(items.get(currentIndex)));

        // With a single item flipping stops, so the card stays still.
        if (items.size() > 1) {
            setAnimations(inSlideUp, outSlideUp);
            startFlipping();
        } else {
            stopFlipping();
        }

        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // A start that arrives while a flip is still marked as in progress cancels
                    // that animation; the flag is set either way, and onFlipStart still fires.
                    if (animating) {
                        animation.cancel();
                    }
                    animating = true;
                    if (flipperListener != null) {
                        flipperListener.onFlipStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Advances with wrap-around, so with 2 items the index alternates 1, 0, 1.
                    currentIndex++;
                    if (currentIndex >= items.size()) {
                        currentIndex = 0;
                    }

                    View child = createItemView(items.get(currentIndex));
                    if (child.getParent() == null) {
                        addView(child);
                    }
                    // Cleared only after the next card is ready, so a start seen before this point
                    // counts as overlapping.
                    animating = false;
                    if (flipperListener != null) {
                        // getPosition reads the displayed card's tag, so the listener gets the
                        // item now on screen rather than the one just prepared.
                        flipperListener.onItemShown(items.get(getPosition()));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    private View createItemView(final FlipperItem item) {
        // Reuses the child after the displayed one, modulo 3, and inflates only when that slot is
        // empty, so at most three cards exist.
        cardView = getChildAt((getDisplayedChild() + 1) % 3);


        if (cardView == null){
            cardView = LayoutInflater.from(context)
                    .inflate(R.layout.item_home_square_list_flipper_card_view, null, false);
        }


        SpannableTextView tv = (SpannableTextView) cardView.findViewById(R.id.content);
        String text = TextSpanUtils.cleanText(item.getContent());

         tv.setText(textHandler.handPostText(text, "", textWidth));

        TextView tvUserName = (TextView) cardView.findViewById(R.id.user_name);
        tvUserName.setText(item.getName());

        TextView tvCommentCount = (TextView) cardView.findViewById(R.id.comment);
        // The literal zero-count label hides the comment count; any other value is shown as given.
        if (TextUtils.equals(item.getCommentCount(), "0评")) {
            tvCommentCount.setVisibility(View.GONE);
        } else {
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText(item.getCommentCount());
        }

        TextView tvLikeCount = (TextView) cardView.findViewById(R.id.like);
        // The like count follows the same rule with its own zero label.
        if (TextUtils.equals(item.getLikeCount(), "0赞")) {
            tvLikeCount.setVisibility(View.GONE);
        } else {
            tvLikeCount.setVisibility(View.VISIBLE);
            tvLikeCount.setText(item.getLikeCount());
        }

        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getPosition(), v);
                }
            }
        });

        // Records which item this card holds, for getPosition to read back.
        cardView.setTag(currentIndex);
        return cardView;
    }

    /**
     * Casts the displayed card's tag back to its item index.
     */
    public int getPosition() {
        return (int) getCurrentView().getTag();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in the rotation.
     */
    public void setNotices(List<FlipperItem> notices) {
        items = notices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * An overload by listener type: this one sets the flip callbacks, not the click listener.
     */
    public void setOnItemClickListener(FlipperListener listener) {
        flipperListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, View view);

    }

    public interface FlipperListener {

        void onFlipStart();

        void onItemShown(FlipperItem item);

    }

    /**
     * Loads both animations from resources; showFirstItem then listens on the in-animation.
     */
    private void setAnimations(@AnimRes int inAnimation, @AnimRes int outAnimation) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), inAnimation));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), outAnimation));
    }


}
