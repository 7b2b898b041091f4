/*
 * Table header with a fixed left title and a row of column titles that scrolls sideways through
 * the ScrollSnapController given to setTableEventHelper. setContentParams rebuilds the columns
 * from a HeaderBean list. headBeans, itemViews and selectedIndex are shared state indexed by
 * column position. Tapping a column moves its sort state from none to down, and after that between
 * up and down. It also resets the previously selected column to none and switches the left title
 * into a cancel-sort mode. Tapping the left title in that mode clears the selection, restores the
 * title and notifies the listener.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 表头
 */
public class TableTitleView extends RelativeLayout implements Skinnable, ScrollSnapController.HorizontallyScrollable {
    /** 左侧标题文本框 */
    private TextView leftTitle;

    /** 右侧标题容器 */
    private LinearLayout rightContainer;

    /** 渐隐view */
    private ImageView fadeView;

    /** 标题点击事件回调监听 */
    private OnTitleItemClickListener titleClickListener;

    /** 左侧标题中部文字 */
    private String leftTitleText;

    /** 左侧标题是否为默认状态 */
    private boolean leftTitleNormal = true;

    /** viewWidth : 表头大小；contentWidth : 内容总宽度 */
    private int viewWidth, contentWidth;

    /** 右侧滑动item的宽度 */
    private int itemWidth;

    /** 左侧标题中部文字大小(左侧标题文字会在正常状态和cancel模式之间切换，故单独保存textSize统一处理) */
	private float headTextSize;

	/** 右侧各列标题视图 */
	private UnitaryTableHeaderItemView[] itemViews;

    /** 当前选中的Item索引，无选中时为-1 */
    private int selectedIndex = -1;

    /**
     * The caller's list is kept by reference, so sort states written during clicks show up in that
     * list too.
     */
    private List<HeaderBean> headBeans;
    /** 触摸滑动事件响应器 */
    private ScrollSnapController eventHelper;

    /**
     * 属性：表头右侧item的右内边距
     */
    private int rightItemPadding;

