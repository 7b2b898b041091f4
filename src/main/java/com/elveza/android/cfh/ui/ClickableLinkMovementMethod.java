/*
 * A LinkMovementMethod that lets link spans handle their own touches and turns any other finished
 * tap into a click on the TextView's parent, shared through one lazily created instance.
 */
package com.elveza.android.cfh.ui;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class ClickableLinkMovementMethod extends LinkMovementMethod {

    private static ClickableLinkMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);

        // Touches not consumed by a link are passed on to the parent as a click
        if (!result && event.getAction() == MotionEvent.ACTION_UP) {

            ViewParent parentView = widget.getParent();

            if (parentView instanceof ViewGroup) {
                // The parent's click result replaces false, so the tap counts as handled only when
                // the parent ran a click listener.
                return ((ViewGroup) parentView).performClick();
            }
        }
        return result;
    }

    public static ClickableLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovementMethod();
        }
        return instance;
    }
}
