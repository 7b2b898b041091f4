/*
 * Draws 1-pixel grid lines between RecyclerView items in the skin's divider color. getItemOffsets
 * reserves one pixel to the right of and below every item, and onDraw paints into that space. Each
 * child gets a line underneath unless isLastRow says it is in the last row, and a line on its
 * right unless isLastColumn says it is in the last column. Both checks use the child's index among
 * the currently attached children rather than its adapter position, together with the span count
 * read from a grid or staggered grid layout manager.
 */
package com.elveza.android.account.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.elveza.android.account.R;

import skin.lib.SkinManager;

    public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

        private final int dividerWidth = 1;        //分割线的宽
        private final int dividerHeight = 1;       //分割线的高
        /**
         * This holds a color resource id, not a color. onDraw resolves it through the current skin
         * theme on every pass, so a theme switch shows up on the next draw.
         */
        private int dividerColor = R.color.security_center_divider;
        private Paint dividerPaint = new Paint();


        public DividerItemDecoration2() {
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            //绘制水平和垂直方向的分割线
            dividerPaint.setColor(SkinManager.getSkinTheme().getColor(dividerColor));
            drawHorizontalDividers(c, parent);

            drawVerticalDividers(c, parent);
        }

        /**
         * 获取列数
         */
        private int getSpanCount2(RecyclerView parent) {
            // 列数
            int spanCount = -1;
            // Returns -1 for any other layout manager. The last-row and last-column checks then
            // never match, so every child gets both lines.
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {

                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {

                spanCount = ((StaggeredGridLayoutManager) layoutManager)
                        .getSpanCount();
            }
            return spanCount;
        }

        /**
         * 绘制水平方向的分割线
         */
        public void drawHorizontalDividers(Canvas canvas,
                                           RecyclerView parent) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Margins are added so the line lies outside the child's margin box, in the pixel
                // reserved by getItemOffsets.
                int startX = child.getLeft() - params.leftMargin;

                //每个Item的右的X坐标也是确定的
                int endX = child.getRight() + params.rightMargin;
                //每个Item的上的Y坐标是一样的
                int startY = child.getBottom() + params.bottomMargin;
                //每个Item的下的Y坐标是一样的
                int endY = startY + dividerHeight;
                //如果该位置不是最后一行，就绘制水平分割线

                if (!isLastRow(parent, i, getSpanCount2(parent), childCount)) {
                    //水平分割线画在item下方
                    canvas.drawRect(startX, startY, endX, endY, dividerPaint);
                }
            }
        }

        /**
         * 绘制垂直方向的分割线
         */
        public void drawVerticalDividers(Canvas canvas,
                                         RecyclerView parent) {
            // Each vertical line runs the child's full height, margins included, and sits just
            // right of its right margin.
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                //每个Item的上的Y坐标是确定的
                int startY = child.getTop() - params.topMargin;

                //每个Item的下的Y坐标是确定的
                int endY = child.getBottom() + params.bottomMargin;
                //分割线左边的X坐标
                int startX = child.getRight() + params.rightMargin;
                //分割线右边的X坐标
                int endX = startX + dividerWidth;

                //如果该位置不是最后一列，就绘制垂直分割线
                if (!isLastColumn(parent, i, getSpanCount2(parent),
                        childCount)) {
                    //垂直分割线的宽在item右边
                    canvas.drawRect(startX, startY, endX, endY, dividerPaint);
                }
            }
        }

        /**
         * 判断是否是最后一列
         */
        private boolean isLastColumn(RecyclerView parent, int pos,
                                     int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent
                    .getLayoutManager();
            // With 3 spans, indices 2, 5 and 8 end a row, because (pos + 1) % 3 is 0 for them.
            if (layoutManager instanceof GridLayoutManager) {
                //如果是最后一列，则不需要绘制右边
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager)
                        .getOrientation();
                // A vertical staggered grid finds its last column by index, the same way as
                // GridLayoutManager.
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                        return true;
                    }
                } else {
                    // Counts the children before the last column. With 7 children and 3 spans this gives 6, so
                    // index 6 and above count as the last column.
                    childCount = childCount - ((childCount - 1) % spanCount + 1);
                    // 如果是最后一列，则不需要绘制右边
                    if (pos >= childCount)
                        return true;
                }
            }
            return false;
        }

        /**
         * 判断是否是最后一行
         */
        private boolean isLastRow(RecyclerView parent, int pos,
                                  int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent
                    .getLayoutManager();
            // A GridLayoutManager child never counts as being in the last row, so every grid item
            // gets a line underneath, including the bottom row.
            if (layoutManager instanceof GridLayoutManager) {
                  return false;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager)
                        .getOrientation();
                //StaggeredGridLayoutManager且纵向滚动
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    // This counts the children before the final row. With 8 children and 3 spans,
                    // 8 - (7 % 3 + 1) = 6, so indices 6 and 7 form the last row.
                    childCount = childCount - ((childCount - 1) % spanCount + 1);
                    //如果是最后一行，则不需要绘制底部
                    if (pos >= childCount)
                        return true;
                } else {
                    //StaggeredGridLayoutManager且横向滚动
                    //如果是最后一行，则不需要绘制底部
                    if ((pos + 1) % spanCount == 0) {
                        // In a horizontal staggered grid, indices where (pos + 1) % spanCount is 0
                        // fill the bottom row.
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets the 1-pixel right and bottom offset, including those in the last row
            // and column, so the reserved space is uniform even where no line is drawn.
            outRect.set(0, 0, dividerWidth, dividerHeight);
        }
    }
