package com.elveza.android.porfolio.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A short tip bar across the top of a list screen, removed again after a moment.
 */
public class TipUtil {

    private static final long SHOW_MILLIS = 2000;

    public static void show(final RelativeLayout root, String text) {
        if (root == null || TextUtils.isEmpty(text)) {
            return;
        }
        final TextView tip = new TextView(root.getContext());
        tip.setText(text);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC333333);
        int padding = (int) (8 * root.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(tip, params);
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                root.removeView(tip);
            }
        }, SHOW_MILLIS);
    }
}
