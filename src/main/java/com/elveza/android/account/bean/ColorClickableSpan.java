/*
 * A ClickableSpan that draws its text in one fixed color with no underline and passes taps on to
 * an optional View.OnClickListener.
 */
package com.elveza.android.account.bean;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {
    private int color;
    private final View.OnClickListener listener;

    public ColorClickableSpan(int color, View.OnClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes the tap do nothing, and any exception the listener throws is
        // swallowed here, so it never reaches the text view's touch handling.
        try {
            if (listener != null) {
                listener.onClick(widget);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (null == ds) {
            return;
        }

        // super is not called, so the span's look comes only from the stored color and the removed
        // underline.
        try {
            ds.setColor(color);
            ds.setUnderlineText(false);
        } catch (Exception e) {
            // do nothing
        }

    }
}
