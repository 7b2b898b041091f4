/*
 * Lays out child views in left-to-right rows, starting a new row when the next child, margins
 * included, would pass the content width. onMeasure measures each visible child, computes its
 * bounds and stores them in map by child index. onLayout then places children from those stored
 * bounds, so it depends on the preceding measure pass. A positive maxLines caps the row count;
 * measuring stops at the first child that would open an extra row, and that child and every later
 * one are not laid out. setChildView fills the layout with bordered text items and routes their
 * clicks to the FlowItemClickListener.
 */
package com.elveza.android.gubainfo.ui;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * @注释 流布局
 */
public class GbFlowLayout  extends ViewGroup{
    private Context mContext;
    /**
     * 0 means no row limit; setMaxLines only ever stores a positive value, so once set the limit
     * cannot return to 0.
     */
    private int maxLines = 0;

    /**
     * Index of the first child that would open a row past maxLines; -1 means no child was cut. It
     * is written by onMeasure and read by onLayout, so layout always uses the last measure pass.
     */
    private int linePosition = -1;

    /**
     * Child index to bounds computed in onMeasure; GONE children get no entry and are skipped in
     * onLayout too, so lookups match the same indices.
     */
    private Map<Integer,ItemInfo> map=new HashMap<>();

    private FlowItemClickListener itemClick;

    public void setFlowItemClick(FlowItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    public GbFlowLayout(Context context) {
        this(context,null);
    }

    public GbFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GbFlowLayout(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure casts every child's params to MarginLayoutParams, so views inflated with this
        // layout as parent get that type here.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();

        // With no children the default ViewGroup measurement is used and no bounds are recorded.
        if (count <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int currentWidth = 0;//流布局当前宽度
        // Reset on every pass so a cut from an earlier measure does not hide children that now
        // fit.
        linePosition=-1;
        int lastHeight=0;
        int currentHeight=0;
        int measureWidth=0;
        // Counts rows opened so far; the first row is open before any child is seen.
        int maxLine=1;//当前行数
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if(childView.getVisibility()==View.GONE){
                continue;
            }
            //要在获取子view宽高之前进行测量
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams layout = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            int childTotalWidth=childWidth+layout.leftMargin+layout.rightMargin;
            int childTotalHeight = childHeight + layout.topMargin + layout.bottomMargin;
            // The child fits if the row's width so far plus its margin-inclusive width stays
            // within the width minus horizontal padding; e.g. 300px wide with 10px padding leaves
            // 280, so 100px items fill 100, then 200, and a third (300) wraps.
            if(currentWidth+childTotalWidth<=widthSpecSize-getPaddingLeft()-getPaddingRight()){
                int l=getPaddingLeft()+layout.leftMargin+currentWidth;
                int r=getPaddingLeft()+layout.leftMargin+currentWidth+childWidth;
                // lastHeight holds the top of the current row, below all earlier rows. With 40px
                // items and no margins, a second-row item sees lastHeight 40, so its top is 40.
                int t=getPaddingTop()+layout.topMargin+lastHeight;
                int b=getPaddingTop()+layout.topMargin+lastHeight+childHeight;
                ItemInfo itemInfo=new ItemInfo(l,t,r,b);
                map.put(i,itemInfo);
                //设置宽高
                measureWidth=Math.max(measureWidth,currentWidth+childTotalWidth);

                // The tallest item of the row sets the row's bottom.
                currentHeight=Math.max(currentHeight,lastHeight+childTotalHeight);
                currentWidth+=childTotalWidth;
            }else{
                //超出最大行数时记录位置并停止测量
                if(maxLines>0&&++maxLine>maxLines){
                    linePosition=i;
                    break;
                }

                //换到新的一行
                int l=getPaddingLeft()+layout.leftMargin;
                int r=getPaddingLeft()+layout.leftMargin+childWidth;
                int t=getPaddingTop()+layout.topMargin+currentHeight;
                int b=getPaddingTop()+layout.topMargin+currentHeight+childHeight;

                ItemInfo itemInfo=new ItemInfo(l,t,r,b);
                map.put(i,itemInfo);

                //设置宽高
                measureWidth=Math.max(measureWidth,childTotalWidth);

                // lastHeight becomes this row's top so later children in the same row line up with
                // it.
                lastHeight=currentHeight;
                currentHeight+=childTotalHeight;

                currentWidth=childTotalWidth;

            }
        }

        // EXACTLY takes the parent's size; any other mode uses the widest row or the total row
        // height plus padding.
        int realWidth = (widthSpecModel == MeasureSpec.EXACTLY) ? widthSpecSize : measureWidth+getPaddingLeft()+getPaddingRight();
        int realHeight = (heightSpecModel == MeasureSpec.EXACTLY) ? heightSpecSize : currentHeight+getPaddingTop()+getPaddingBottom();
        setMeasuredDimension(realWidth, realHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        if(childCount<=0){
            return;
        }
        //超出最大行数的子view不再布局
        if(linePosition>=0){
            // Children from the cut index onward are not positioned in this pass.
            childCount=linePosition;
        }

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if(childView.getVisibility()==View.GONE){
                continue;
            }
            // Bounds come from the most recent onMeasure, keyed by the same child index.
            ItemInfo itemInfo=map.get(i);
            childView.layout(itemInfo.left,itemInfo.top,itemInfo.right,itemInfo.bottom);
        }
    }

    /**
     * 记录item View位置的数据结构
     */
    class ItemInfo {
        /**
         * left
         */
        int left = 0;
        /**
         * top
         */
        int top = 0;
        /**
         * right
         */
        int right = 0;
        /**
         * bottom
         */
        int bottom = 0;

        ItemInfo(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Zero or negative values are ignored and the previous limit stays.
     */
    public void setMaxLines(int line){
        if(line>0){
            maxLines=line;
        }
    }

    /**
     * Replaces all children with one item per non-blank string; null, empty and blank entries are
     * skipped, so child indices need not match list indices.
     */
    public void setChildView(List<String> strings) {
        removeAllViews();
        if(strings!=null&&strings.size()>0){
            for (int i = 0; i < strings.size(); i++) {
                final String displyStr = strings.get(i);
                if(StringUtil.isNotBlank(displyStr)){
                    // Inflating with this as parent but not attaching gives the item params from
                    // generateLayoutParams, which keeps the MarginLayoutParams cast in onMeasure
                    // valid.
                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.gb_video_flow_item_view, this, false);
                    TextView item= (TextView) convertView.findViewById(R.id.tvItem);
                    item.setText(displyStr);
                    // Each item gets its own drawable: 1dp corners and a 1px stroke in the current
                    // skin color.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(ScreenUtils.dpToPx(1.0F));
                    drawable.setStroke(1, SkinManager.getInstance().getColor(R.color.em_skin_color_10));
                    item.setBackgroundDrawable(drawable);
                    addView(convertView);
                    // The listener is read at click time, so setFlowItemClick may be called before
                    // or after setChildView.
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(StringUtil.isNotBlank(displyStr)){
                                itemClick.onItemClicked(displyStr);
                            }
                        }
                    });
                }
            }
        }
    }

    public interface FlowItemClickListener{
        public void onItemClicked(String item);

    }
}
