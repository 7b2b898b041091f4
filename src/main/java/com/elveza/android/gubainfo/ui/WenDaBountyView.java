/*
 * Shows reward amounts as a three-column grid of items where only one item is selected at a time.
 * setBountyList works out the rows from the reward list. It reuses, inflates or removes item views
 * to match the list, binds each item's text and tap handling, and then selects the first item.
 * onMeasure gives every child one cell and sizes the view to the rows plus the gaps between them.
 * onLayout places each child by its index through findPosition. The row and colomn fields set by
 * setBountyList drive both measuring and layout, so the cell geometry always follows the last list
 * passed in.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.QAConfigData;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class WenDaBountyView extends ViewGroup {
    /**
     * Gap in raw pixels, used both between columns and between rows; unlike ITEM_HEIGHT it is
     * never converted from dp.
     */
    private final int ITEM_GAP = 20;//留白间隙

    private int gap;
    private int itemWidth = 0;//宽度
    private int itemHeight = 0;//高度

    int childCount;//宫格子view数量。
    int colomn;//列数
    int row;//行数
    /**
     * Number of item views inflated by the previous setBountyList call, so the next call only adds
     * or removes the difference.
     */
    int oldConut;

    private Context context;

    private BountyItemClickListener bountyItemClickListener;
    private ArrayList<View> mChildViewList;
    /**
     * Index of the selected item; it is -1 while a new list is being bound.
     */
    private int mCheckedPosition;
    /**
     * Item height in dp, converted to pixels in onMeasure.
     */
    private final int ITEM_HEIGHT = 34;

    /**
     * Receives every item tap, including taps on the item that is already selected; count carries
     * the reward's money value, not its displayed text.
     */
    public interface BountyItemClickListener {

        /**
         * 选择悬赏数
         *
         * @param v        点击的悬赏数item
         * @param position 点击的悬赏数item的位置
         * @param count    悬赏数金额
         */
        public void onBountyItemClick(View v, int position, String count);
    }

    public void setBountyItemClickListener(BountyItemClickListener bountyItemClickListener) {
        this.bountyItemClickListener = bountyItemClickListener;
    }

    public WenDaBountyView(Context context) {
        this(context, null);
    }

    public WenDaBountyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WenDaBountyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gap = ITEM_GAP;
    }

    /*QA设置悬赏数数据的接口方法*/
    public void setBountyList(final Context context, List<QAConfigData.QARewards> bountyCountList) {
        // With -1 and a fresh cache, no item counts as selected until changeState runs at the end
        // of this method.
        mCheckedPosition = -1;
        mChildViewList = new ArrayList<View>();
        if (bountyCountList != null && bountyCountList.size() > 0) {
            List<QAConfigData.QARewards> countList = bountyCountList;//获取列表数据
            childCount = countList.size();
            // Rows round up: 7 rewards give 7 / 3 = 2 with a remainder, so 3 rows, and the last
            // row holds one item.
            if (childCount % 3 == 0) {
                row = childCount / 3;
            } else {
                row = childCount / 3 + 1;
            }
            colomn = 3;
        }

        // Existing children are reused. Extra ones are dropped from the end, and missing ones are
        // inflated with attachToRoot true, so each is added directly to this view.
        if (oldConut > childCount) {
            removeViews(childCount, oldConut - childCount);
        } else if (oldConut < childCount) {
            for (int i = 0; i < childCount - oldConut; i++) {
                LayoutInflater.from(context).inflate(R.layout.item_bounty_view, this, true);
            }
        }

        for (int position = 0; position < childCount; ++position) {
            // Each child is cast to LinearLayout and its first child to TextView, so the item
            // layout's root and first child must have those types.
            LinearLayout child = (LinearLayout) getChildAt(position);
            child.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(com.elveza.android.content.R.drawable.wenda_bounty_item_rect_selector));
            TextView tvBountyCount = (TextView) child.getChildAt(0);//获取TextView,适配黑暗主题
            QAConfigData.QARewards qaRewards = bountyCountList.get(position);
            String count = qaRewards.getText();
            // The listener gets the money value, while the item shows the text value.
            final String rewardsMoney = qaRewards.getMoney();
            tvBountyCount.setText(count);//悬赏数
            tvBountyCount.setTextColor(SkinManager.getSkinResources().getColorStateList(com.elveza.android.content.R.color.wenda_bounty_item_text_selector)); // 字体变色效果
            mChildViewList.add(child);//缓存
            final int finalPosition = position;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection only moves on a tap on a different item, but the listener below is
                    // called on every tap.
                    if (finalPosition != mCheckedPosition) {// 不是重复点击
                        changeState(finalPosition);
                    }
                    if (bountyItemClickListener != null) {
                        bountyItemClickListener.onBountyItemClick(v, finalPosition, rewardsMoney);
                    }
                }
            });
        }
        oldConut = childCount;

        // Selects the first item. With an empty list the cache is empty, so no view is marked even
        // though the position becomes 0.
        changeState(0);//默认选择第一项。
    }


    /**
     * 设置选中项，遍历赋予选择与取消选择。建议缓存view
     *
     * @param position
     */
    private void changeState(int position) {
        // Marks only the item at position as selected and clears every other cached item, which
        // drives the selector background and text colour set in setBountyList.
        mCheckedPosition = position;
        for (int i = 0; i < mChildViewList.size(); i++) {
            View view = mChildViewList.get(i);
            if (i == mCheckedPosition) {
                view.setSelected(true);
            } else {// 取消选中
                view.setSelected(false);
            }
        }
    }

    //提问的时候，进入设置第一个悬赏数为点击状态
    public View setFirstBountyItemClicked() {
        // Returns the first cached item without selecting or tapping it; the result is null before
        // any list is bound or when the list was empty.
        if (mChildViewList != null && mChildViewList.size() > 0) {
            View firstItem = mChildViewList.get(0);
            if (firstItem == null) {
                return null;
            }
            return firstItem;
        }
        return null;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize - getPaddingLeft() - getPaddingRight();//面板全部宽度

        int count = getChildCount();
        if (count > 0) {
            // Three cells share the width left after padding and two gaps. With 1000 px inside the
            // padding and a 20 px gap, each cell is (1000 - 40) / 3 = 320 px.
            itemWidth = (width - gap * 2) / 3;//获取itemView宽度
            itemHeight = ScreenUtils.dpToPx((float) ITEM_HEIGHT);//获取itemView默认高度
            measureChildren(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            // Height is rows times cell height plus the gaps between rows, so 3 rows give 3 *
            // itemHeight + 40. With no children, only the size from super.onMeasure stays.
            setMeasuredDimension(widthSize, itemHeight * row + gap * (row - 1));//设置控件总宽度和总高度
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildrenView();//对子VIEW布局
    }

    private void layoutChildrenView() {
        int count = getChildCount();
        for (int childIndex = 0; childIndex < count; childIndex++) {
            int[] position = findPosition(childIndex);//位置
            // Each column and row steps by one cell plus one gap from the top-left padding.
            int left = getPaddingLeft() + (itemWidth + gap) * position[1];
            int top = getPaddingTop() + (itemHeight + gap) * position[0];
            int right = left + itemWidth;
            int bottom = top + itemHeight;

            //此处进行重新定位子VIEW
            LinearLayout childView = (LinearLayout) getChildAt(childIndex);
            childView.layout(left, top, right, bottom);
        }
    }

    /**
     * Returns {row, column} by scanning the grid in row-major order, so index 4 with three columns
     * gives row 1, column 1.
     */
    private int[] findPosition(int childIndex) {
        int[] postion = new int[2]; //0: row; 1: colomn
        for (int indexRow = 0; indexRow < row; indexRow++) {
            for (int indexColomn = 0; indexColomn < colomn; indexColomn++) {
                if ((indexRow * colomn + indexColomn) == childIndex) { //找到位置
                    postion[0] = indexRow;
                    postion[1] = indexColomn;
                    break;
                }
            }
        }
        return postion;
    }
}
