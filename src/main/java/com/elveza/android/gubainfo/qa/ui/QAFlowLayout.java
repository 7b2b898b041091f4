/*
 * Lays out question-hint views left to right and wraps to a new row when a child would not fit in
 * the inner width, optionally stopping after maxLines rows. onMeasure computes each visible
 * child's bounds into map, keyed by child index. It also stores in linePosition the index of the
 * first child that would start a row past the limit. onLayout places only the children before that
 * index, using the stored bounds, so it depends on a preceding onMeasure. setChildView rebuilds
 * the children from a QuestionHint list and passes clicks to the QuestionHintItemClick listener.
 */
package com.elveza.android.gubainfo.qa.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.qa.QuestionHint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

public class QAFlowLayout extends ViewGroup {

    private Context mContext;
    /**
     * 0 means no row limit. setMaxLines ignores values that are not positive, so once a limit is
     * set it cannot be cleared back to 0.
     */
    private int maxLines = 0; //显示行数
    /**
     * 0 means no child was cut off. Child 0 can never be cut, because wrapping requires curWidth >
     * 0.
     */
    private int linePosition = 0; //最大行数起始位置
    private QuestionHintItemClick itemClick; //问题提示回调监听

    /**
     * Child bounds in this view's coordinates, padding included. Later measure passes overwrite
     * entries but never remove them.
     */
    private Map<Integer, ItemInfo> map = new HashMap<>();

    public QAFlowLayout(Context context) {
        this(context, null);
    }

    public QAFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    public void setQuestionHintItemClick(QuestionHintItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure casts every child's params to MarginLayoutParams, so children inflated from
        // XML get that type here.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置模式
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        // With no children, the default measure applies, and onLayout returns early as well.
        if (count <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // realRowHeight is the tallest child height, margins included, in the current row.
        // curHeight is the bottom of all rows so far, the current row included.
        int realRowHeight = 0; // 实际行高
        int curWidth = 0;
        int maxWidth = 0;
        linePosition = 0;
        // Counting starts at row 1, so with maxLines 2 the break happens at the second wrap.
        int curLines = 1;
        int curHeight = 0;

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                //获取子控件测量规则
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();

                // Margins count toward both row width and row height. Because the wrap test
                // requires curWidth > 0, a child wider than the inner width is still placed, alone
                // on its own row.
                int realChildWidth = childWidth + layoutParams.leftMargin
                        + layoutParams.rightMargin;
                int realChildHeight = childHeight + layoutParams.topMargin
                        + layoutParams.bottomMargin;



                //当宽度的值>parent的宽度时，换行
                if (curWidth > 0 && curWidth + realChildWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                    //自定义多行
                    if (maxLines > 0 && ++curLines > maxLines) {
                        //超过最大行数后直接break
                        linePosition = i;
                        // Children from this index on get no bounds and are never laid out. For
                        // example, with maxLines 1, the first child that wraps stops the loop.
                        break;
                    }
                    //不超过最大行数时
                    ItemInfo info = new ItemInfo(getPaddingLeft() + layoutParams.leftMargin,
                            getPaddingTop() + layoutParams.topMargin + curHeight,
                            getPaddingLeft() + layoutParams.leftMargin + childWidth,
                            getPaddingTop() + layoutParams.topMargin + curHeight + childHeight);
                    // A wrapped child starts a new row at the left padding. Its top is curHeight,
                    // the bottom of all earlier rows. For example, with an inner width of 300, a
                    // child 80 wide arriving when curWidth is 250 wraps, because 330 > 300.
                    map.put(i, info);

                    // On a new row, the width so far is this child's own width.
                    maxWidth = Math.max(maxWidth, realChildWidth);
                    curHeight += realChildHeight;

                    //重置curWidth 与realRowHeight
                    /**
                     * 需更新realRowHeight
                     */
                    curWidth = realChildWidth;
                    // The new row's height starts as this child's height.
                    realRowHeight = realChildHeight;
                } else {
                    //当width小于parent的宽度时
                    ItemInfo info = new ItemInfo(getPaddingLeft() + layoutParams.leftMargin + curWidth,
                            getPaddingTop() + layoutParams.topMargin + curHeight - realRowHeight,
                            getPaddingLeft() + layoutParams.leftMargin + curWidth + childWidth,
                            getPaddingTop() + layoutParams.topMargin + curHeight - realRowHeight + childHeight);
                    // The row top is curHeight minus the tallest child height of the row so far.
                    // For a first row of 40px children: curHeight 40 - realRowHeight 40 gives top 0.
                    map.put(i, info);
                    // The widest row seen so far sets the wrap-content width.
                    maxWidth = Math.max(maxWidth, curWidth + realChildWidth);
                    // curHeight grows when this child is taller than the row so far.
                    curHeight += Math.max(0, realChildHeight - realRowHeight);
                    curWidth += realChildWidth;
                    realRowHeight = Math.max(realRowHeight, realChildHeight);
                }
            }
        }
        //设置宽度与高度
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize
                : maxWidth + getPaddingLeft() + getPaddingRight(), heightMode == MeasureSpec.EXACTLY ? heightSize
                : curHeight + getPaddingTop() + getPaddingBottom());


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count <= 0) {
            return;
        }
        int start = 0;
        // A positive linePosition means maxLines cut the children off, so only the children before
        // it are positioned; otherwise every child is.
        if (linePosition > 0) {
            start = linePosition;
        } else {
            start = count;
        }
        for (int i = 0; i < start; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                // Uses the bounds recorded by the last onMeasure pass for this index.
                ItemInfo info = map.get(i);
                childView.layout(info.left, info.top, info.right, info.bottom);
            }
        }
    }


    //设置显示行数,大于0时生效
    public void setMaxLines(int lines) {
        // Values of 0 or below are ignored and the previous limit stays.
        if (lines > 0) {
            maxLines = lines;
        }
    }

    //绑定数据
    public void setChildView(List<QuestionHint> list) {
        // 移除
        removeAllViews();
        if (list != null && list.size() > 0) {
            // 重新生成
            for (int i = 0; i < list.size(); i++) {
                String displayHint = list.get(i).getDisplayHint();
                final String clickDisplay = list.get(i).getClickDisplayHint();
                // Blank hints create no view, so child indexes can differ from list indexes.
                if (StringUtil.isNotBlank(displayHint)) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.gb_question_hint_item_view, this, false);
                    TextView itemText = (TextView) itemView.findViewById(R.id.tvItem);
                    itemText.setText(displayHint);
                    // Each item gets its own rounded 5dp background in skin color 7, so items do
                    // not share drawable state.
                    final GradientDrawable myGrad = new GradientDrawable();
                    myGrad.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_7));
                    myGrad.setCornerRadius(ScreenUtils.dpToPx(5.0F));
                    itemText.setBackgroundDrawable(myGrad);
                    this.addView(itemView);
                    itemText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a non-blank click text is passed to the listener set through
                            // setQuestionHintItemClick.
                            if (StringUtil.isNotBlank(clickDisplay)) {
                                itemClick.onItemClicked(clickDisplay);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 问题提示点击
     */
    public interface QuestionHintItemClick {
        void onItemClicked(String question);
    }

    /**
     * Holds the left, top, right and bottom edges that onMeasure computes and onLayout passes to
     * child.layout.
     */
    class ItemInfo {
        ItemInfo(int l, int t, int r, int b) {
            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;
        }

        int left;
        int top;
        int right;
        int bottom;
    }
}
