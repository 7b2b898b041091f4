/*
 * A custom title bar for the self-selected stock home page, with three middle tabs and share,
 * search, plus and manager icons. It inflates its layout into itself and sends every tap to one
 * OnButtonClickListener. middleButtonClicked marks the selected tab and picks which icons show for
 * it. changeTextSize enlarges the selected tab's text, either following a scroll or animating once
 * the scroll stops. A one-time guide popup shows while the manager icon is visible, until the user
 * dismisses it, and that choice is saved in preferences.
 */
package com.elveza.android.stocktable.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.GuidePopView;
import com.elveza.android.ui.TitleTextView;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.stock.selfstock.SelfStockFilter;

public class SelfHomeTitleBar extends ConstraintLayout implements View.OnClickListener {

    /**
     * These positions match the order of middleItems and the values passed to onMiddleItemClick.
     */
    public static final int INDEX_STOCK = 0;
    public static final int INDEX_ZUHE = 1;
    public static final int INDEX_GUYOU = 2;

    private TitleTextView[] middleItems;
    private ImageView shareIv;
    private ImageView searchIv;
    private ImageView plusIv;
    private ImageView managerIv;    //管理按钮

    /**
     * Both sizes come from dp through ScreenUtils; the selected tab targets baseTextSize +
     * textSizeDelta and the others target baseTextSize.
     */
    private int baseTextSize = ScreenUtils.dpToPx(16.0F), textSizeDelta = ScreenUtils.dpToPx(7.0F);
    /**
     * Target size per tab index, filled when a scroll stops and read by the animator's update
     * listener while it runs.
     */
    private SparseArray<Float> textSizes = new SparseArray<>();
    private ValueAnimator textSizeAnimator;
    private OnButtonClickListener buttonClickListener;
    private GuidePopView guidePopView;
    /**
     * A missing value reads as true, so the guide counts as not yet dismissed until hideGuide
     * stores false.
     */
    String guideShownKey = "usa_pan_show_self_manager_guide";

    public SelfHomeTitleBar(Context context) {
        this(context, null);
    }

