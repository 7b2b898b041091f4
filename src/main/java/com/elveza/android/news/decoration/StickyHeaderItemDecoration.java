/*
 * Draws pinned section headers for a RecyclerView. HeaderTextProvider gives each adapter position
 * its section text. Neighbouring positions are compared: one whose text differs from the one
 * before starts a section and gets header space in getItemOffsets. onDrawOver draws headers over
 * those gaps and keeps the first visible child's header at the top padding. When that child is the
 * last of its section, the header moves up with it so the next one can take its place. Paints take
 * skin colours at construction, and refreshColors reloads them.
 */
package com.elveza.android.news.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

/**
 *
 * 具有头部的分割线
 *
 */

public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Header height (px).
     */
    private int headerHeight;
    /**
     * The constructor sets this to 0, so the divider rectangles have no height and later items in
     * a section get no top offset.
     */
    private int dividerHeight;
    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint dividerPaint;
    private int textPaddingLeft;
    /**
     * Distance from the header's bottom edge up to the text baseline.
     */
    private int textBottomPadding;

    /**
     * HeaderTextProvider Interface
     */
    private HeaderTextProvider headerAdapter;

    /**
     * Header text provider interface for create Header contents.
     */
    public interface HeaderTextProvider {
        /**
         * Return header text by position.
         *
         * @param pos int position of RecyclerView.
         * @return A String text need to show.
         */
        String getHeaderText(int pos);
    }

    /**
     * 构造方法
     *
     * @param headerAdapter HeaderTextProvider接口。
     */
    public StickyHeaderItemDecoration(HeaderTextProvider headerAdapter) {
        this.headerAdapter = headerAdapter;
        headerHeight = ScreenUtils.dpToPx(40.0F);// header的高度
        textBottomPadding = ScreenUtils.dpToPx(10.0F);//文字底部边距
        dividerHeight = 0; //分割线高度
        textPaddingLeft = ScreenUtils.dpToPx(12.0F);//文字左边距

        textPaint = new Paint();
        textPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(ScreenUtils.dpToPx(13.0F));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5));


        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));

    }

    /**
     * 获取偏移量
     *
     * @param outRect 矩形
     * @param view    View
     * @param parent  RecyclerView
     * @param state   State
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // With no provider, no offset is set and no headers are drawn in onDrawOver.
        if (headerAdapter != null) {
            // Each call asks the provider for two texts, this position and the one before it.
            if (isFirstInSection(pos)) {
                outRect.top = headerHeight;
            } else {
                outRect.top = dividerHeight;
            }
        }
    }

    /**
     * 设置分割线和头部
     *
     * @param c      Canvas
     * @param parent RecyclerView
     * @param state  RecyclerView.State
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            // Copied into a local so the whole pass uses the same provider.
            HeaderTextProvider headerAdapter = this.headerAdapter;
            if (headerAdapter != null) {
                // This call is not wrapped in getHeaderText's try/catch, so a provider exception
                // reaches the draw call.
                String text = headerAdapter.getHeaderText(position);
                // return, not continue: once one child has no text, the children after it get no
                // header or divider in this pass.
                if (text == null) {
                    // Doesn't has header or this item Gone.
                    return;
                }
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // Children other than the first draw in place. A section start fills the
                // headerHeight gap that getItemOffsets left above it.
                if (i != 0) {
                    if (isFirstInSection(position)) {
                        //is first
                        //画头部
                        drawHeader(c,
                                text,
                                left,
                                view.getTop() - headerHeight,
                                right,
                                view.getTop());
                    } else {
                        //画分割线
                        int top = view.getTop() - dividerHeight;
                        int bottom = view.getTop();
                        // Measured from the RecyclerView's top, not its padding. A divider whose
                        // top is headerHeight px or less is skipped, so none shows through the
                        // pinned header.
                        if (top > headerHeight) { //当分割线位置小于header区域不画
                            c.drawRect(left, top, right, bottom, dividerPaint);
                        }
                    }
                } else {
                    //画头部
                    int previousTop = parent.getPaddingTop();  //默认top应该是paddingtop
                    // When the first child ends its section, the header follows that child's
                    // bottom up. Example: padding 0, headerHeight 120, child bottom 80 gives 80 -
                    // 120 = -40 < 0, so the header spans -40 to 80 and scrolls off as the next
                    // section's header arrives.
                    if (isLastInSection(position)) {
                        int bottom = view.getBottom() - headerHeight;
                        if (bottom < previousTop) {
                            previousTop = bottom;
                        }
                    }
                    drawHeader(c,
                            text,
                            left,
                            previousTop,
                            right,
                            previousTop + headerHeight);

                }
            }

        }
    }

    /**
     * 画头部
     *
     * @param c   Canvas
     * @param str 将要画的文本
     * @param l   left
     * @param t   top
     * @param r   right
     * @param b   bottom
     */
    private void drawHeader(Canvas c, String str, int l, int t, int r, int b) {
        // Dividers go just above t and just below b, outside the background band.
        c.drawRect(l, t - dividerHeight, r, t, dividerPaint);
        c.drawRect(l, t, r, b, backgroundPaint);
        c.drawRect(l, b, r, b + dividerHeight, dividerPaint);
        // The baseline is textBottomPadding above the header's bottom, e.g. b = 120 with padding
        // 30 puts it at 90.
        c.drawText(str, l + textPaddingLeft, b - textBottomPadding, textPaint);
    }

    /**
     * 刷新皮肤
     */
    public void refreshColors() {
        // Paints keep the colours they were given, so after a skin change only this call makes the
        // next draw use the new skin.
        textPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
        backgroundPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5));
        dividerPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
    }

    /**
     * 获取Header的文本
     *
     * @param pos 获取Header的文本的pos
     * @return header的文本
     */
    String getHeaderText(int pos) {
        // Any exception from the provider, such as one for a position past the data or a negative
        // one, is printed and turned into null.
        try {
            if(headerAdapter != null){
                return headerAdapter.getHeaderText(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否是第一个
     *
     * @param pos int position of RecyclerView.
     * @return True if pos is first.
     */
    private boolean isFirstInSection(int pos) {
        // Position 0 always starts a section, so the provider is never asked for -1 here.
        if (pos == 0) {
            return true;
        } else {
            String prevSection = getHeaderText(pos - 1);
            String nowSection = getHeaderText(pos);
            // A null text for this position means no header, whatever the one before it was.
            if (nowSection == null) {
                return false;
            }
            // TextUtils.equals treats two nulls as equal. For texts "A", "A", "B", only positions
            // 0 and 2 start sections.
            return !TextUtils.equals(prevSection, nowSection);
        }

    }

    /**
     * 是否是最后一个
     *
     * @param pos int position of RecyclerView.
     * @return True if pos is last.
     */
    private boolean isLastInSection(int pos) {
        // For the last adapter item the next lookup can fail and give null. That differs from a
        // non-null current text, so the item counts as last in its section.
        String currentSection = getHeaderText(pos);
        String nextSection = getHeaderText(pos + 1);
        // Two nulls are equal here, so a run of items without text never counts as a section end.
        return !TextUtils.equals(currentSection, nextSection);
    }

}
