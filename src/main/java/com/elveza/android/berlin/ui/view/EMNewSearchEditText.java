/*
 * A search edit text that, while unfocused and empty, paints its own magnifier bitmap and the
 * currentHint string on the canvas, and while focused shows a clear icon on the right once it
 * holds text. The constructor runs initView, which sets up the compound drawables, decodes the
 * bitmap, builds the paint and registers the view as its own TextWatcher. onSizeChanged then
 * computes the rectangles and the text baseline that onDraw relies on, so drawing assumes a size
 * pass has already happened. A tap inside the clear icon's area empties the text. Subclasses hook
 * in through onInitialize and shouldConsumeTouch. The bitmap is recycled on detach and decoded
 * again on attach.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;

public class EMNewSearchEditText extends AppCompatEditText implements TextWatcher {
    /**
     * Gap between the right edge of the painted magnifier and the start of the painted hint text.
     */
    private static final int iconPadding = ScreenUtils.dpToPx(5.0F);

    /**
     * Text painted beside the magnifier while unfocused and empty; it starts empty, so only the
     * icon shows until a caller sets it.
     */
    public String currentHint = "";
    private Drawable clearDrawable;
    private Bitmap searchIcon;
    private int iconWidth, iconHeight;
    private Paint textPaint;
    private Rect srcRect, dstRect;
    private float textBaseline;
    private int viewWidth, viewHeight;
    private Drawable searchDrawable;
    private NewSearchTextListener textChangeListener;

    public EMNewSearchEditText(Context context) {
        this(context, null);
    }

    public EMNewSearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EMNewSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // This runs inside the superclass constructor chain, so a subclass's own field
        // initializers have not run yet when its override is called.
        onInitialize();

        clearDrawable = SkinColors.getSkinDrawable(com.elveza.android.berlin.R.drawable.ic_search_clear);
        //左侧图标间隙
        setPadding(ScreenUtils.dpToPx(5.0F), 0, ScreenUtils.dpToPx(5.0F), 0);
        //设置左侧图标
        searchDrawable = SkinColors.getSkinDrawable(com.elveza.android.berlin.R.drawable.img_search);
        setCompoundDrawables(searchDrawable, null, null, null);
        setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));

        //左侧搜索默认图标
        searchIcon = BitmapFactory.decodeResource(getResources(), com.elveza.android.berlin.R.drawable.ic_search_magnifier);
        // The size is captured once here and reused by onSizeChanged and onDraw, including after
        // the bitmap is decoded again on reattach.
        iconWidth = searchIcon.getWidth();
        iconHeight = searchIcon.getHeight();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.dpToPx(16.0F));
        textPaint.setColor(SkinColors.getSkinColor(com.elveza.android.berlin.R.color.em_skin_color_17));
        // Listening to its own text is what drives the external listener and the clear icon in
        // afterTextChanged.
        addTextChangedListener(this);
    }

    protected void onInitialize() {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // srcRect covers the whole bitmap. dstRect is only allocated here and is filled on every
        // onDraw, which dereferences it.
        srcRect = new Rect(0, 0, iconWidth, iconHeight);
        dstRect = new Rect();

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centers the text box vertically, since top is negative. For example, height 40, top -15
        // and bottom 4 give (40 - 4 + 15) / 2 = 25.5.
        textBaseline = (viewHeight - metrics.bottom - metrics.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The custom icon and hint are painted only while unfocused and with no text.
        if (isFocused() || length() > 0) return;

        // The compound left padding includes the view padding, the left compound drawable and its
        // drawable padding, so the bitmap starts just after them.
        int left = getCompoundPaddingLeft();
        int top = (viewHeight - iconHeight) / 2;

        dstRect.left = left;
        dstRect.top = top;
        dstRect.right = left + iconWidth;
        dstRect.bottom = top + iconHeight;
        // Once detached, the bitmap is recycled and null, so only the hint text gets painted.
        if (searchIcon != null && !searchIcon.isRecycled())
            canvas.drawBitmap(searchIcon, srcRect, dstRect, textPaint);

        canvas.save();
        //画提示语
        canvas.translate(dstRect.right + iconPadding, textBaseline);
        canvas.drawText(currentHint, 0, 0, textPaint);
        canvas.restore();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Fires on every change, including the setText("") done by a clear tap.
        if (textChangeListener != null)
            textChangeListener.onTextChange(editable.toString());

        // The clear icon is toggled only while focused; changes made while unfocused leave the
        // drawables as they are.
        if (isFocused()) {
            if (TextUtils.isEmpty(editable)) {
                updateClearIcon(false);
            } else {
                updateClearIcon(true);
            }
        }
    }

    private void updateClearIcon(boolean show) {
        if (show) {
            // The WithIntrinsicBounds variant gives clearDrawable real bounds, which onTouchEvent
            // reads for the icon's height.
            setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checks on ACTION_UP whether the finger lifted inside the clear icon area.
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            //判断是否是点击叉叉
            boolean isInnerWidth = ((int) event.getX() >= (getWidth() - getTotalPaddingRight())) &&
                    ((int) event.getX() <= (getWidth() - getPaddingRight()));
            // The hit zone spans horizontally from width minus total right padding to width minus
            // plain right padding, which is the right drawable plus its drawable padding (e.g.
            // width 300, total 60, padding 10 → x in 240..290). Vertically it is the icon height
            // centered in the view.
            int height = clearDrawable.getBounds().height();
            int bottom = (getHeight() - height) / 2;
            boolean isInnerHeight = ((int) event.getY() >= bottom) && ((int) event.getY() <= (bottom + height));

            if (isInnerWidth && isInnerHeight) {
                setText("");
            }
        }

        // A subclass returning true swallows the touch after the clear check, so the edit text
        // never handles it.
        if (shouldConsumeTouch()) return true;

        // Exceptions from the superclass handler are discarded and the touch is reported as not
        // handled.
        try {
            return super.onTouchEvent(event);
        } catch (Exception ignore) {
        }

        return false;
    }

    protected boolean shouldConsumeTouch() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes the bitmap again if it was recycled by a previous detach.
        if (searchIcon == null) {
            searchIcon = BitmapFactory.decodeResource(getResources(), com.elveza.android.berlin.R.drawable.ic_search_magnifier);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bitmap is released on detach and decoded again in onAttachedToWindow.
        if (searchIcon != null && !searchIcon.isRecycled()) {
            searchIcon.recycle();
            searchIcon = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * This listener receives the full text after each change.
     */
    public void setOnTextChangeListener(NewSearchTextListener lis) {
        textChangeListener = lis;
    }

    public interface NewSearchTextListener {
        public void onTextChange(String searchText);
    }
}
