/*
 * Shows a hotline label followed by a phone number and dials that number on a tap. Two styled
 * texts are prepared: a normal one and a pressed one that also underlines the number. The touch
 * listener swaps between them, tracking the view's screen bounds in fields that onMeasure fills
 * and each DOWN refreshes. A release dials only if the finger stayed inside those bounds.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.config.TradeGlobalConfigManager;

/**
 * 客服热线View
 */
public class KefuTextView extends TextView {
    private boolean showIcon;
    @ColorInt
    private int normalColor;
    @ColorInt
    private int importantColor;
    private SpannableStringBuilder normalText;
    private SpannableStringBuilder pressedText;
    private int screenX;
    private int screenY;
    private int width;
    private int height;

    public KefuTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public KefuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KefuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colors fall back to resource defaults, and the icon stays off unless kefuIsShowIcon is
        // set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KefuTextView, defStyleAttr, 0);
        showIcon = a.getBoolean(R.styleable.KefuTextView_kefuIsShowIcon, false);
        normalColor = a.getColor(R.styleable.KefuTextView_kefuNormalColor, context.getResources().getColor(R.color.kaihu_dark_gray));
        importantColor = a.getColor(R.styleable.KefuTextView_kefuImportantColor, context.getResources().getColor(R.color.color_blue_kaihu));
        a.recycle();
        // The number is read once at construction, so a later change to the global config is not
        // shown.
        applyText(context, TradeGlobalConfigManager.getInstance().telNum);
    }

    /**
     * No styled attributes are read here, so showIcon stays false and both colors take their defaults.
     */
    public KefuTextView(Context context, final String phone) {
        super(context);
        normalColor = context.getResources().getColor(R.color.kaihu_dark_gray);
        importantColor = context.getResources().getColor(R.color.color_blue_kaihu);
        applyText(getContext(), phone);
    }

    private void applyText(final Context context, final String phone) {
        String str = "客服热线 " + phone;
        normalText = new SpannableStringBuilder(str);
        // Indices 0 to 4 cover the four-character label. The important color starts at the
        // separating space. With a three-digit number the string has length 8, so characters 4 to
        // 8 get the important color, plus an underline in pressedText.
        normalText.setSpan(new ForegroundColorSpan(normalColor), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        normalText.setSpan(new ForegroundColorSpan(importantColor), 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        pressedText = new SpannableStringBuilder(str);
        pressedText.setSpan(new ForegroundColorSpan(normalColor), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        pressedText.setSpan(new ForegroundColorSpan(importantColor), 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pressedText.setSpan(new UnderlineSpan(), 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(normalText);

        setOnTouchListener(new View.OnTouchListener() {
            // Per-press flag: set on DOWN and cleared when the finger leaves the bounds, which
            // stops the following UP from dialing.
            private boolean touched;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KefuTextView.this.setText(pressedText);
                    touched = true;
                    final int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    screenX = location[0];
                    screenY = location[1];
                    width = v.getWidth();
                    height = v.getHeight();
                    // Consuming DOWN is what makes this view receive the later MOVE and UP events,
                    // even though those branches return false.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touched) {
                        KefuTextView.this.setText(normalText);
                        KaihuDialogs.callPhone(context, phone);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // Raw screen coordinates are compared with the bounds refreshed at DOWN.
                    // Leaving them cancels the press.
                    if (x < screenX || x > screenX + width || y < screenY || y > screenY + height) {
                        touched = false;
                        KefuTextView.this.setText(normalText);
                    }
                }
                return false;
            }
        });

        if (showIcon) {
            setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.kaihu_icon_kefu), null, null, null);
            // The 5dp gap between icon and text is converted to pixels for the current screen
            // density.
            setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 5.0f));
        }
    }

    /**
     * Same result as the (context, phone) constructor: no icon and default colors.
     */
    public static KefuTextView customForTradeEntry(final Context context, final String phone) {
        return new KefuTextView(context, phone);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth and getHeight reflect the last layout, so they are 0 before the first layout
        // pass. That is why the DOWN branch refreshes the bounds again.
        width = getWidth();
        height = getHeight();
        final int[] location = new int[2];
        getLocationOnScreen(location);
        screenX = location[0];
        screenY = location[1];
    }
}
