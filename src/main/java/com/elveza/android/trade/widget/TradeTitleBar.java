/*
 * Provides a trade title bar that shows either a plain title or a row of switchable tabs in the
 * middle, plus left, refresh, search and other buttons. The attribute constructor reads the
 * background resource, inflates the layout and looks up every child view, and the other methods
 * rely on those lookups. initStockSwitchTab builds the tabViews list. changeTabStyle then sizes
 * tabs in proportion while a page is being dragged, or calls animateToTab to grow the chosen tab
 * and shrink the rest over 500 ms through one reused animator. The bar registers itself with a
 * BaseSkinActivity while attached, so reSkin can reapply its background.
 */
package com.elveza.android.trade.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.ui.TitleTextView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil;

import java.util.ArrayList;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class TradeTitleBar extends RelativeLayout implements View.OnClickListener, Skinnable {
    /**
     * Both sizes are computed once when the class loads, from the application context, so
     * AppContextHolder must hold a context before this class is first used. Tab sizing compares
     * against these values.
     */
    private static final int normalTextSize = DensityUtil.dip2px(AppContextHolder.getAppContext(), 16f); //tab未选中textSize
    private static final int selectedTextSize = DensityUtil.dip2px(AppContextHolder.getAppContext(), 23f); //tab选中textSize
    private ImageView searchButton;//查询按钮
    private RelativeLayout refreshLayout;
    private TextView refreshButton;//刷新按钮
    private ProgressBar progressBar;//刷新进度条
    private TextView settingsButton;//设置按钮
    private TextView clearButton;//清空按钮
    private TextView lefButton;//左侧按钮
    private TextView openAccountButton; //登记开户按钮
    private ConstraintLayout switchTabLayout;//中间切换按钮布局
    private ImageView leftSpecialBtn;//特殊左部按钮ImageView
    private ImageView imageArrow;//箭头
    private TextView titleTextView;//中间标题文字
    /**
     * This list is filled by initStockSwitchTab and stays null until then; the tab methods return
     * early while it is null.
     */
    private ArrayList<TitleTextView> tabViews;
    private Context mContext;
    @IdRes
    private int mBackgroundResId;
    private View.OnClickListener tabClickListener;
    /**
     * The animator is created lazily in animateToTab, reused by later calls, and released in
     * onDetachedFromWindow.
     */
    private ValueAnimator mAnimator;
    /**
     * The update listener reads this field on every frame, so a later animateToTab call changes
     * which tab grows during a running animation.
     */
    private int currentTabIndex = 0;
    private OnRefreshListener refreshListener;
    private OnLeftClickedListener leftClickedListener;

    public TradeTitleBar(Context context) {
        super(context);
        // This constructor neither inflates the layout nor looks up any child view; only the
        // attribute constructor does that.
        mContext = context;
    }

    public TradeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttributes(attrs);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // The stored background resource is passed through the skin theme, and the id it returns
        // is applied as the background.
        int color = skinTheme.getId(mBackgroundResId);
        this.setBackgroundResource(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // While attached, the bar is registered with the hosting BaseSkinActivity; any
            // exception is swallowed. The matching removal happens in onDetachedFromWindow.
            if (getContext() != null && getContext() instanceof BaseSkinActivity) {
                BaseSkinActivity activity = (BaseSkinActivity) getContext();
                activity.addCustomView(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (getContext() != null && getContext() instanceof BaseSkinActivity) {
                BaseSkinActivity activity = (BaseSkinActivity) getContext();
                activity.removeCustomView(this);
            }
        } catch (Exception e) {
        }

        // The animator is cancelled and stripped of its listeners, and then set to null so the
        // next animateToTab builds a new one.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
    }

    private void initAttributes(final AttributeSet attrs) {
        // Only android:background is requested, so index 0 refers to it. A missing value or an
        // exception falls back to title_bar_bg, and recycle in finally always releases the
        // TypedArray.
        TypedArray array = mContext.obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, 0, 0);
        try {
            if (array.hasValue(0)) {
                mBackgroundResId = array.getResourceId(0, R.color.title_bar_bg);
            } else {
                mBackgroundResId = R.color.title_bar_bg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mBackgroundResId = R.color.title_bar_bg;
        } finally {
            array.recycle();
        }

        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children.
        LayoutInflater.from(mContext).inflate(com.elveza.android.trade.R.layout.titlebar_trade, this);
        //左侧按钮
        lefButton = (TextView) this.findViewById(com.elveza.android.trade.R.id.trade_title_bar_left_button);
        //特殊左侧按钮
        leftSpecialBtn = (ImageView) this.findViewById(com.elveza.android.trade.R.id.leftSpecialBtn);
        lefButton.setOnClickListener(this);
        // 标题
        switchTabLayout = (ConstraintLayout) this.findViewById(com.elveza.android.trade.R.id.titlebar_middle_part);
        titleTextView = (TextView) this.findViewById(R.id.title_content);
        refreshLayout = (RelativeLayout) this.findViewById(com.elveza.android.trade.R.id.titlebar_layout_refresh);
        refreshButton = (TextView) this.findViewById(com.elveza.android.trade.R.id.titlebar_button_refresh);
        //刷新按钮进度条
        progressBar = (ProgressBar) this.findViewById(com.elveza.android.trade.R.id.titlebar_progress_bar);
        // Refresh and left-button clicks come here, and onClick tells them apart by id. The search
        // button also starts on this handler, but onClick ignores its id until setQueryBtnListener
        // replaces the handler.
        refreshButton.setOnClickListener(this);
        lefButton.setOnClickListener(this);
        //查询按钮
        searchButton = (ImageView) this.findViewById(com.elveza.android.trade.R.id.titlebar_button_search);
        searchButton.setOnClickListener(this);
        // 设置按钮
        settingsButton = (TextView) this.findViewById(com.elveza.android.trade.R.id.titlebar_button_settings);
        clearButton = (TextView) this.findViewById(com.elveza.android.trade.R.id.titlebar_button_clear);
        imageArrow = (ImageView) this.findViewById(R.id.imagearrow2);
        openAccountButton = (TextView) findViewById(R.id.titlebar_button_open_account);
    }

    /**
     * Each call clears the middle area and replaces tabViews and the tab click listener. Two or
     * three titles use a prepared layout; any other count, zero and one included, builds the tabs
     * in code. An empty title is skipped and adds no entry to tabViews. For example, with titles
     * A, empty, C, index 1 of tabViews is C.
     */
    public void initStockSwitchTab(String[] titles, View.OnClickListener listener) {
        titleTextView.setVisibility(View.GONE);
        switchTabLayout.setVisibility(View.VISIBLE);
        switchTabLayout.removeAllViews();
        tabViews = new ArrayList<>();
        tabClickListener = listener;
        final int tabNum = titles.length;
        // For two or three titles, tabs fill the fixed ids tv_tab1 onward in title order, and
        // tabNum never exceeds three here, so the four-entry id array stays in range.
        if (tabNum == 2 || tabNum == 3) {
            int[] tabIds = {R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4};
            int layoutId = R.layout.titlebar_trade_tab_three;
            if (tabNum == 2) {
                layoutId = R.layout.titlebar_trade_tab_two;
            } else if (tabNum == 3) {
                layoutId = R.layout.titlebar_trade_tab_three;
            }

            LayoutInflater.from(mContext).inflate(layoutId, switchTabLayout, true);

            for (int i = 0; i < tabNum; i++) {
                String title = titles[i];
                if (!TextUtils.isEmpty(title)) {
                    TitleTextView itemView = (TitleTextView) switchTabLayout.findViewById(tabIds[i]);
                    if (itemView != null) {
                        itemView.setText(title);
                        itemView.setTag(title);
                        // Each tab goes through the tabClickListener field instead of holding the
                        // listener, and the tab's tag carries its title.
                        itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tabClickListener != null) {
                                    tabClickListener.onClick(v);
                                }
                            }
                        });
                        tabViews.add(itemView);
                    }
                }
            }
        } else {
            LinearLayout tabLayout = new LinearLayout(mContext);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // 0 is ConstraintLayout's parent id, so tying both edges to it centres the wrapped tab
            // row horizontally.
            layoutParams.leftToLeft = 0;
            layoutParams.rightToRight = 0;
            switchTabLayout.addView(tabLayout, layoutParams);

            for (int i = 0; i < tabNum; i++) {
                String title = titles[i];
                if (!TextUtils.isEmpty(title)) {
                    TitleTextView itemView = new TitleTextView(mContext);
                    itemView.setText(title);
                    itemView.setTextColor(R.color.em_skin_color_12_1);
                    itemView.setTextSize(normalTextSize);
                    LinearLayout.LayoutParams linearItemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    // The padding on each side is half of a 21 dp gap when there are four or more
                    // titles, and half of a 23 dp gap otherwise. The result is integer-divided, so
                    // an odd pixel value loses one pixel.
                    final int textPadding = DensityUtil.dip2px(mContext, tabNum >= 4 ? 21 : 23) / 2;
                    itemView.setTextPaddingLR(textPadding, textPadding);
                    itemView.setLayoutParams(linearItemLayoutParams);
                    itemView.setTag(title);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tabClickListener != null) {
                                tabClickListener.onClick(v);
                            }
                        }
                    });
                    tabLayout.addView(itemView);
                    tabViews.add(itemView);
                }
            }
        }
    }

    /**
     * 强制样式切换
     *
     * @param pos
     */
    public void changeTabStyle(int pos, float offset) {
        if (tabViews == null) {
            return;
        }
        final int normalTextSize = TradeTitleBar.normalTextSize; //tab未选中textSize
        final int selectedTextSize = TradeTitleBar.selectedTextSize; //tab选中textSize
        final float diff = selectedTextSize - normalTextSize;

        if (offset != 0f) {
            // An invalid pos returns without change, and a drag from the last tab changes nothing
            // because no next tab exists.
            if (pos < 0 || pos >= tabViews.size()) {
                return;
            }
            int nextPos = pos + 1;
            if (nextPos < tabViews.size()) {
                //选中tab
                tabViews.get(pos).setTextSize(normalTextSize + (1 - offset) * diff);
                //下一个tab
                tabViews.get(nextPos).setTextSize(normalTextSize + offset * diff);
            }
        } else {
            animateToTab(pos);
        }
    }

    /**
     * The currently selected tab is found by exact equality with selectedTextSize. If no tab
     * matches, or pos is already selected, every size is set at once. Otherwise the animator runs.
     */
    private void animateToTab(int pos) {
        if (tabViews == null) {
            return;
        }

        // The target is stored before the scan so that both the instant path and the animation
        // listener use it.
        currentTabIndex = pos;

        final int normalTextSize = TradeTitleBar.normalTextSize; //tab未选中textSize
        final int selectedTextSize = TradeTitleBar.selectedTextSize; //tab选中textSize
        final float diff = selectedTextSize - normalTextSize;

        int nowSelectIndex = -1;
        for (int i = 0; i < tabViews.size(); i++) {
            TitleTextView textView = tabViews.get(i);
            if (textView != null) {
                if (textView.getTextSize() == selectedTextSize) {
                    nowSelectIndex = i;
                    break;
                }
            }
        }

        if (nowSelectIndex == -1 || nowSelectIndex == pos) {
            for (int i = 0; i < tabViews.size(); i++) {
                TitleTextView textView = tabViews.get(i);
                if (textView != null) {
                    if (i != currentTabIndex) {  //未选中
                        textView.setTextSize(normalTextSize);
                    } else {  //选中
                        textView.setTextSize(selectedTextSize);
                    }
                }
            }
        } else {
            // The listener captures diff, which is fixed because the sizes are static, but it
            // reads tabViews and currentTabIndex live.
            if (mAnimator == null) {
                mAnimator = ObjectAnimator.ofInt(0, 100);
                mAnimator.setRepeatCount(0);
                mAnimator.setDuration(500);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame moves a size by the animated fraction of diff, counted from
                        // the tab's current size and not from its start. For example, with diff
                        // 14, a frame at animated value 50 moves each tab by 7. Each size is then
                        // clamped at its normal or selected bound.
                        float value = (int) animation.getAnimatedValue();
                        float offset = value * 0.01f * diff;

                        for (int i = 0; i < tabViews.size(); i++) {
                            TitleTextView textView = tabViews.get(i);
                            if (textView != null) {
                                if (i != currentTabIndex) {  //未选中
                                    if (textView.getTextSize() != normalTextSize) {
                                        float newOffset = textView.getTextSize() - offset;
                                        if (newOffset <= normalTextSize) {
                                            textView.setTextSize(normalTextSize);
                                        } else {
                                            textView.setTextSize(newOffset);
                                        }
                                    }
                                } else {  //选中
                                    if (textView.getTextSize() != selectedTextSize) {
                                        float newOffset = textView.getTextSize() + offset;
                                        if (newOffset >= selectedTextSize) {
                                            textView.setTextSize(selectedTextSize);
                                        } else {
                                            textView.setTextSize(newOffset);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // A reused animator is cancelled and reset to 0..100, so the new run starts from
                // its beginning.
                mAnimator.cancel();
                mAnimator.setIntValues(0, 100);
            }

            mAnimator.start();
        }
    }

    /**
     * While the animator is running, all of its animation listeners are replaced by the given one.
     * Otherwise the listener's onAnimationEnd is called at once with a null animator, so listeners
     * must accept null. Update listeners are left in place.
     */
    public void runAfterAnimationEndIfNeed(Animator.AnimatorListener listener) {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.removeAllListeners();
            mAnimator.addListener(listener);
        } else {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * 获取当选中的切换股票类型
     *
     * @return 返回当选中的切换股票类型
     */
    public String getSelSwitchStockBtnText() {
        // The first tab whose isSelected is true supplies its tag as the title, and no selected
        // tab gives an empty string.
        if (tabViews != null) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (tabViews.get(i) != null && tabViews.get(i).isSelected()) {
                    return tabViews.get(i).getTag() != null ? (String) tabViews.get(i).getTag() : "";
                }
            }
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.elveza.android.trade.R.id.titlebar_button_refresh) {
            // Refresh starts by hiding its button and showing the progress bar. refresh() reverses
            // this, so the bar keeps spinning until refresh is called.
            refreshButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (v.getId() == com.elveza.android.trade.R.id.trade_title_bar_left_button) {
            if (leftClickedListener != null) {
                leftClickedListener.onLeftClicked();
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLeftClickedListener(OnLeftClickedListener listener) {
        this.leftClickedListener = listener;
    }

    /**
     * 刷新结束(收到刷新完成的广播时调用): 显示刷新按钮, 隐藏进度条, 与点击刷新按钮时相反
     */
    public void refresh() {
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLeftClickedListener {
        void onLeftClicked();
    }

    /**
     * 隐藏左侧返回按钮
     */
    public void hideLeftLayout() {
        lefButton.setVisibility(View.GONE);
    }

    /**
     * 显示左侧返回按钮
     */
    public void showLeftButton() {
        lefButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示查询按钮
     */
    public void showQueryBtn() {
        searchButton.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);  //右边刷新父控件显示（查询按钮与进度条）
        refreshButton.setVisibility(View.GONE); //刷新按钮不显示
        progressBar.setVisibility(View.GONE);   //刷新按钮的进度条不显示
        settingsButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        openAccountButton.setVisibility(View.GONE);
    }

    /**
     * 设置查询按钮的点击事件
     *
     * @param listener 监听者
     */
    public void setQueryBtnListener(View.OnClickListener listener) {
        // A null listener is ignored, so the previous handler stays.
        if (listener != null)
            searchButton.setOnClickListener(listener);
    }

    /**
     * 通用标题显示方法
     *
     * @param title 标题值
     */
    public void updateTitle(String title) {
        updateTitle(title, 12, 18);
    }

    /**
     * A title longer than 10 characters uses longTextSize, and any other title uses shortTextSize,
     * both in dp. For example, with the defaults 12 and 18, an 11-character title is shown at 12
     * dp. The tab area is hidden, which reverses initStockSwitchTab.
     */
    public void updateTitle(String title, int longTextSize, int shortTextSize) {
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
        if (!TextUtils.isEmpty(title) && title.length() > 10) {
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, longTextSize);
        } else {
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, shortTextSize);
        }
        switchTabLayout.setVisibility(View.GONE);
    }

    /**
     * Both getters return the views found during inflation, so they are set only after the
     * attribute constructor has run.
     */
    public ImageView getmImageArrow() {
        return imageArrow;
    }

    public ImageView getLeftSpecialBtn() {
        return leftSpecialBtn;
    }
}
