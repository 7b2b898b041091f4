/*
 * Builds a tab bar: a row of equally weighted text items, with a 20dp indicator line that sits
 * under the selected item. Touches on items go through onTouch. A tap on a compound drawable of
 * the already selected item goes to OnDrawableClickListener; any other tap selects the item, moves
 * the line and reports the index through the delegate's onItemLongClick. Item view ids equal their
 * position in items, and indexOfView, getTextViewAt and the indicator offset all depend on that.
 * Text colours come from SkinManager resources and are reloaded in reSkin. The view registers
 * itself with the hosting BaseSkinActivity while attached.
 */
package com.elveza.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class HToolbarView extends RelativeLayout implements View.OnTouchListener, Skinnable {

    /**
     * index is the item's position; isRightDrawable is true when the hit was on the right drawable
     * (compound slot 2).
     */
    public interface OnDrawableClickListener {
        void onDrawableClick(int index, boolean isRightDrawable);
    }

    /**
     * Shifts its whole content so the text sits centred in the item, with the left drawable just
     * before it and the right drawable just after it.
     */
    class DrawableCenterTextView extends AppCompatTextView {

        public DrawableCenterTextView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = 0;
            //取当前控件中所有的drawable
            Drawable[] drawables = getCompoundDrawables();
            if (drawables != null) {
                if (drawables[0] != null || drawables[2] != null) {
                    if (drawables[0] != null) {
                        // 计算drawable和text之间的填充距离，主要用来文字居中
                        //获取drawable的宽度
                        drawableWidth = getCompoundDrawablePadding()
                                + drawables[0].getBounds().width();
                    }
                    if (drawables[2] != null) {
                        // pad the right side so the content ends right after the right drawable
                        float contentWidth = textWidth + drawableWidth + getCompoundDrawablePadding()
                                + drawables[2].getBounds().width();
                        setPadding(0, 0, (int) (getWidth() - contentWidth), 0);
                    }
                }
            }

            // With width 200, text 60 and a 20 px left drawable with padding 4, drawableWidth is
            // 24 and the shift is 70 - 24 = 46. The drawable then covers 46 to 66 and the text 70
            // to 130, which is centred.
            canvas.translate((getWidth() - textWidth) / 2 - drawableWidth, 0);

            super.onDraw(canvas);
        }
    }

    /**
     * Draws the skin's tab indicator drawable, lineWidth pixels wide, starting at x = offset.
     */
    private class SelectLineView extends View {

        private int lineWidth;
        private int offset;

        ValueAnimator animator;

        public SelectLineView(Context context) {
            this(context, null);
        }

        public SelectLineView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SelectLineView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setLineWidth(int w) {
            this.lineWidth = w;
        }

        /**
         * Start value of the next animation. It is set only when an animation ends, so a jump made
         * without animation leaves it unchanged.
         */
        private int lastOffset;

        /**
         * Does nothing while lineWidth is not positive or the line is already at offset. With
         * triggerListener it animates over 100 ms with deceleration; otherwise it jumps straight
         * to offset.
         */
        public void animateTo(int offset, boolean triggerListener) {
            if (lineWidth <= 0) {
                return;
            }

            // ValueAnimator.cancel also runs end listeners, so cancelling here records lastOffset
            // and notifies the delegate as well.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            if (this.offset == offset) {
                return;
            }

            if (triggerListener) {
                if (animator == null) {
                    // Created once and reused, so its listeners are attached only once.
                    animator = new ValueAnimator();
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            SelectLineView.this.offset = (int) animation.getAnimatedValue();
                            ViewCompat.postInvalidateOnAnimation(SelectLineView.this);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Each animation that ends or is cancelled reports selectedIndex to
                            // the delegate. This comes on top of the report selectView makes when
                            // it starts the animation.
                            lastOffset = (int) animator.getAnimatedValue();

                            if (delegate == null) {
                                return;
                            }
                            delegate.onItemLongClick(HToolbarView.this, selectedIndex);
                        }
                    });
                }
                animator.setIntValues(lastOffset, offset);
                animator.start();
                return;
            }

            this.offset = offset;
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            if (lineWidth <= 0) {
                return;
            }

            // The drawable is fetched from SkinColors on every draw, so a skin change shows on the
            // next redraw. It spans the full height of the line view.
            Drawable drawable = SkinColors.getSkinDrawable(R.drawable.tablayout_indicator);
            drawable.setBounds(offset, 0, offset + lineWidth, getHeight());
            drawable.draw(canvas);
        }
    }

    private LinearLayout itemContainer;
    private SelectLineView selectLine;

    /**
     * Receives onItemLongClick with the selected index on every selection and at the end of each
     * indicator animation.
     */
    private ItemLongClickListener delegate;
    private List<String> items;
    private int selectedIndex = 0;
    /**
     * -1 means no colour was given, and item text colours are then left as the TextView default;
     * selectTextColorRes works the same way.
     */
    private int textColorRes = -1;
    private int selectTextColorRes = -1;
    private float textSize;

    /**
     * Read from attributes, but it reaches the line's layout only through setIndicatorHeight.
     */
    private int indicatorHeight = ScreenUtils.dpToPx(2.0F);

    private int textColor;
    private int selectTextColor;

    // fields used to calculate the position of the indicator line.
    private int lastWidth;
    /**
     * Cell width in pixels, measured width divided by item count; it stays 0 until the first
     * usable measure.
     */
    private int itemWidth;

    public HToolbarView(Context context) {
        this(context, null);
    }

    public HToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes fills items before initView creates the container, and loadColors resolves
     * the colours before setItems applies them to new items.
     */
    public HToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
        initView(context);

        loadColors(true);
        setItems(items);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // items is never null after this, even when there are no attributes.
        items = new ArrayList<>();
        if (attrs == null) {
            return;
        }

        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.HToolbarView);
        // Only reached with attributes; without them textSize stays 0.
        textSize =
                context.getResources().getDimensionPixelSize(R.dimen.toolgroup_font_size);
        selectedIndex =
                ta.getInteger(R.styleable.HToolbarView_selectedPosition, 0);
        indicatorHeight = ta.getDimensionPixelSize(R.styleable.HToolbarView_indicatorHeight, indicatorHeight);
        textSize = ta.getDimension(R.styleable.HToolbarView_hTextSize, textSize);
        textColorRes =
                ta.getResourceId(R.styleable.HToolbarView_hTextColor, -1);
        selectTextColorRes =
                ta.getResourceId(R.styleable.HToolbarView_hSelectTextColor, -1);

        TypedArray tabsResource;
        int resourceId = -1;

        resourceId = ta.getResourceId(R.styleable.HToolbarView_items, -1);
        if (resourceId != -1) {
            String tabName;
            tabsResource = context.getResources().obtainTypedArray(resourceId);
            for (int i = 0; i < tabsResource.length(); i++) {
                tabName = tabsResource.getString(i);
                items.add(tabName);
            }
            tabsResource.recycle();
        }

        ta.recycle();

        // Clamps the selected position read from XML. With 3 items, 5 becomes 2 and 3 stays 3.
        // With no items, the result is -1, which the next line raises to 0.
        selectedIndex = selectedIndex > items.size() ? items.size() - 1 : selectedIndex;
        selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_tool_bar, this);
        itemContainer = (LinearLayout) findViewById(R.id.item_container_ll);

        selectLine = new SelectLineView(context);
        // The line view is full width, 3dp tall and 2dp above the bottom edge, while the drawn
        // line is 20dp wide.
        LayoutParams llp =
                new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(3.0F));
        llp.addRule(ALIGN_PARENT_BOTTOM);
        llp.bottomMargin = ScreenUtils.dpToPx(2.0F);
        addView(selectLine, llp);
        selectLine.setLineWidth(ScreenUtils.dpToPx(20.0F));
    }

    /**
     * Applies only a changed height. If the line has no layout params yet, the value is stored but
     * not applied.
     */
    @UiThread
    public void setIndicatorHeight(int height) {
        if (indicatorHeight != height) {
            indicatorHeight = height;
            if (selectLine != null) {
                ViewGroup.LayoutParams param = selectLine.getLayoutParams();
                if (param == null) {
                    return;
                }
                param.height = indicatorHeight;
                selectLine.setLayoutParams(param);
            }
        }
    }

    /**
     * Null or empty input is ignored and the current items stay. Otherwise every item view is
     * rebuilt, with no item marked selected until the next updateSelection.
     */
    public void setItems(List<String> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        itemContainer.removeAllViews();
        this.items = items;
        final int itemCount = items.size();
        // The fitted size is stored back into textSize, so each later call fits starting from the
        // last fitted size.
        final float fitTextSize = ScreenUtils.calcFitTextSize(items, textSize);
        textSize = fitTextSize;
        for (int i = 0; i < itemCount; ++i) {
            DrawableCenterTextView item = new DrawableCenterTextView(getContext());
            // The id is the item's position; all index lookups rely on this.
            item.setId(i);
            item.setSelected(false);
            String name = items.get(i);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            item.setText(name);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setBackgroundResource(0);
            // onTouch consumes every event from these items, so they get no other click handling.
            item.setOnTouchListener(this);
            item.setSingleLine(true);
            if (textColorRes != -1) {
                item.setTextColor(textColor);
            }
            // Zero width with weight 1 gives every item an equal share, which is what itemWidth =
            // width / count assumes.
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            itemContainer.addView(item, lp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the 20dp width, since the pixel density can change with the configuration.
        selectLine.setLineWidth(ScreenUtils.dpToPx(20.0F));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateItemWidth();
    }

    /**
     * Repositions the line without animation once there are items and a positive size. With width
     * 360 and 4 items, itemWidth is 90.
     */
    private void updateItemWidth() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Because of this check, itemWidth is only recomputed when the width changes. A new item
        // count at the same width keeps the previous itemWidth.
        if (lastWidth == w) {
            return;
        }

        int count = getItemCount();
        if (count < 1) {
            return;

        } else if (w <= 0 || h <= 0) {
            return;
        }

        lastWidth = w;
        itemWidth = lastWidth / count;
        updateSelection(false);
    }

    /**
     * The cast assumes the view lives in a BaseSkinActivity; any other context throws
     * ClassCastException here. The detach path swallows that exception instead.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            BaseSkinActivity activity = ((BaseSkinActivity) getContext());
            activity.removeCustomView(this);
        } catch (Exception e) {
        }
    }

    /**
     * Reloads both colours from the new skin resources, then repaints each item by its selected
     * state.
     */
    @Override
    public void reSkin(SkinTheme theme) {
        loadColors(true);
        refreshColors();
    }

    private int getItemCount() {
        return itemContainer.getChildCount();
    }

    /**
     * Returns the id of the matching child, which is its position, or -1 when no child has that
     * id.
     */
    private int indexOfView(View view) {
        final int itemCount = getItemCount();
        for (int k = 0; k < itemCount; ++k) {
            View v = itemContainer.getChildAt(k);
            if (v.getId() == view.getId()) {
                return v.getId();
            }
        }
        return -1;
    }

    /**
     * Scans for the child whose id is i. If none matches, tv is left at the last child, so with 3
     * items i = 5 returns the third item. With no children it returns null.
     */
    private TextView getTextViewAt(int i) {
        TextView tv = null;
        final int itemCount = getItemCount();
        for (int k = 0; k < itemCount; ++k) {
            tv = (TextView) itemContainer.getChildAt(k);
            if (tv.getId() == i) {
                break;
            }
        }
        return tv;
    }

    /**
     * pressed tracks whether the touch is still inside the item. pressedIndex holds the drawable
     * hit at ACTION_DOWN: 0 for left, 2 for right, -1 for none.
     */
    boolean pressed = false;
    int pressedIndex = -1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null) {
            return false;
        }

        if (!(v instanceof TextView)) {
            return false;
        }
        TextView textView = (TextView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                pressedIndex = hitDrawable(textView, event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    pressed = isInside(v, event);
                }

                // The drawable hit survives only while the touch stays inside the item and over
                // the same drawable.
                pressedIndex = pressed && pressedIndex > -1
                        && hitDrawable(textView, event) == pressedIndex ? pressedIndex : -1;
                break;

            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = isInside(v, event);
                }

                pressedIndex = pressed && pressedIndex > -1
                        && hitDrawable(textView, event) == pressedIndex ? pressedIndex : -1;

                if (pressed) {
                    int index = indexOfView(v);

                    // A drawable tap on the selected item goes only to the drawable listener and
                    // keeps the selection. A drawable tap on another item selects that item
                    // instead.
                    if (pressedIndex > -1 && index == selectedIndex) {
                        if (drawableClickListener != null) {
                            drawableClickListener.onDrawableClick(index, pressedIndex == 2);
                        }
                        return true;
                    }
                    selectView(getTextViewAt(index), true);
                }

                break;
        }

        return true;
    }

    private boolean isInside(View v, MotionEvent event) {
        if (event.getX() < 0 || event.getX() > v.getWidth()) {
            return false;
        }

        if (event.getY() < 0 || event.getY() > v.getHeight()) {
            return false;
        }

        return true;
    }

    /**
     * Finds the drawable zones from the centred layout that DrawableCenterTextView draws, with 15
     * px of extra reach outward when there is room. With width 200, text 60, padding 4 and 20 px
     * drawables, the left zone is 31 to 66 and the right zone is 134 to 169.
     */
    private int hitDrawable(TextView textView, MotionEvent event) {
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables == null) {
            return -1;
        }

        if (drawables[0] != null) {
            float x = event.getX();

            float textWidth =
                    (textView.getWidth() - textView.getPaint().measureText(textView.getText().toString()))
                            / 2;
            float drawableRightOffset = textWidth - textView.getCompoundDrawablePadding();
            float drawableLeftOffset = drawableRightOffset - drawables[0].getBounds().width();
            drawableLeftOffset = drawableLeftOffset > 15 ? drawableLeftOffset - 15 : drawableLeftOffset;

            if (x <= drawableRightOffset && x >= drawableLeftOffset) {
                return 0;
            }
        }
        if (drawables[2] != null) {
            float x = event.getX();

            int width = textView.getWidth();
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            float drawableLeftOffset =
                    (width + textWidth) / 2 + textView.getCompoundDrawablePadding();
            float drawableRightOffset = drawableLeftOffset + drawables[2].getBounds().width();
            drawableRightOffset =
                    drawableRightOffset + 15 < width ? drawableRightOffset + 15 : drawableRightOffset;

            if (x <= drawableRightOffset && x >= drawableLeftOffset) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Marks the selected item selected and colours it, but leaves other items as they are. It then
     * jumps the line to that cell and, if asked, notifies the delegate.
     */
    private void updateSelection(boolean triggerListener) {
        TextView selectedView = getTextViewAt(selectedIndex);
        if (selectedView != null) {
            selectedView.setSelected(true);
            if (selectTextColorRes != -1) {
                selectedView.setTextColor(selectTextColor);
            }
        }

        if (itemWidth != 0) {
            // 10dp is half the 20dp line width, so the line is centred in its cell. With itemWidth
            // 90 and 10dp = 30 px, index 1 gives 90 + 45 - 30 = 105.
            int offset = selectedIndex * itemWidth + (itemWidth / 2 - ScreenUtils.dpToPx(10.0F));
            selectLine.animateTo(offset, false);
        }

        if (triggerListener) {
            if (delegate == null) {
                return;
            }
            delegate.onItemLongClick(HToolbarView.this, selectedIndex);
        }
    }

    private void selectView(TextView v, boolean scaleEffect) {
        // With false, this only resolves colours still 0, so colours loaded earlier are kept.
        loadColors(false);
        if (v == null) {
            return;
        }

        // Re-selecting the current item re-notifies the delegate when it comes from
        // setSelectedIndex, and does nothing when it comes from a tap.
        if (v.isSelected()) {
            if (!scaleEffect) {
                updateSelection(true);
            }
            return;
        }

        // The previous item's colour and default typeface are restored only when a text colour
        // resource exists; otherwise it is just deselected.
        if (selectedIndex != v.getId()) {
            TextView preView = getTextViewAt(selectedIndex);
            if (preView != null) {
                preView.setSelected(false);
                if(textColorRes != -1) {
                    preView.setTextColor(textColor);
                    preView.setTypeface(Typeface.DEFAULT);
                }
            }
        }

        selectedIndex = v.getId();
        v.setSelected(true);

        if (selectTextColorRes != -1) {
            v.setTextColor(selectTextColor);
        }

        // A tap animates the line and reports at once, and the animation end reports again. A call
        // from setSelectedIndex jumps the line and reports through updateSelection.
        if (scaleEffect) {
            int offset = selectedIndex * itemWidth + (itemWidth / 2 - ScreenUtils.dpToPx(10.0F));
            selectLine.animateTo(offset, true);
            if (delegate == null) {
                return;
            }
            delegate.onItemLongClick(HToolbarView.this, selectedIndex);
        } else {
            updateSelection(true);
        }
    }

    private void refreshColors() {
        if (itemContainer == null) {
            return;
        }

        int count = getItemCount();
        TextView item = null;
        for (int i = 0; i < count; ++i) {
            item = (TextView) itemContainer.getChildAt(i);
            if (item.isSelected()) {
                if (selectTextColorRes != -1) {
                    item.setTextColor(selectTextColor);
                }
            } else {
                if (textColorRes != -1) {
                    item.setTextColor(textColor);
                }
            }
        }
    }

    /**
     * With reloadAll false, only colours still 0 are fetched. A colour that resolves to 0 is
     * therefore fetched again on every call.
     */
    private void loadColors(boolean reloadAll) {
        if (textColorRes > -1) {
            if (reloadAll || textColor == 0) {
                textColor = SkinManager.getResources().getColor(textColorRes);
            }
        }

        if (selectTextColorRes > -1) {
            if (reloadAll || selectTextColor == 0) {
                selectTextColor = SkinManager.getResources().getColor(selectTextColorRes);
            }
        }
    }

    public void setDelegate(ItemLongClickListener delegate) {
        this.delegate = delegate;
    }

    /** The item view of the selected tab, as getTextViewAt gives it. */
    public View getSelectedView() {
        return getTextViewAt(selectedIndex);
    }

    /**
     * Out-of-range indexes are ignored. Calls made before setDelegate do nothing at all.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }

        if (delegate == null) {
            return;
        }
        selectView(getTextViewAt(index), false);
    }

    public void changeItems(List<String> items) {
        setItems(items);
    }

    private OnDrawableClickListener drawableClickListener;

    public void setDrawableOnClickListener(OnDrawableClickListener clickListener) {
        drawableClickListener = clickListener;
    }

    /**
     * @param title title
     * @param lDrawable drawable shown on left side
     * @param rDrawable drawable shown on right side
     * @param padding padding
     */
    public void setButtonLRDrawable(String title, Drawable lDrawable, Drawable rDrawable,
            int padding) {
        if (items == null) {
            return;
        }

        if (lDrawable == null && rDrawable == null) {
            return;
        }

        TextView item = null;
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            String str = items.get(i);
            if (str != null && str.equals(title)) {
                item = getTextViewAt(i);
                break;
            }
        }

        if (item == null) {
            return;
        }

        // Scales each drawable to 85% of the font height and keeps its aspect ratio, with a width
        // no less than half that height. For a font height of 40, the height is 34; a 24x48
        // drawable gets width 17, and an 8x48 drawable also gets 17.
        float textViewHeight =
                (item.getPaint().getFontMetrics().descent - item.getPaint().getFontMetrics().ascent);
        float rightDrawableHeight = (textViewHeight * 0.85f);
        float rightDrawableWidth = rightDrawableHeight;
        if (lDrawable != null) {
            int drawableIntrinsicH = lDrawable.getIntrinsicHeight();
            int drawableIntrinsicW = lDrawable.getIntrinsicWidth();
            if (drawableIntrinsicH > 0 && drawableIntrinsicW > 0) {
                rightDrawableWidth = rightDrawableHeight * drawableIntrinsicW
                        / drawableIntrinsicH;
            }
            rightDrawableWidth =
                    rightDrawableWidth < rightDrawableHeight / 2 ? rightDrawableHeight / 2
                            : rightDrawableWidth;
            lDrawable.setBounds(0, 0, (int) rightDrawableWidth, (int) (rightDrawableHeight));
        }

        if (rDrawable != null) {
            int drawableIntrinsicH = rDrawable.getIntrinsicHeight();
            int drawableIntrinsicW = rDrawable.getIntrinsicWidth();

            // If rDrawable has no intrinsic size, it keeps the width computed for lDrawable, or
            // the square width when there is no lDrawable.
            if (drawableIntrinsicH > 0 && drawableIntrinsicW > 0) {
                rightDrawableWidth = rightDrawableHeight * drawableIntrinsicW
                        / drawableIntrinsicH;
            }
            rightDrawableWidth =
                    rightDrawableWidth < rightDrawableHeight / 2 ? rightDrawableHeight / 2
                            : rightDrawableWidth;
            rDrawable.setBounds(0, 0, (int) rightDrawableWidth, (int) (rightDrawableHeight));
        }
        item.setCompoundDrawablePadding(padding);
        // setCompoundDrawables uses the bounds set above, and the top and bottom slots are
        // cleared.
        item.setCompoundDrawables(lDrawable, null, rDrawable, null);
    }
}
