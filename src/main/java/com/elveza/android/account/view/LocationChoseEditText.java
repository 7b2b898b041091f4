/*
 * An edit field that, while unfocused and empty, paints its own centred magnifier icon and a fixed
 * hint string, and while focused uses the platform hint plus a trailing clear icon. onFocusChange
 * sets the focused flag, swaps the hint and asks for the soft keyboard; afterTextChanged, only
 * while focused, hides the hint and shows the clear icon while text is present. onSizeChanged
 * computes the icon rectangles and hint baseline that onDraw uses, and releasing a tap over the
 * right-hand drawable area clears the text. The magnifier bitmap is recycled on detach and decoded
 * again on attach.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

public class LocationChoseEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon; // 清除图标

    private int viewWidth; // View宽
    private int viewHeight; // View高

    private Bitmap searchIcon; // 检索icon
    private int iconWidth; // icon的宽度
    private int iconHeight; // icon的高度
    private Rect iconSrc; // icon的原始绘制
    private Rect iconDst; // icon最后绘制的位置
    private Paint hintPaint; // 绘制hint的画笔
    private float hintBaseline; // hint的baseline
    private boolean focused = false; // 是否已经获得焦点, 这时不绘制图标
    /**
     * The same string serves both as the hint painted in onDraw and as the platform hint while
     * focused.
     */
    private String hintText = "国家/地区";

    /**
     * Static, so it is computed once when the class loads.
     */
    private static final int textGap = ScreenUtils.dpToPx(5); //图标与文字之间的距离

    public LocationChoseEditText(Context context) {
        this(context,null);
    }

    public LocationChoseEditText(Context context, AttributeSet attrs) {
        // Falls back to the AppCompat edit-text style attribute, so default styling applies when
        // no style is given.
        this(context, attrs, R.attr.editTextStyle);
    }

    public LocationChoseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        clearIcon = SkinColors.getDrawable(com.elveza.android.account.R.drawable.ic_search_clear);
        setBackgroundDrawable(SkinColors.getDrawable(com.elveza.android.account.R.drawable.location_chose_edit_bg));
        // 设置padding
        setPadding(ScreenUtils.dpToPx(10), 0, ScreenUtils.dpToPx(5), 0);
        // Decoded here so that iconWidth and iconHeight are known before the first onSizeChanged.
        searchIcon = BitmapFactory.decodeResource(getResources(), com.elveza.android.account.R.drawable.ic_search_magnifier);
        iconWidth = searchIcon.getWidth();
        iconHeight = searchIcon.getHeight();
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize(ScreenUtils.dpToPx(16));
        hintPaint.setColor(SkinColors.getColor(com.elveza.android.account.R.color.em_skin_color_17));

        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The source rectangle covers the whole bitmap; the destination is filled in on every
        // draw.
        iconSrc = new Rect(0, 0, iconWidth, iconHeight);
        iconDst = new Rect();
        Paint.FontMetrics fontMetrics = this.hintPaint.getFontMetrics();
        float topY = fontMetrics.top;
        float bottomY = fontMetrics.bottom;
        // Centres the text's top-to-bottom box vertically: e.g. h 120, top -40, bottom 10 give a
        // baseline of (120 - 10 + 40) / 2 = 75.
        this.hintBaseline = (h - bottomY - topY) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn only while unfocused and empty; when focused the real hint takes over.
        if (!focused && TextUtils.isEmpty(getText())) {
            // 获取hint总的宽度，居中显示
            // 根据paint获得每个字符的宽度
            int leftMargin = (viewWidth - (iconWidth + (int)hintPaint.measureText(hintText, 0, hintText.length()) + textGap))/2;
            // leftMargin centres icon, gap and text as one block, e.g. width 600, icon 40, gap 15,
            // text 120 give (600 - 175) / 2 = 212; topMargin centres the icon vertically.
            int topMargin = (viewHeight - iconHeight)/2;
            iconDst.left = leftMargin;
            iconDst.top = topMargin;
            iconDst.right = iconDst.left + iconWidth;
            iconDst.bottom = iconDst.top + iconHeight;
            canvas.drawBitmap(searchIcon, iconSrc, iconDst, hintPaint);

            // 画hint
            canvas.save();
            // After translating to the text start and the baseline, drawing at (0, 0) places the
            // text on the baseline.
            canvas.translate(iconDst.right + textGap, hintBaseline);
            canvas.drawText(hintText, 0, 0, hintPaint);
            canvas.restore();
        }

    }

    /**
     * 获得焦点，则隐藏提示
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (!hasFocus) {
            // Clearing the platform hint while unfocused keeps it from overlapping the hint
            // painted in onDraw.
            this.setHint("");
        } else {
            this.setHint(hintText);
            // Focus also raises the soft keyboard after a short delay.
            showSoftInputKeyBoard(this);
        }
        // Redraws so onDraw picks up the new focused state.
        invalidate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 仅在获得焦点时更新hint和清空图标
     * @param s text
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Text changed while unfocused, for example from code, leaves the hint and clear icon
        // untouched.
        if (focused) {
            if (!TextUtils.isEmpty(s)) {
                setHint("");
                setClearIconVisible(true);
            } else {
                setHint(hintText);
                setClearIconVisible(false);
            }
        }
    }

    /**
     * 显示或隐藏清空图标
     * @param visible 是否显示
     */
    private void setClearIconVisible(boolean visible) {
        if (visible) {
            // Setting the icon with intrinsic bounds also sets the bounds that onTouchEvent reads
            // for its height.
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getX();
                    // The horizontal hit zone lies between the total right padding, which includes
                    // the compound drawable, and the plain right padding, i.e. the drawable column
                    // at the right edge.
                    boolean isInnerWidth = (x >= (LocationChoseEditText.this.getWidth() - LocationChoseEditText.this
                            .getTotalPaddingRight())) && (x <= (LocationChoseEditText.this.getWidth() - LocationChoseEditText
                            .this.getPaddingRight()));
                    Rect rect = clearIcon.getBounds();
                    int height = rect.height();
                    int y = (int) event.getY();
                    // The icon is taken as vertically centred, so the hit band is its height
                    // around the middle of the view.
                    int distance = (getHeight() - height) / 2;
                    boolean isInnerHeight = (y >= distance) && (y <= (distance + height));
                    if (isInnerWidth && isInnerHeight) {
                        // Clearing the text fires afterTextChanged, which, while focused, hides
                        // the icon again and restores the hint.
                        setText("");
                    }
                    break;
            }
        }
        // The event still reaches the superclass, so the same tap also moves the cursor or takes
        // focus.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-decodes the bitmap that onDetachedFromWindow recycled, for a view attached again.
        if (searchIcon == null) {
            searchIcon = BitmapFactory.decodeResource(getResources(), com.elveza.android.account.R.drawable.ic_search_magnifier);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycling frees the bitmap memory; the field is nulled so a later attach decodes a new
        // one.
        if (searchIcon != null &&!searchIcon.isRecycled()) {
            searchIcon.recycle();
            searchIcon = null;
        }
        super.onDetachedFromWindow();
    }

    public void showSoftInputKeyBoard(final EditText et) {
        if(et == null) {
            return;
        }

        // Runs after 100 ms on the main looper: it focuses the field, tells the input method of
        // the click and asks it to show the keyboard; any exception thrown there is caught and
        // ignored.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    et.requestFocus();
                    InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.viewClicked(et);
                    imm.showSoftInput(et, 0);
                } catch (Exception e) {
                }
            }
        }, 100);
    }
}
