/*
 * A title bar built from an inflated layout with four parts: a left icon button, a left text, a
 * middle row of text tabs, and one of two right-hand clusters. The right cluster is either refresh
 * with progress and search, or a text button with search. Construction reads the styled attributes
 * first, then looks up the child views, then applies the values through the same public setters
 * callers use later. The rightIndex read from XML decides once which right-side children are
 * looked up and wired, so setters for the other cluster find null fields and do nothing. Clicks
 * are forwarded to optional listener fields that are read at click time.
 */
package com.elveza.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.logevent.EMLogEvent;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAttr;
import skin.lib.SkinManager;

/**
 * 页面的标题栏
 */
public class MultiTitleBar extends RelativeLayout {

    /* 功能按钮的布局文件 */
    private LinearLayout[] rightLayouts;
    /**
     * Refresh layout, refresh button, progress bar and first search button are looked up only when
     * rightIndex resolves to 0 at construction; otherwise they stay null.
     */
    private RelativeLayout refreshLayout;
    private TextView searchButton;
    private TextView searchButton2;
    /**
     * This view and searchButton2 are looked up only when rightIndex is 1 at construction.
     */
    private TextView right2TextView;

    /* 搜索响应点击事件 */
    private View.OnClickListener searchClickListener;
    /* 标题栏中部的布局 */
    private LinearLayout midContainer;
    /* 各按钮 */
    private TextView leftDrawableButton;
    private TextView leftTextView;// 左上角文字
    private TextView refreshButton;
    private ProgressBar progressBar;
    /* 左文字左图片按钮 */
    private Drawable leftDrawable;
    private String leftText;
    /**
     * The default -1 is the ARGB int for opaque white and is kept when the attribute is absent.
     */
    private int leftTextColor = -1;
    /**
     * Pixels; without the attribute, setLeftText applies 0 px during construction.
     */
    private float leftTextSize = 0;
    /**
     * Index into rightLayouts. setWhichRightLayoutVisible turns values past the end into 0, and a
     * negative value leaves every right layout hidden.
     */
    private int rightIndex = 0;// 表示button edit or 右文字
    private String right2Text;
    private float right2TextSize = 0;
    private int right2TextColor = -1;
    /**
     * 0 means unset: tabs then wrap their content, and the width setter does nothing.
     */
    private float midLayoutWidth = 0;// titleBar中部分整体宽度(不含左右按钮)
    /**
     * 0 means each tab fills the parent height.
     */
    private float midLayoutHeight = 0;// titleBar中部分整体高度(不含左右按钮)
    private int midTextColor = 0xb5b5b5;// 默认颜色
    private float midTextSize = 0;// 默认字体大小
    /* MidTextView对象 */
    private TextView[] midTextViews;
    /**
     * Set to the tab count by setMidItems, then raised or lowered by setMidItemVisibility as tabs
     * are shown or hidden.
     */
    private int midItemCount;
    private String[] midItems;
    private ColorStateList midTextColorStateList;
    /**
     * -1 means no tab is selected; reset each time the tabs are rebuilt.
     */
    private int selectedMidIndex = -1; // 选中midText中的那一个
    /**
     * Selection goes through the main-looper queue, and msg.what carries the tab index. A tab
     * click therefore runs the listener first and marks the tab selected afterwards, so inside
     * onMidItemClick selectedMidIndex still holds the previous tab.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setWhichMidItemClicked(msg.what);
        }
    };
    /* 响应点击事件 */
    private OnLeftButtonClickListener leftButtonListener;
    private OnLeftTextClickListener leftTextListener;
    private OnRefreshClickListener refreshListener;
    private OnMidItemClickListener midItemListener;
    private OnRight2TextClickListener right2TextListener;