    public SelfHomeTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfHomeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The inflated layout is added under this view. The item ids are listed in tab order so array
     * index i is tab i, and both each container middle_lN and its item take clicks.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_titlebar_selfhome, this);

        managerIv = findViewById(R.id.manager_iv);
        findViewById(R.id.middle_l1).setOnClickListener(this);
        findViewById(R.id.middle_l2).setOnClickListener(this);
        findViewById(R.id.middle_l3).setOnClickListener(this);

        int[] middleIds = new int[] {R.id.middle_part_item1, R.id.middle_part_item2, R.id.middle_part_item3};
        middleItems = new TitleTextView[middleIds.length];
        for(int i = 0; i < middleIds.length; i++) {
            middleItems[i] = findViewById(middleIds[i]);
            middleItems[i].setOnClickListener(this);
        }
        shareIv = findViewById(R.id.share_iv);
        searchIv = findViewById(R.id.search_iv);
        plusIv = findViewById(R.id.plus_iv);

        managerIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        searchIv.setOnClickListener(this);
        plusIv.setOnClickListener(this);
    }

    /**
     * Only tab type 0 shows the share icon; any other value hides it with GONE.
     */
    public void setShareRlVisible(int tabType) {
        final int visible = tabType == 0 ? VISIBLE : GONE;
        shareIv.setVisibility(visible);
    }

    /**
     * isShown also needs every ancestor to be visible and the view to be attached, so this can be
     * false even just after setShareRlVisible(0).
     */
    public boolean isShareRlVisible() {
        return shareIv != null && shareIv.isShown();
    }

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * The manager icon shows for tab 1, or for tab 0 when the hold-share group isn't selected;
     * visGuide then updates the guide to match.
     */
    public void setLeftButtonVisible(final int tabType) {
        final int show = tabType == 1 || (tabType == 0 && !SelfStockFilter.isHoldShareGroupSelected()) ? 1 : 0;
        managerIv.setVisibility(show == 0 ? GONE : VISIBLE);
        visGuide();
    }

    /**
     * The guide view is looked up in the given host view only while the preference flag is still
     * true. A tap inside or outside it dismisses it for good.
     */
    public void initGuide(View view) {
        if (view == null) {
            return;
        }
        if(PrefsHelper.getBoolean(guideShownKey, true)) {
            guidePopView = view.findViewById(R.id.self_gv);
            guidePopView.setDesContent("可设置美股盘前/盘后行情展示", true, new GuidePopView.OnPopClickListener() {
                @Override
                public void onInsideClick() {
                    hideGuide();
                }

                @Override
                public void onOutsideClick() {
                   hideGuide();
                }
            });
            visGuide();
        }
    }

    /**
     * The guide follows the manager icon's visibility. Once hideGuide has cleared the field, this
     * does nothing.
     */
    public void visGuide() {
        if (guidePopView == null) {
            return;
        }
        if (managerIv.getVisibility() == View.VISIBLE) {
            guidePopView.setVisibility(View.VISIBLE);
        }else {
            guidePopView.setVisibility(View.GONE);
        }
    }

    /**
     * Storing false stops initGuide from finding the guide in later sessions, and clearing the
     * field keeps visGuide from showing it again.
     */
    private void hideGuide() {
        if (guidePopView == null) {
            return;
        }
        PrefsHelper.putBoolean(guideShownKey, false);
        guidePopView.setVisibility(View.GONE);
        guidePopView = null;
    }

    /**
     * Taps the item for the caller, so selection goes through onClick and the listener. An index
     * past the last item is ignored.
     */
    public void setWhichButtonClicked(int which) {
        if(middleItems != null && middleItems.length > which) {
            ViewUtil.performClick(middleItems[which]);
        }
    }

    /**
     * 根据滑动设置按钮文字大小
     * @param which 前一个按钮索引
     * @param scrollProgress 滑动进度，0 表示滑动停止
     */
    public void changeTextSize(int which, float scrollProgress) {
        // which is the tab on the left during a scroll, or the settled tab when scrollProgress is
        // 0.
        if (middleItems == null || which < 0) {
            return;
        }
        final int len = middleItems.length;
        // Mid-scroll the two tabs next to each other trade size. For example, at progress 0.25 the
        // left tab is base + 0.75·delta and the right tab is base + 0.25·delta.
        if (scrollProgress == 0) {
            // centered block, trigger animation to restore
            textSizes.clear();
            int lastIncreased = -1;
            for(int i = 0; i < len; i++) {
                final float curSize = middleItems[i].getTextSize();
                final float newSize = baseTextSize + (i == which ? textSizeDelta : 0);
                // Tabs already at their target are left out of textSizes, so neither the animator
                // nor the direct assignment touches them.
                if (curSize == newSize) {
                    continue;
                }
                // Only a tab sitting exactly at the enlarged size counts as the last increased
                // one. A tab that is only partly enlarged after a drag does not.
                if (curSize == baseTextSize + textSizeDelta) {
                    // 上次放大的按钮
                    lastIncreased = i;
                }
                textSizes.put(i, newSize);
            }
            // An animation runs only when a different tab was fully enlarged, for example after a
            // tap that switches tabs. Otherwise the targets are applied at once.
            if (lastIncreased != -1 && which != lastIncreased) {
                if(textSizeAnimator == null) {
                    // Counts 0 to 100 linearly over 200 ms. The animator and its listener are
                    // built once and reused by later calls.
                    textSizeAnimator = ValueAnimator.ofInt(0, 100);
                    textSizeAnimator.setDuration(200);
                    textSizeAnimator.setRepeatCount(0);
                    textSizeAnimator.setInterpolator(new LinearInterpolator());
                    textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int counter = (Integer) animation.getAnimatedValue();
                            // Each frame moves the current size by delta·counter/100 toward its
                            // target, so the steps grow as counter rises, and the size is clamped
                            // so it never passes the target.
                            final float sizeDelta = textSizeDelta * counter * 0.01f;
                            for (int i = 0; i < len; i++) {
                                Float size;
                                if ((size = textSizes.get(i)) != null) {
                                    float cur = middleItems[i].getTextSize();
                                    if (size == baseTextSize && cur != baseTextSize) { // 变小
                                        cur -= sizeDelta;
                                        if (cur <= baseTextSize) {
                                            cur = baseTextSize;
                                        }
                                        middleItems[i].setTextSize(cur);
                                    }
                                    if (size == baseTextSize + textSizeDelta && cur != baseTextSize + textSizeDelta) {
                                        cur += sizeDelta;
                                        if (cur >= baseTextSize + textSizeDelta) {
                                            cur = baseTextSize + textSizeDelta;
                                        }
                                        middleItems[i].setTextSize(cur);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // A running animation is stopped and restarted from 0, and its listener keeps
                    // reading the textSizes just refilled.
                    textSizeAnimator.cancel();
                    textSizeAnimator.setIntValues(0, 100);
                }
                textSizeAnimator.start();
            } else {
                // set immediately
                for (int i = 0; i < len; i++) {
                    Float size = textSizes.get(i);
                    if (size != null) {
                        middleItems[i].setTextSize(size);
                    }
                }
            }
        } else {
            // block scrolling
            float increment = textSizeDelta * scrollProgress;
            // The bounds checks let which be the last tab, which has no right neighbour to grow.
            if (which < len) {
                middleItems[which].setTextSize(baseTextSize + textSizeDelta - increment);
            }
            if (which + 1 < len) {
                middleItems[which + 1].setTextSize(baseTextSize + increment);
            }
        }
    }

    public ImageView getRPlusIV() {
        return plusIv;
    }

    /**
     * 处理标题栏各按钮的点击
     */
    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        // With no listener the tap is dropped and the view is not disabled.
        if(buttonClickListener == null) {
            return;
        }
        // The tapped view stays unclickable for 500 ms, so quick repeat taps don't fire the
        // callback again.
        ViewClickUtil.disableClickTemporarily(v,500);
        if(vid == R.id.manager_iv) {
            hideGuide();
            buttonClickListener.onManagerClick();
        } else if (vid == R.id.middle_l1 || vid == R.id.middle_part_item1) {
            buttonClickListener.onMiddleItemClick(0);
        } else if (vid == R.id.middle_l2 || vid == R.id.middle_part_item2) {
            buttonClickListener.onMiddleItemClick(1);
        } else if (vid == R.id.middle_l3 || vid == R.id.middle_part_item3) {
            buttonClickListener.onMiddleItemClick(2);
        } else if (vid == R.id.search_iv || vid == R.id.plus_iv){
            buttonClickListener.onSearchOrPlusClick();
        } else if (vid == R.id.share_iv){
            buttonClickListener.onShareClick();
        }
    }

    /**
     * Only changes the bar's look; it does not call the listener. For example, which = 2 shows
     * plus, hides search and share, and hides the manager icon and therefore the guide.
     */
    public void middleButtonClicked(int which) {
        if(middleItems == null || which >= middleItems.length) {
            return;
        }
        for(int i = 0; i < middleItems.length; i++) {
            if(i == which) {
                middleItems[i].setSelected(true);
                setShareRlVisible(i);
                plusIv.setVisibility(i ==2 ? VISIBLE : GONE);
                searchIv.setVisibility(i ==2 ? GONE : VISIBLE);
                setLeftButtonVisible(i);
            } else {
                middleItems[i].setSelected(false);
            }
        }
    }

    /**
     * Implemented by the host screen; position is the middle tab index, from 0 to 2.
     */
    public interface OnButtonClickListener {
        void onManagerClick();
        void onSearchOrPlusClick();
        void onShareClick();
        void onMiddleItemClick(int position);
    }
}
