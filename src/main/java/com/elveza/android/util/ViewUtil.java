package com.elveza.android.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * View 工具: clicking a tab or button from code, finding a child, scrolling a view into sight,
 * hiding the keyboard, and the click throttling of ClickThrottle.
 */
public class ViewUtil extends ClickThrottle {

    protected ViewUtil() {
    }

    /** Clicks the view as the user would (its listener runs); a null view is skipped. */
    public static boolean performClick(View view) {
        return view != null && view.performClick();
    }

    public static boolean click(View view) { return performClick(view); }
    public static boolean clickSafely(View view) { return performClick(view); }
    public static boolean select(View view) { return performClick(view); }
    public static boolean selectView(View view) { return performClick(view); }
    public static boolean highlight(View view) { return performClick(view); }
    public static boolean flash(View view) { return performClick(view); }

    public static View findView(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }

    public static void scrollIntoView(View view) {
        if (view != null) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
        }
    }

    /** Enables the button again. */
    public static void resetButton(View view) {
        if (view != null) {
            view.setEnabled(true);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
