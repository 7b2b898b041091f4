/*
 * Shows a small hint popup, inflated from a layout, near the top-end of the screen just below a
 * given view. The PopupWindow and its listeners are created on the first show and reused
 * afterwards. The close button or a long press on the text dismisses it, and every dismissal,
 * whatever the cause, stores a true preference flag.
 */
package com.elveza.android.module.launcher.internal.settings;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elveza.android.berlin.R;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;

public class ThemeLeadingPopup {

    private Activity activity;
    private PopupWindow popup;
    private View contentView;

    public ThemeLeadingPopup(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void show(View attachView) {
        // Built once; later calls only reposition and show the existing window.
        if (popup == null) {
            contentView = View.inflate(activity, R.layout.app_popup_reskin_leading, null);
            popup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            popup.setFocusable(false);
            // A transparent background is set so that touches outside can dismiss the window.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            popup.setBackgroundDrawable(dw);

            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

            contentView.findViewById(R.id.txt).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popup.dismiss();
                    // Returning false leaves the long press unconsumed after dismissing.
                    return false;
                }
            });

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PrefsHelper.putBoolean("key_app_skin_theme_leading_show", true);
                }
            });
        }
        contentView.measure(0, 0);
        int[] location = new int[2];
        attachView.getLocationOnScreen(location);
        popup.setAnimationStyle(R.style.showPopupAnimationDown);
        int margin = ScreenUtils.dpToPx(30.0F);
        // Does not show a second time while already visible, or on an activity that is finishing.
        if (!popup.isShowing() && !activity.isFinishing()) {
            // x is 30dp from the end edge, and y is the attach view's bottom minus 10dp. Example:
            // top at 200px, height 100px and 10dp = 30px gives y = 270.
            popup.showAtLocation(attachView, Gravity.TOP | Gravity.END, margin, location[1] + attachView.getHeight() - ScreenUtils.dpToPx(10.0F));
        }
    }
}