    /**
     * 表头初始化
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public TableTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public TableTitleView(Context context) {
		this(context, null);
	}

	public TableTitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    /**
     * 初始化头部根布局，填充多个级以及所有控件
     */
    private void init() {
		((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_table_title, this);
		leftTitle = (TextView) findViewById(R.id.left_title_tv);
		rightContainer = (LinearLayout) findViewById(R.id.right_title_ll);
		fadeView = (ImageView) findViewById(R.id.fade_right_iv);
		rightItemPadding = ScreenUtils.dpToPx(2.0F);
		headTextSize = getResources().getDimension(R.dimen.TextSize14sp);
	}

    /**
     *  表头点击监听事件
     * @param l
     */
	public void setOnTitleItemClickListener(OnTitleItemClickListener l) {
        this.titleClickListener = l;
    }

    /**
     * 添加触摸事件监听
     * @param eventHelper
     */
	public void setTableEventHelper(ScrollSnapController eventHelper) {
        this.eventHelper = eventHelper;
    }

    /**
     * Values of zero or less are ignored. The size reaches the columns only through
     * setContentParams, so set it before that call. getLeftViewWidth also uses it.
     */
    public void setHeadTextSize(float headWidth) {
        if(headWidth <= 0f) {
            return;
        }
        this.headTextSize = headWidth;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only the right container scrolls, so the left title stays in place while the columns
        // move.
        rightContainer.scrollTo(x, y);
    }

    @Override
    public int getScrollXMaxOffset() {
        //左侧+右侧宽度减去表头宽度即为最大横向偏移
        int max = rightContainer.getWidth() + leftTitle.getWidth() - viewWidth;
        // Example: right 600 + left 120 - viewWidth 360 gives 360. A zero or negative result
        // becomes 0, and canScrollHorizontally then reports no scrolling either way.
        return max <= 0 ? 0 : max;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        int offsetX = rightContainer.getScrollX();
        int maxOffsetX = getScrollXMaxOffset();
        if (maxOffsetX == 0) {
            return false;
        }
        if (direction < 0) {
            return offsetX > 0;
        } else {
            // Subtracting 1 counts any position within one pixel of the end as the end.
            return offsetX < maxOffsetX - 1;
        }
    }

    /** 获取右部item的右内边距 */
    public int getRightItemRightPadding() {
        return rightItemPadding;
    }

    /**
     * 挂载到窗口时注册换肤
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity)getContext()).addCustomView(this);
        }
    }

    /**
     * 换肤时刷新左侧标题和右侧各列的状态
     * @param theme
     */
    @Override
    public void reSkin(SkinTheme theme) {
        // leftTitleNormal chooses which of the two colour sets from setLeftTitleContent is applied
        // again. The text and gravity stay as they are.
        if (leftTitleNormal) {
            leftTitle.setTextColor(theme.getColor(R.color.em_skin_color_16_1));
            leftTitle.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
        } else {
        	leftTitle.setTextColor(theme.getColor(R.color.em_skin_color_21_1));
            leftTitle.setBackground(SkinColors.getSkinDrawable(R.drawable.bg_cancel_sort));
            leftTitle.getBackground().setAlpha(40);
        }

        if (itemViews != null ) {
            int j = itemViews.length;
            for (int i = 0; i < j; i++) {
                // Each column redraws from its bean's sort state, so icons and colours follow the
                // new skin.
                refreshItemState(i);
            }
        }
    }

    /**
     * 获取左视图宽度
     * @return
     */
    public int getLeftViewWidth() {
        //获取左视图宽度
        Paint paint = new Paint();
        paint.setTextSize(headTextSize);
        // Measures a fixed sample string at headTextSize and adds 3 px.
        int leftW = (int) paint.measureText("融长虹长虹B1") + 3;
        return leftW;
    }

    public List<HeaderBean> getRightHeadBeans() {
        return headBeans;
    }

    /**
     * 清空右侧标题，并重新填充
     * @param w 表头宽度
     * @param leftTitle 表左侧名称
     * @param leftCenterMargin
     * @param leftWidth 左侧宽度
     * @param rightHeadBeans 表右侧名称
     * @param itemWidth item宽度
     */
    public void setContentParams(final int w, String leftTitle, int leftCenterMargin, int leftWidth, List<HeaderBean> rightHeadBeans, final int itemWidth) {
        // An empty left title, or a null or empty bean list, returns before anything changes, so
        // the previous header stays as it was.
        if (TextUtils.isEmpty(leftTitle) || rightHeadBeans == null) {
            return;
        }
        // 参数检验，右侧标题栏为空会跳过
        int rightCount = rightHeadBeans.size();
        if (rightCount == 0) {
            return;
        }
        //赋值
        this.viewWidth = w;
        this.itemWidth = itemWidth;
        // Example: leftWidth 120 plus six columns of 80 gives 600, which resetFadeVisible compares
        // against.
        this.contentWidth = leftWidth + (this.itemWidth * rightCount);
        this.headBeans = rightHeadBeans;

        rightContainer.removeAllViews();
        // A rebuild drops the selection and the cancel mode. Each new column still starts from
        // whatever sortState its bean already holds.
        selectedIndex = -1;
        leftTitleNormal = true;

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) this.leftTitle.getLayoutParams();
        llp.leftMargin = leftCenterMargin;
        llp.rightMargin = leftCenterMargin;
        // The margins sit inside leftWidth, for example 120 with a margin of 10 leaves a 100-wide
        // title.
        llp.width = leftWidth - leftCenterMargin - leftCenterMargin;
        this.leftTitle.setLayoutParams(llp);
        this.leftTitleText = leftTitle;

        setLeftTitleContent(false);
        this.leftTitle.getPaint().setTextSize(headTextSize);
        this.leftTitle
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The left title only reacts in cancel mode and with a listener set. It
                        // resets the selected column to none before the listener runs.
                        if (TableTitleView.this.titleClickListener != null && !leftTitleNormal) {
                            leftTitleNormal = true;
                            setLeftTitleContent(false);
                            if (selectedIndex != -1) {
                                applySortState(selectedIndex, true);
                                selectedIndex = -1;
                            }
                            TableTitleView.this.titleClickListener.onTitleClicked();
                        }
                    }
                });

        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) this.rightContainer.getLayoutParams();
        rllp.width = this.itemWidth * rightCount;
        this.rightContainer.setLayoutParams(rllp);
        itemViews = new UnitaryTableHeaderItemView[rightCount];
        for (int i = 0; i < rightCount; i++) {
            HeaderBean headBean = rightHeadBeans.get(i);
            itemViews[i] = new UnitaryTableHeaderItemView(getContext());
            itemViews[i].setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            int rightPadding = rightItemPadding;
            if(headBean.type == 3) {
                // Type 3 columns get six times the right padding, 12 dp instead of 2 dp.
                rightPadding = rightPadding * 6;
            }
            itemViews[i].setDrawParams(headBean.infoCode, headTextSize, R.color.em_skin_color_16_1, R.color.em_skin_color_21_1, rightPadding, headBean.sortState);
            final int position = i;
            itemViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClickListener == null) {
                        return;
                    }
                    // A tap on another column first resets the old one to none. A repeat tap on
                    // the same column only moves its state on: none to down, down to up, up to
                    // down.
                    if (position != selectedIndex) {
                        if (selectedIndex != -1) {
                            applySortState(selectedIndex, true);
                        }
                        selectedIndex = position;
                    }
                    HeaderBean bean = applySortState(selectedIndex, false);
                    if(bean == null) {
                        // null means the bean lookup failed inside applySortState. A column in
                        // edit state comes back unchanged and still reaches the listener.
                        return;
                    }
                    // Type 1000 columns leave the left title text alone, but leftTitleNormal still
                    // becomes false, so a later left tap still runs the reset path.
                    if (bean.type != 1000) {
                        setLeftTitleContent(true);
                    }
                    leftTitleNormal = false;
                    titleClickListener.onItemClicked(bean);

                    Tracking.putViewTag(v, "infoCode", (Object) bean.infoCode);
                }
            });
            rightContainer.addView(itemViews[i], i);
        }
        resetFadeVisible();
    }

    /** 重设渐隐提示视图可见状态 */
    public void resetFadeVisible() {
        // The fade stays visible while more than half a column of content is hidden on the right.
        // Example: scroll 0, view 360, content 600, item 80 gives 360 < 560, so it shows.
        if (rightContainer.getScrollX() + viewWidth < contentWidth - itemWidth / 2) {
            fadeView.setVisibility(View.VISIBLE);
        } else {
            fadeView.setVisibility(View.GONE);
        }
    }

    /**
     * 设定左侧标题的显示内容
     *
     * @param cancel true为排序状态，false为普通状态
     */
    private void setLeftTitleContent(boolean cancel) {
        if (cancel) {
            leftTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            leftTitle.setBackground(SkinColors.getSkinDrawable(R.drawable.bg_cancel_sort));
            leftTitle.getBackground().setAlpha(40);
            leftTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            leftTitle.setText("取消排序");
        } else {
            leftTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            leftTitle.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
            leftTitle.setText(leftTitleText);
            leftTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    /**
     * 触发表头控件的点击
     *
     * @param isLeft      是否左侧标题栏
     * @param type        要点击的列类型
     * @param sortedState 控件当前显示的排序状态(0, 1, 2, 3)
     */
    public void performTitleItemClicked(boolean isLeft, int type, int sortedState) {
        if (isLeft) {
            if (leftTitle == null) {
                return;
            }
            // Setting the flag first makes the left title's click handler take its reset path,
            // which still needs a listener.
            leftTitleNormal = false;
            leftTitle.performClick();
        } else {
            if (itemViews == null || type < 0) {
                return;
            }
            // The bean is set to the opposite state so that the click moves it back. Passing DOWN
            // sets UP, then the click turns UP into DOWN, so the column ends in the state that was
            // passed. Any other state is left as it is and advances as a normal tap would. Every
            // column of a matching type is clicked.
            for (int index = 0, count = headBeans.size(); index < count; index++) {
                HeaderBean hb = headBeans.get(index);
                if (hb != null && hb.type == type) {
                    if (sortedState == HeaderBean.DOWN) {
                        hb.setSortState(HeaderBean.UP);
                    } else if (sortedState == HeaderBean.UP) {
                        hb.setSortState(HeaderBean.DOWN);
                    }
                    itemViews[index].performClick();
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a controller the layout's default interception applies.
        return eventHelper != null ? eventHelper.handleInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eventHelper != null) {
            eventHelper.handleTouchEvent(event);
        }
        // The event always goes to the controller first, and the default handling still runs after
        // it.
        return super.onTouchEvent(event);
    }

    /**
     * 设置右侧标题的排序状态，未排序时点击先转为向下排序
     * @param itemIndex 列坐标
     * @param resetSortState 重置排序(true：重置为无排序，false：切换到下一排序状态)
     */
    private HeaderBean applySortState(int itemIndex, boolean resetSortState) {
        HeaderBean bean = null;
        try {
            bean = headBeans.get(itemIndex);
            if (bean.sortState == HeaderBean.EDIT) {
                // Columns in edit state never change state, whether they are advanced or reset.
                return bean;
            }
            // The reset path keeps NONE. A state outside the four known values also becomes NONE.
            int s = HeaderBean.NONE;
            if (!resetSortState) {
                if (bean.sortState == HeaderBean.NONE) {
                    s = HeaderBean.DOWN;
                } else if (bean.sortState == HeaderBean.DOWN) {
                    s = HeaderBean.UP;
                } else if (bean.sortState == HeaderBean.UP) {
                    s = HeaderBean.DOWN;
                }
            }
            bean.setSortState(s);
            // Any lookup failure below is swallowed. The bean returned may be null, or may have
            // changed without its view being updated.
            itemViews[itemIndex].setClickState(s);
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 刷新当前item的状态
     *
     * @param itemIndex
     */
    private void refreshItemState(int itemIndex) {
        try {
            HeaderBean bean = headBeans.get(itemIndex);
            // A column with no bean or no view is skipped silently.
            itemViews[itemIndex].setClickState(bean.getSortState());
        } catch (Exception e) {
        }
    }

    /**
     * 表头的单个标题列
     */
    public static class HeaderBean {
        /**
         * The four states are ordered 0 to 3. UnitaryTableHeaderItemView.setClickState rejects
         * anything outside NONE to EDIT.
         */
        public static int NONE = 0;//无状态
        public static int DOWN = 1;//向下排序
        public static int UP   = 2;//向上排序
        public static int EDIT = 3;//编辑状态

        //headerView的标题文字
        public String infoCode;
        //列类型
        public int type;
        //点击之后整个列当前的排序状态
        private int sortState;

        /**
         * 标题列的infoCode用于显示，type用于整个列的点击事件
         * @param type
         * @param infoCode
         */
        public HeaderBean(int type, String infoCode) {
            this.infoCode = infoCode;
            this.type = type;
        }

        public int getSortState() {
            return sortState;
        }

        public void setSortState(int sortState) {
            this.sortState = sortState;
        }
    }

    /**
     * 表头点击回调
     */
    public interface OnTitleItemClickListener {
        /** 点击表左侧标题 */
        void onTitleClicked();

        /** 表右侧item点击回调 */
        void onItemClicked(HeaderBean bean);
    }


}
