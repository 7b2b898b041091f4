package com.elveza.android.gubainfo.text.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * ClickableSpan that leaves the text looking as it is (no link colour, no underline); subclasses
 * give onClick and may style the text themselves.
 */
public abstract class TransClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
