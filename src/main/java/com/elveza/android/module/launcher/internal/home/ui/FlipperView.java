/*
 * Cycles through a list of post items as cards in a ViewFlipper, switching every 2500 ms with a
 * bottom-in, top-out animation. startWithList stores the list and posts startFlipping2, which
 * shows the first card. The in-animation listener then advances displayIndex and fills the next
 * card ahead of time. Each card keeps its item index as a tag, so clicks and flip callbacks report
 * the item that is showing.
 */
package com.elveza.android.module.launcher.internal.home.ui;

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

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.FlipperItem;

import java.util.ArrayList;
import java.util.List;

public class FlipperView extends ViewFlipper {

    @AnimRes
    private int inAnimRes = R.anim.flipper_anim_bottom_in;
    @AnimRes
    private int outAnimRes = R.anim.flipper_anim_top_out;

    private NoticeListener noticeListener;
    private ItemClickListener itemClickListener;
    private GubaActionHandler postTextHandler;

    private Context context;
    private View itemView;
    /**
     * Index in items of the most recently built card; it wraps to 0 at the end of the list.
     */
    private int displayIndex;
    private List<FlipperItem> items = new ArrayList<>();
    /**
     * Screen width minus 14 dp on each side, passed to the post-text handler as the width limit.
     */
    private int contentWidth;

    /**
     * Set while an in-animation runs; a start that finds it set cancels that animation.
     */
    private boolean animating = false;

    public FlipperView(Context context) {
        this(context, null);
    }

    public FlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        itemView = LayoutInflater.from(this.context).inflate(R.layout.item_home_dynamic_list_flipper_card_view, null, false);
        postTextHandler = ModuleRouter.getService(GubaActionHandler.class);
        contentWidth = DeviceUtils.measureScreenWidth(context) - ScreenUtils.dpToPx(14.0F) * 2;
        setFlipInterval(2500);
    }


    public void startWithList(final List<FlipperItem> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // The caller's list is kept by reference, not copied.
        setNotices(data);
        // Posting defers the start to the message queue, after the current layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                startFlipping2(inAnimRes, outAnimRes);
            }
        });
    }

    private void startFlipping2(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        removeAllViews();
        clearAnimation();
        displayIndex = 0;
        View view = buildItemView(items.get(displayIndex));
        addView(view);
        // A single item gets no animations and no flipping, so it stays static.
        if (items.size() > 1) {
            setAnimations(inAnimResId, outAnimResId);
            startFlipping();
        }
        // getInAnimation may also be one left from an earlier call with more than one item.
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    if (animating) {
                        arg0.cancel();
                    }
                    animating = true;
                    if (noticeListener != null) {
                        noticeListener.onFlipStart();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Advances with wrap-around; with 3 items it runs 0, 1, 2, 0.
                    displayIndex++;
                    if (displayIndex >= items.size()) {
                        displayIndex = 0;
                    }
                    View view = buildItemView(items.get(displayIndex));
                    // A recycled child is already attached; only a newly inflated card is added.
                    if (view.getParent() == null) {
                        addView(view);
                    }
                    animating = false;
                    if (noticeListener != null) {
                        // Reports the item of the card now showing, read from its tag.
                        noticeListener.onFlipped(items.get(getPosition()));
                    }
                }
            });
        }
    }

    private View buildItemView(FlipperItem item) {
        // Takes the child after the one showing. New cards are inflated until three children
        // exist, and after that the three are rebound in turn.
        int childIndex = (getDisplayedChild() + 1) % 3;
        itemView = getChildAt(childIndex);
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_home_dynamic_list_flipper_card_view, null, false);
        }
        SpannableTextView contentView = (SpannableTextView) itemView.findViewById(R.id.content);
        String content = RecommendViewBinder.stripHtml(item.getContent());
        contentView.setText(postTextHandler.handPostText(content, "", contentWidth));
        ((TextView) itemView.findViewById(R.id.user_name)).setText(item.getName());

        TextView tvComment = (TextView) itemView.findViewById(R.id.comment);
        // The comment and like counts are hidden when they equal the zero-count text and shown
        // otherwise.
        if (TextUtils.equals(item.getCommentCount(), "0评")) {
            tvComment.setVisibility(GONE);
        } else {
            tvComment.setVisibility(VISIBLE);
            tvComment.setText(item.getCommentCount());
        }
        TextView tvLike = (TextView) itemView.findViewById(R.id.like);
        if (TextUtils.equals(item.getLikeCount(), "0赞")) {
            tvLike.setVisibility(GONE);
        } else {
            tvLike.setVisibility(VISIBLE);
            tvLike.setText(item.getLikeCount());
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read when the click happens, so it is the displayed card's
                    // index, not a value saved when the card was built.
                    itemClickListener.onItemClick(getPosition(), view);
                }
            }
        });
        // getPosition reads this tag; every card passes through here before it is shown.
        itemView.setTag(displayIndex);
        return itemView;
    }

    public int getPosition() {
        View view = getCurrentView();
        // Unboxes the tag, so the current view must be a card built by buildItemView.
        return (int) view.getTag();
    }

    public void setNotices(List<FlipperItem> data) {
        items = data;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Same method name as the overload above, but it sets the flip listener.
     */
    public void setOnItemClickListener(NoticeListener listener) {
        noticeListener = listener;
    }

    private void setAnimations(@AnimRes int inResourceId, @AnimRes int outResourceId) {
        // Fresh Animation objects on each call, so the listener in startFlipping2 goes on the new
        // in-animation.
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), inResourceId);
        setInAnimation(inAnim);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), outResourceId);
        setOutAnimation(outAnim);
    }

    /**
     * onFlipStart fires when a card's in-animation starts, and onFlipped fires when it ends.
     */
    public interface NoticeListener {
        void onFlipStart();

        void onFlipped(FlipperItem item);
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }
}
