/*
 * A search edit text with a state-dependent hint and length limit. It paints its own magnifier and
 * hint while unfocused and empty, and uses the platform hint and a right-side clear icon while
 * focused. Focus is tracked by registering the view as its own focus listener, and that flag is
 * read by onDraw, setState and afterTextChanged. onSizeChanged must run before onDraw to prepare
 * the rectangles and baseline. While currentHint equals STOCK_HINT, every touch is consumed after
 * the clear-icon check, so the default state never passes touches to the edit text. The bitmap is
 * recycled on detach and decoded again on attach.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;

public class EMSearchEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * This is a mutable static that every initView reassigns. It is the default hint, and equality
     * with it is what makes onTouchEvent consume touches.
     */
    public static String STOCK_HINT = "股票名称/代码/拼音";
    private static final int iconPadding = ScreenUtils.dpToPx(5.0F);

    @SuppressWarnings("UnusedDeclaration")
    public String currentHint = STOCK_HINT;
    private Drawable clearDrawable;
    private Bitmap searchIcon;
    private int iconWidth, iconHeight;
    private Paint textPaint;
    private Rect srcRect, dstRect;
    private float textBaseline;
    private int viewWidth, viewHeight;
    /**
     * This mirrors focus as reported to onFocusChange and decides whether the custom painting or
     * the platform hint is used.
     */
    private boolean focused = false;
    private Drawable searchDrawable;
    private SearchTextListener textChangeListener;

    public EMSearchEditText(Context context) {
        this(context, null);
    }

    public EMSearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EMSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        STOCK_HINT = "股票名称/代码/拼音";
        currentHint = STOCK_HINT;

        clearDrawable = SkinColors.getSkinDrawable(com.elveza.android.berlin.R.drawable.ic_search_clear);
        // The background comes from the skin drawable set, replacing whatever the style supplied.
        setBackgroundDrawable(SkinColors.getSkinDrawable(com.elveza.android.berlin.R.drawable.home_edit_search_bg));
        //左侧图标间隙
        setPadding(ScreenUtils.dpToPx(5.0F), 0, ScreenUtils.dpToPx(5.0F), 0);
        //设置左侧图标
        searchDrawable = SkinColors.getSkinDrawable(com.elveza.android.berlin.R.drawable.img_search);
        setCompoundDrawables(searchDrawable, null, null, null);
        setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));

        //左侧搜索默认图标
        searchIcon = BitmapFactory.decodeResource(getResources(), com.elveza.android.berlin.R.drawable.ic_search_magnifier);
        iconWidth = searchIcon.getWidth();
        iconHeight = searchIcon.getHeight();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.dpToPx(16.0F));
        textPaint.setColor(SkinColors.getSkinColor(com.elveza.android.berlin.R.color.em_skin_color_17));
        // A View holds a single focus listener, so another setOnFocusChangeListener call on this
        // view would stop `focused` from being updated.
        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        srcRect = new Rect(0, 0, iconWidth, iconHeight);
        dstRect = new Rect();

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // This centers the text box vertically, since top is negative. For example, height 40, top
        // -15 and bottom 4 give (40 - 4 + 15) / 2 = 25.5.
        textBaseline = (viewHeight - metrics.bottom - metrics.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //如果获取到了焦点，那么就不用再绘制提示词和图标了。
        if (focused || length() > 0) return;

        // The icon starts after the padding, the left compound drawable and its drawable padding,
        // and is centered vertically.
        int left = getCompoundPaddingLeft();
        int top = (viewHeight - iconHeight) / 2;

        dstRect.left = left;
        dstRect.top = top;
        dstRect.right = left + iconWidth;
        dstRect.bottom = top + iconHeight;
        if (searchIcon != null && !searchIcon.isRecycled())
            canvas.drawBitmap(searchIcon, srcRect, dstRect, textPaint);

        canvas.save();
        //画提示语
        canvas.translate(dstRect.right + iconPadding, textBaseline);
        canvas.drawText(currentHint, 0, 0, textPaint);
        canvas.restore();
    }

    // Each state sets its own hint text and input length limit
    @SuppressWarnings("UnusedDeclaration")
    public void setState(int state) {
        // setFilters replaces any earlier filters. States 4 and 5 are effectively unlimited
        // through Integer.MAX_VALUE. States 1, 2, 6 and any other value, including 3, allow 30
        // characters. Unlisted values also reset the hint to STOCK_HINT, which turns touch
        // consumption back on.
        switch (state) {
            case 1:
                currentHint = "组合名称";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 2:
                currentHint = "请输入名称";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 4:
                currentHint = "请输入关键字";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                break;
            case 5:
                currentHint = "搜股票指标/数据";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                break;
            case 6:
                currentHint = "请输入关键字";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            default:
                currentHint = STOCK_HINT;
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
        }
        // The platform hint is only used while focused; unfocused, onDraw paints currentHint
        // itself. Unlike onFocusChange, the text length is not checked here.
        if (focused) setHint(currentHint);
        else setHint("");

        // Repaints so onDraw picks up the new currentHint.
        invalidate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        // On gaining focus with no text, the platform hint takes over from the painted one;
        // otherwise it is cleared so the two never overlap.
        if (hasFocus && length() == 0) {
            setHint(currentHint);
        } else {
            setHint("");
        }
        invalidate();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This listener receives the full text after each change, including the setText("") done
        // by a clear tap.
        if (textChangeListener != null)
            textChangeListener.onTextChange(editable.toString());

        // Only while focused does an empty field restore the platform hint and hide the clear
        // icon, while text clears the hint and shows the icon.
        if (focused) {
            if (TextUtils.isEmpty(editable)) {
                setHint(currentHint);
                updateClearIcon(false);
            } else {
                setHint("");
                updateClearIcon(true);
            }
        }
    }

    private void updateClearIcon(boolean show) {
        if (show) {
            // The WithIntrinsicBounds variant gives clearDrawable real bounds, which onTouchEvent
            // uses for the hit height.
            setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            //判断是否是点击叉叉
            boolean isInnerWidth = ((int) event.getX() >= (getWidth() - getTotalPaddingRight())) &&
                    ((int) event.getX() <= (getWidth() - getPaddingRight()));
            // The horizontal zone is the right drawable plus its drawable padding (e.g. width 300,
            // total right 60, padding 10 → x in 240..290). The vertical zone is the icon height
            // centered in the view.
            int height = clearDrawable.getBounds().height();
            int bottom = (getHeight() - height) / 2;
            boolean isInnerHeight = ((int) event.getY() >= bottom) && ((int) event.getY() <= (bottom + height));

            if (isInnerWidth && isInnerHeight) {
                setText("");
            }
        }
        // The clear check above still runs, but in the default state the edit text itself never
        // receives the touch.
        if (STOCK_HINT.equals(currentHint)) {
            return true;
        }
        // Exceptions from the superclass handler are discarded and the touch is reported as not
        // handled.
        try {
            return super.onTouchEvent(event);
        } catch (Exception ignore) {

        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes the bitmap again if a previous detach recycled it.
        if (searchIcon == null) {
            searchIcon = BitmapFactory.decodeResource(getResources(), com.elveza.android.berlin.R.drawable.ic_search_magnifier);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bitmap is decoded again in onAttachedToWindow when the view is reattached.
        if (searchIcon != null && !searchIcon.isRecycled()) {
            // Once recycled and set to null, onDraw skips the icon and paints only the hint until
            // reattach.
            searchIcon.recycle();
            searchIcon = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * There is one listener slot, and a later call replaces the earlier listener.
     */
    public void setOnTextChangeListener(SearchTextListener lis) {
        textChangeListener = lis;
    }

    public interface SearchTextListener {
        void onTextChange(String searchText);
    }
}
