/*
 * Clickable text span that paints its text in a fixed colour without an underline and forwards
 * taps to an optional View.OnClickListener.
 */
package com.elveza.android.verifyphone;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {

    private int textColor;
    private final View.OnClickListener clickListener;

    public ColorClickableSpan(int textColor, View.OnClickListener clickListener) {
        this.textColor = textColor;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        // Any exception thrown by the listener is swallowed here and never leaves onClick.
        try {
            if (null != clickListener) {
                clickListener.onClick(widget);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (null == ds) {
            return;
        }
        try {
            ds.setColor(textColor);
            // Turns off the underline that ClickableSpan draws by default.
            ds.setUnderlineText(false);
        } catch (Exception e) {

        }
    }
}
