/*
 * Lays out tags in a single row, left to right, adding viewSpacing after each one. It stops at the
 * first tag that would overflow the inner width, and that tag and every tag after it are neither
 * measured into the size nor laid out. onMeasure and onLayout repeat the same fitting test:
 * onMeasure tests against the spec width and onLayout against the actual width. setTagData
 * rebuilds the children from TagData names.
 */
package com.elveza.android.gubainfo.qa.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.qa.V2.TagData;

import java.util.List;

import skin.lib.SkinManager;

/**
 * tag 流动管理器
 */
public class QATagFlowLayout extends ViewGroup {

    private Context mContext;
    /**
     * Added after every tag, the last one included, so the measured width also contains a trailing
     * gap.
     */
    private int viewSpacing = 0;

    public QATagFlowLayout(Context context) {
        this(context, null);
    }

    public QATagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QATagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置模式
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();

        // curWidth is the space used so far; maxHeight is the tallest fitting tag, margins
        // included.
        int curWidth = 0;
        int maxWidth = 0;
        int maxHeight = 0;

        // With no children, the measured size is the padding alone.
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                //获取子控件测量规则
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                // For example, a tag 60 wide with margins of 4 and 4 and a spacing of 8 needs 76.
                int realChildWidth = childWidth + layoutParams.leftMargin + layoutParams.rightMargin + viewSpacing;
                int realChildHeight = childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
                //当宽度的值超需一行max width 时breal
                if (curWidth + realChildWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                    // The loop stops rather than skipping, so a narrower tag later in the list is
                    // dropped as well.
                    break;
                } else {
                    //当width小于parent的宽度时
                    maxWidth = Math.max(maxWidth, curWidth + realChildWidth);
                    // The row height follows the tallest tag that fits.
                    maxHeight = Math.max(maxHeight, realChildHeight);
                    curWidth += realChildWidth;//每次测量叠加width
                }
            }
        }
        //设置宽度与高度
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize
                : maxWidth + getPaddingLeft() + getPaddingRight(), heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxHeight + getPaddingTop() + getPaddingBottom());


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Repeats the measure loop so the same tags fit, this time against the final width.
        int curWidth = 0;//当前子view已占控件宽度
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                //获取子控件测量规则
                MarginLayoutParams layoutParams = (MarginLayoutParams) childView
                        .getLayoutParams();
                int childWidth = childView.getMeasuredWidth();//实际宽度
                int childHeight = childView.getMeasuredHeight();//实际高度
                int realChildWidth = childWidth + layoutParams.leftMargin
                        + layoutParams.rightMargin + viewSpacing;//需要的宽度
                int topMargin = layoutParams.topMargin;
                int bottomMargin = layoutParams.bottomMargin;
                //当宽度的值大于控件最大width约束
                if (curWidth + realChildWidth > getWidth() - getPaddingLeft() - getPaddingRight()) {
                    // Stops at the same tag as onMeasure when the final width equals the measured
                    // width.
                    break;
                }
                int curChildLeft = curWidth + getPaddingLeft() + layoutParams.leftMargin;
                // Each tag is aligned to the top padding plus its own top margin; shorter tags are
                // not centred vertically.
                int curChildTop = getPaddingTop() + layoutParams.topMargin;
                childView.layout(curChildLeft, curChildTop, curChildLeft + childWidth, curChildTop
                        + childHeight);
                // Spacing moves the next tag right without widening this one.
                curWidth += realChildWidth;
            }
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure and onLayout cast children's params to MarginLayoutParams, so both overrides
        // produce that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Params passed in as another type are converted to MarginLayoutParams.
        return new MarginLayoutParams(p);
    }

    /**
     * 设置tag之间的间隔
     */
    public void setViewSpacing(int value) {
        this.viewSpacing = value;
    }

    public void setTagData(List<TagData> tags) {
        // 移除
        removeAllViews();
        if (tags != null && tags.size() > 0) {
            // 重新生成
            for (int i = 0; i < tags.size(); i++) {
                TagData item = tags.get(i);
                // Null items and blank names create no view.
                if (item != null && StringUtil.isNotBlank(item.getName())) {
                    // 将布局转换为view对象
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.gb_qa_home_hot_replier_tag_item_view, this, false);
                    TextView tagItem = (TextView) itemView.findViewById(R.id.tagItem);
                    tagItem.setText(item.getName());
                    // Each tag's background is loaded from the skin resources.
                    Drawable drawable = SkinManager.getSkinResources().getDrawable(R.drawable.gb_qa_home_hot_replier_tag_bg);
                    tagItem.setBackgroundDrawable(drawable);
                    // 将子view添加到QATagFlowLayout中
                    this.addView(itemView);
                }
            }
        }
    }
}