    /**
     * 构造函数1
     *
     * @param context
     * @param attrs
     */
    public MultiTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    /**
     * 构造函数2
     *
     * @param context
     */
    public MultiTitleBar(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public MultiTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * 读取XML属性并初始化各view
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute; any attribute missing from XML falls
        // back to the field's initial value.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.MultiTitleBar, defStyle, 0);
        leftText = ta.getString(R.styleable.MultiTitleBar_leftText);
        leftTextSize = ta.getDimension(
                R.styleable.MultiTitleBar_leftTextSize, leftTextSize);
        leftTextColor = ta.getColor(R.styleable.MultiTitleBar_leftTextColor,
                leftTextColor);
        // leftDrawable stays null without this attribute, which makes the left button hidden
        // further down.
        if (ta.hasValue(R.styleable.MultiTitleBar_leftDrawable)) {
            leftDrawable = ta.getDrawable(R.styleable.MultiTitleBar_leftDrawable);
        }
        midLayoutWidth = ta.getDimension(
                R.styleable.MultiTitleBar_midLayoutWidth, midLayoutWidth);
        midLayoutHeight = ta.getDimension(
                R.styleable.MultiTitleBar_midLayoutHeight, midLayoutHeight);
        midTextColor = ta.getColor(R.styleable.MultiTitleBar_midTextColor,
                midTextColor);
        midTextSize = ta.getDimension(R.styleable.MultiTitleBar_midTextSize,
                midTextSize);
        rightIndex = ta.getInt(R.styleable.MultiTitleBar_rightIndex,
                rightIndex);
        right2Text = ta.getString(R.styleable.MultiTitleBar_right2Text);
        right2TextColor = ta.getColor(R.styleable.MultiTitleBar_right2TextColor, right2TextColor);
        right2TextSize = ta.getDimension(R.styleable.MultiTitleBar_right2TextSize, right2TextSize);
        CharSequence[] midItemCharSequence = null;
        if (ta.getTextArray(R.styleable.MultiTitleBar_midItemArray) != null) {
            midItemCharSequence = ta.getTextArray(R.styleable.MultiTitleBar_midItemArray);
        }
        // The same midTextColor attribute is read again as a color state list; only a single-tab
        // title uses it.
        midTextColorStateList = ta.getColorStateList(R.styleable.MultiTitleBar_midTextColor);
        ta.recycle();

        // Must run after rightIndex is read, because initViews chooses which right-side children
        // to look up from it.
        initViews(context);
        // 左按钮
        if (leftDrawable != null) {
            setLeftButtonDrawable(leftDrawable);
        } else {
            setLeftButtonVisibility(View.GONE);
        }
        // 左文字按钮
        setLeftText(leftText, leftTextSize, leftTextColor);
        // 中间标题
        setMidLayoutSize(midLayoutWidth, midLayoutHeight);
        // setMidItems is called here only for a non-empty array.
        if ((midItemCharSequence != null) && (midItemCharSequence.length > 0)) {
            midItems = new String[midItemCharSequence.length];
            for (int i = 0; i < midItemCharSequence.length; i++) {
                midItems[i] = midItemCharSequence[i].toString();
            }
            setMidItems(midItems, midTextColorStateList, midTextSize);
        }
        // 设置右侧item
        setWhichRightLayoutVisible(rightIndex);
        setRight2Text(right2Text, right2TextSize, right2TextColor);
        // The left button and left text always get click handlers. These read the listener fields
        // at click time, so listeners set after construction still receive clicks.
        leftDrawableButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftButtonListener != null) {
                    leftButtonListener.onLeftButtonClick();
                }
            }
        });
        leftTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftTextListener != null) {
                    leftTextListener.onLeftTextClick();
                }
            }
        });
        // Only the cluster chosen by the XML rightIndex gets a handler. Switching later with
        // setWhichRightLayoutVisible attaches none, and a negative index attaches neither.
        if (rightIndex == 0) {
            refreshButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefreshClick();
                    }
                }
            });
        } else if (rightIndex == 1) {
            right2TextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (right2TextListener != null) {
                        right2TextListener.onRight2TextClick();
                    }
                }
            });
        }
        setMeasuredDimension(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.titlebar_height));
    }

    /**
     * 初始化和UI相关的各布局和view
     */
    private void initViews(Context context) {
        // Inflates into this bar itself, so the returned view is this bar and the lookups below
        // search its children.
        View view = inflate(context, R.layout.multi_selection_title_bar_layout,
                this);

        /* 找到各子View */
        // left
        leftDrawableButton = (TextView) view.findViewById(R.id.titlebar_leftDrawable);
        leftTextView = (TextView) view.findViewById(R.id.titlebar_leftText);
        // mid
        midContainer = (LinearLayout) view.findViewById(R.id.titlebar_container);
        // right
        int[] rightLayoutId = { R.id.titlebar_right_layout1, R.id.titlebar_right_layout2 };
        rightLayouts = new LinearLayout[rightLayoutId.length];
        for (int i = 0; i < rightLayoutId.length; i++) {
            rightLayouts[i] = (LinearLayout) view.findViewById(rightLayoutId[i]);
        }
        // Must come before the branch: it maps an out-of-range rightIndex such as 5 to 0, so the
        // refresh cluster is still looked up.
        setWhichRightLayoutVisible(rightIndex);
        if (rightIndex == 0) {
            refreshLayout = (RelativeLayout) findViewById(R.id.titlebar_layout_refresh);
            refreshButton = (TextView) findViewById(R.id.titlebar_button_refresh);
            progressBar = (ProgressBar) findViewById(R.id.titlebar_progress_bar);
            searchButton = (TextView) findViewById(R.id.titlebar_button_search);
        } else if (rightIndex == 1) {
            right2TextView = (TextView) findViewById(R.id.titlebar_right2_text);
            searchButton2 = (TextView) findViewById(R.id.titlebar_button_search2);
        }
    }

    /**
     * 以下public方法用于用户使用
     */
    public void setLeftButtonDrawable(Drawable leftD) {
        // Setting a drawable also makes the button visible; the drawable is applied as the
        // background, not as a compound drawable.
        if (leftDrawableButton != null) {
            leftDrawableButton.setVisibility(View.VISIBLE);
            leftDrawableButton.setBackgroundDrawable(leftD);
        }
    }

    /**
     * Takes a drawable resource id and likewise shows the button.
     */
    public void setLeftButtonDrawable(int leftD) {
        if (leftDrawableButton != null) {
            leftDrawableButton.setVisibility(View.VISIBLE);
            leftDrawableButton.setBackgroundResource(leftD);
        }
    }

    public void setLeftButtonVisibility(int visibility) {
        if (leftDrawableButton != null) {
            leftDrawableButton.setVisibility(visibility);
        }
    }

    /**
     * Shows the view even when text is null, unlike the three-argument form.
     */
    public void setLeftText(String text) {
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(text);
        }
    }

    /**
     * Null text hides the view, but size (in pixels) and color are still applied.
     */
    public void setLeftText(String text, float size, int color) {
        if (leftTextView != null) {
            if (text != null) {
                leftTextView.setVisibility(View.VISIBLE);
            } else {
                leftTextView.setVisibility(View.GONE);
            }
            leftTextView.setText(text);
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            leftTextView.setTextColor(color);
        }
    }

    /**
     * Overload choice sets the unit: a float is taken as pixels here and an int as scaled pixels
     * below, so setLeftTextSize(14f) and setLeftTextSize(14) give different sizes.
     */
    public void setLeftTextSize(float size) {
        if (leftTextView != null) {
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setLeftTextSize(int size) {
        if (leftTextView != null) {
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setLeftTextColor(int color) {
        if (leftTextView != null) {
            leftTextView.setTextColor(color);
        }
    }

    public void setLeftTextVisibility(int visibility) {
        if (leftTextView != null) {
            leftTextView.setVisibility(visibility);
        }
    }

    public void setLeftTextBackground(int visibility) {
        if (leftTextView != null) {
            leftTextView.setVisibility(visibility);
        }
    }

    public void setMidLayoutSize(float width, float height) {
        setMidLayoutWidth(width);
        setMidLayoutHeight(height);
    }

    /**
     * Takes effect only when the midLayoutWidth field is nonzero; the field itself is not updated
     * with the argument.
     */
    public void setMidLayoutWidth(float width) {
        if (midLayoutWidth != 0)
            midContainer.getLayoutParams().width = (int) width;
    }

    /**
     * Like the width setter, this depends on the stored midLayoutHeight field being nonzero and
     * leaves that field unchanged.
     */
    public void setMidLayoutHeight(float height) {
        if (midLayoutHeight != 0)
            midContainer.getLayoutParams().height = (int) height;
    }

    /**
     * Rebuilds the tabs from scratch: old views are removed and the selection is cleared. With a
     * fixed width, each tab gets an equal share; for example, 300 px and 3 items give 100 px per
     * tab.
     */
    public void setMidItems(String[] items, ColorStateList color, float size) {
        if ((midContainer != null) && (items != null)) {
            midContainer.removeAllViews();
            midTextViews = null;
            selectedMidIndex = -1;
            // An empty array clears the container and leaves no tabs.
            midItemCount = items.length;
            midTextViews = new TextView[midItemCount];
            int TextViewWidth;
            if (midLayoutWidth == 0)
                TextViewWidth = LayoutParams.WRAP_CONTENT;
            else
                TextViewWidth = (int) (midLayoutWidth / midItemCount);
            int TextViewHeight;
            if (midLayoutHeight == 0)
                TextViewHeight = LayoutParams.MATCH_PARENT;
            else
                TextViewHeight = (int) midLayoutHeight;
            // One LayoutParams instance is shared by every tab.
            ViewGroup.LayoutParams LP = new ViewGroup.LayoutParams(TextViewWidth, TextViewHeight);
            // 特殊情况,当只有一个MidItem时,titlebar中部无背景,title的通过size指定
            if (midItemCount == 1) {
                // A single tab uses the passed color list and gets no background, click handler or
                // skin registration, so clicking it neither selects it nor calls the listener.
                midTextViews[0] = new TextView(getContext());
                midTextViews[0].setText(items[0]);
                midTextViews[0].setTextColor(color);
                midTextViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                midTextViews[0].setGravity(Gravity.CENTER);
                midTextViews[0].setLayoutParams(LP);
                midContainer.addView(midTextViews[0]);
            } else {
                // This branch casts the context to BaseSkinActivity, so a bar with two or more
                // tabs must be hosted in one or a ClassCastException follows.
                for (int i = 0; i < midItemCount; i++) {
                    midTextViews[i] = new TextView(getContext());
                    midTextViews[i].setText(items[i]);
                    // Text color here comes from the skin resources, and the color argument is
                    // ignored.
                    midTextViews[i].setTextColor(SkinManager.getSkinResources().getColorStateList(R.color.tab_bar_text_selector));
                    midTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    midTextViews[i].setGravity(Gravity.CENTER);
                    midTextViews[i].setLayoutParams(LP);

                    // Records which color and background resources each tab uses, for registration
                    // with the hosting activity below.
                    List<SkinAttr> attrs = new ArrayList<SkinAttr>();
                    attrs.add(new SkinAttr("textColor", R.color.tab_bar_text_selector));
                    // The first and last tabs get end-cap selectors and the tabs between get the
                    // middle one; with two tabs no middle selector is used.
                    if (i == 0) {
                        midTextViews[i].setBackgroundResource(SkinManager.getSkinResources().getId(R.drawable.titlebar_left_item_selector));
                        attrs.add(new SkinAttr("background", R.drawable.titlebar_left_item_selector));
                    } else if (i == (midItemCount - 1)) {
                        midTextViews[i].setBackgroundResource(SkinManager.getSkinResources().getId(R.drawable.titlebar_right_item_selector));
                        attrs.add(new SkinAttr("background", R.drawable.titlebar_right_item_selector));
                    } else {
                        midTextViews[i].setBackgroundResource(SkinManager.getSkinResources().getId(R.drawable.titlebar_middle_item_selector));
                        attrs.add(new SkinAttr("background", R.drawable.titlebar_middle_item_selector));
                    }
                    ((BaseSkinActivity) getContext()).addSkinView(midTextViews[i], attrs);
                    // Captures the loop index for the handler. Clicking the already selected tab
                    // skips reselection but still calls the listener.
                    final int position = i;
                    midTextViews[i].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 先予以点击反应
                            if (selectedMidIndex != position)
                                handler.sendEmptyMessage(position);
                            // 执行回调的方法
                            if (midItemListener != null) {
                                midItemListener.onMidItemClick(position);
                            }
                        }
                    });
                    midContainer.addView(midTextViews[i]);
                }
            }
        }
    }

    /**
     * Uses TextView's default unit, scaled pixels, unlike the pixel size given to setMidItems.
     */
    public void setMidTextsSize(float textSize) {
        if (midTextViews != null && midTextViews.length > 0) {
            for (TextView textView : midTextViews) {
                textView.setTextSize(textSize);
            }
        }
    }

    /**
     * Out-of-range indices are ignored; the size is in scaled pixels.
     */
    public void setMidTextSize(int index, float textSize) {
        if (index >= 0 && midTextViews != null && index < midTextViews.length) {
            midTextViews[index].setTextSize(textSize);
        }
    }

    /**
     * A plain color replaces any color state list, so selected and unselected tabs then look
     * alike.
     */
    public void setMidTextsColor(int color) {
        if (midTextViews != null && midTextViews.length > 0) {
            for (TextView textView : midTextViews) {
                textView.setTextColor(color);
            }
        }
    }

    public void setMidTextColor(int index, int color) {
        if (index >= 0 && midTextViews != null && index < midTextViews.length) {
            midTextViews[index].setTextColor(color);
        }
    }

    /**
     * Only a real change adjusts the layout, and the total width moves by one per-tab share. For
     * example, 300 px with 3 visible tabs becomes 300 - 100 = 200 px after hiding one, and showing
     * it again gives 200 + 200/2 = 300 px.
     */
    public void setMidItemVisibility(int index, int visibility) {
        if (index >= 0 && midTextViews != null && index < midTextViews.length) {
            if (visibility != midTextViews[index].getVisibility()) {
                if (visibility == View.VISIBLE) {
                    midLayoutWidth += midLayoutWidth / midItemCount;
                    midItemCount++;
                } else {
                    midLayoutWidth -= midLayoutWidth / midItemCount;
                    midItemCount--;
                }
                if (midLayoutWidth != 0)
                    midContainer.getLayoutParams().width = (int) midLayoutWidth;
                midTextViews[index].setVisibility(visibility);
                // Once one visible tab remains, it loses its background and turns opaque white;
                // nothing here reverses this when more tabs become visible.
                if (midItemCount == 1) {
                    for (TextView midTextView : midTextViews) {
                        if (midTextView.getVisibility() == View.VISIBLE) {
                            midTextView.setBackgroundResource(0);
                            midTextView.setTextColor(0xffffffff);
                        }
                    }
                }
            }
        }
    }

    /**
     * 本方法用于动态控制选择右边的功能按钮
     *
     * @param index
     */
    public void setWhichRightLayoutVisible(int index) {
        // Indices at or past the end fall back to 0; a negative index matches no layout and hides
        // both.
        if (index >= rightLayouts.length) {
            index = 0;
        }
        // Only toggles visibility; child views and click handlers wired at construction are
        // unchanged.
        rightIndex = index;
        for (int i = 0; i < rightLayouts.length; i++) {
            if (i == rightIndex) {
                rightLayouts[i].setVisibility(View.VISIBLE);
            } else {
                rightLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置刷新按钮的可见性
     *
     * @param visibility
     */
    public void setRefreshVisibility(int visibility) {
        // Has effect only if the refresh cluster was looked up at construction.
        if (refreshLayout != null) {
            refreshLayout.setVisibility(visibility);
        }
    }

    /**
     * Applies to whichever search button was looked up; the other field is null.
     */
    public void setSearchButtonVisibility(int visibility) {
        if (searchButton != null) {
            searchButton.setVisibility(visibility);
        }
        if (searchButton2 != null) {
            searchButton2.setVisibility(visibility);
        }
    }

    /**
     * The size is in pixels. Null text hides the view but still applies size and color.
     */
    public void setRight2Text(String text, float size, int color) {
        if (right2TextView != null) {
            if (text != null) {
                right2TextView.setVisibility(View.VISIBLE);
            } else {
                right2TextView.setVisibility(View.GONE);
            }
            right2TextView.setText(text);
            right2TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            right2TextView.setTextColor(color);
        }
    }

    /**
     * Changes only the text and visibility, keeping the current size and color.
     */
    public void setRight2Text(String text) {
        if (right2TextView != null) {
            right2TextView.setText(text);
            if (text != null) {
                right2TextView.setVisibility(View.VISIBLE);
            } else {
                right2TextView.setVisibility(View.GONE);
            }
        }
    }

    public void setRight2TextSize(float size) {
        if (right2TextView != null) {
            right2TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * The int overload uses scaled pixels; the float overload above uses pixels.
     */
    public void setRight2TextSize(int size) {
        if (right2TextView != null) {
            right2TextView.setTextSize(size);
        }
    }

    public void setRight2TextColor(int color) {
        if (right2TextView != null) {
            right2TextView.setTextColor(color);
        }
    }

    public void setRight2TextViewVisibility(int visibility) {
        if (right2TextView != null) {
            right2TextView.setVisibility(visibility);
        }
    }

    /**
     * Both search buttons share one listener. It logs a click event for the given activity and
     * then starts the search screen through an explicit intent built from a class name.
     */
    public void enableSearchFunction(final Activity activity) {
        searchClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.legacyClick(activity, "hq.nav.search");
                Intent search = new Intent();
                search.setClassName(activity, "com.elveza.android.module.launcher.internal.search.SearchActivity");
                activity.startActivity(search);
            }
        };
        if (searchButton != null) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(searchClickListener);
        }
        if (searchButton2 != null) {
            searchButton2.setVisibility(View.VISIBLE);
            searchButton2.setOnClickListener(searchClickListener);
        }
    }

    /**
     * Hides both search buttons and detaches their handlers, undoing enableSearchFunction.
     */
    public void disableSearchFunction() {
        searchClickListener = null;
        if (searchButton != null) {
            searchButton.setVisibility(View.GONE);
            searchButton.setOnClickListener(null);
        }
        if (searchButton2 != null) {
            searchButton2.setVisibility(View.GONE);
            searchButton2.setOnClickListener(null);
        }
    }

    /**
     * Swaps the refresh button for the spinner; stopProgress swaps back. Both need the refresh
     * cluster to have been looked up.
     */
    public void startProgress() {
        if (refreshButton != null && progressBar != null) {
            refreshButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void stopProgress() {
        if (refreshButton != null && progressBar != null) {
            refreshButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the previous tab's selected state before setting the new one, so at most one tab is
     * selected. The handler calls this after a click, and callers may call it directly to select a
     * tab without firing the listener.
     */
    public void setWhichMidItemClicked(int index) {
        if (midTextViews != null && index >= 0 && index < midTextViews.length) {
            if (selectedMidIndex != -1)
                midTextViews[selectedMidIndex].setSelected(false);
            midTextViews[index].setSelected(true);
            selectedMidIndex = index;
        }
    }

    /**
     * Simulates a tap. With two or more tabs this calls the listener at once and queues the
     * selection; a single tab has no handler, so nothing happens.
     */
    public void performWhichMidItemClicked(int index) {
        if (midTextViews != null && index >= 0 && index < midTextViews.length) {
            midTextViews[index].performClick();
        }
    }

    /************
     * 设置自定义监听器
     ***************/
    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
        leftButtonListener = listener;
    }

    public void setOnLeftTextClickListener(OnLeftTextClickListener listener) {
        leftTextListener = listener;
    }

    /**
     * Receives clicks only if rightIndex was 0 at construction, since only then is the refresh
     * button wired.
     */
    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        refreshListener = listener;
    }

    public void setOnMidItemClickListener(OnMidItemClickListener listener) {
        midItemListener = listener;
    }

    /**
     * Receives clicks only if rightIndex was 1 at construction.
     */
    public void setOnRight2TextViewClickListener(OnRight2TextClickListener listener) {
        right2TextListener = listener;
    }

    /* 内部回调接口 */
    public interface OnLeftButtonClickListener {

        public void onLeftButtonClick();
    }

    public interface OnLeftTextClickListener {

        public void onLeftTextClick();
    }

    public interface OnRefreshClickListener {

        public void onRefreshClick();
    }

    public interface OnMidItemClickListener {

        /**
         * index is the tab's position in the array given to setMidItems.
         */
        public void onMidItemClick(int index);
    }

    public interface OnRight2TextClickListener {

        public void onRight2TextClick();
    }
}
