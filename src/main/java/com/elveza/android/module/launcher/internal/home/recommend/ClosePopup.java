/*
 * Shows a screen-wide popup of close reasons next to an anchor view, and dims the activity while
 * it is open. The PopupWindow, its content view and the reason adapter are built on the first call
 * to show and reused after that. The reasons list is handed to the adapter by reference, so
 * refilling it and notifying the adapter updates the rows. Each show measures the content and
 * picks above or below the anchor from the free space under it. It then toggles the matching arrow
 * and tells the adapter which side it chose. Every dismissal, whether from dismiss or an outside
 * touch, restores full window alpha through the dismiss listener.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.recommend.adapter.CloseReasonAdapter;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.bean.DeleteFeatureTag;

import java.util.ArrayList;
import java.util.List;

public class ClosePopup {
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * This is the same list instance the adapter reads, so show clears and refills it rather than
     * replacing it, which keeps the adapter's reference valid.
     */
    private List<DeleteFeatureTag> reasons = new ArrayList<>();
    private CloseReasonAdapter reasonAdapter;
    private Activity activity;
    private View upArrow;
    private View downArrow;

    public ClosePopup(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void show(View anchor, @NonNull List<DeleteFeatureTag> marks,
        CloseReasonAdapter.OnReasonClickListener listener) {
        int screenWidth = DeviceUtils.measureScreenWidth(activity);
        int screenHeight = DeviceUtils.measureScreenHeight(activity);
        // Setup happens once: later calls skip this block and only rebind data, so the listener
        // and window settings made here persist across shows.
        if (popupWindow == null) {
            contentView = View.inflate(anchor.getContext(), R.layout.popup_recommend_close, null);
            RecyclerView recyclerView = contentView.findViewById(R.id.list_reason);
            upArrow = contentView.findViewById(R.id.up_arrow);
            downArrow = contentView.findViewById(R.id.down_arrow);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            reasonAdapter = new CloseReasonAdapter(reasons);
            recyclerView.setAdapter(reasonAdapter);
            // The last argument makes the window focusable. The width is then forced to the full
            // screen width, so the x offset of 0 used below starts the popup at the left screen
            // edge.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setWidth(screenWidth);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            // PopupWindow needs a non-null background before outside touches dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the dimming applied at the end of show, and runs on every dismissal,
                    // including outside touches.
                    setWindowAlpha(activity, 1f);
                }
            });
        }
        reasons.clear();
        reasons.addAll(marks);
        reasonAdapter.setOnReasonClickListener(listener);
        reasonAdapter.notifyDataSetChanged();
        // Measured after the list is refilled and with no size limits, so getMeasuredHeight gives
        // the popup's natural height, which decides placement.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // This is the space left under the anchor after a 52dp reserve at the bottom. Example: a
        // 2000px screen, anchor top at 1500px and anchor height 100px, with 52dp = 156px at
        // density 3, leaves 244px. A 400px popup then goes above, with its top at 1500 - 400 =
        // 1100.
        int closeBtmDistance = screenHeight - location[1] - anchor.getHeight() - ScreenUtils.dpToPx(52.0f);
        boolean showAbove = closeBtmDistance < contentView.getMeasuredHeight();
        popupWindow.setAnimationStyle(showAbove ? R.style.showPopupAnimationUp : R.style.showPopupAnimationDown);
        if (showAbove) {
            upArrow.setVisibility(View.GONE);
            downArrow.setX(location[0]);
            downArrow.setVisibility(View.VISIBLE);
        }
        else {
            // The arrow x is the anchor's screen x, matching the popup's start at screen x 0.
            upArrow.setX(location[0]);
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
        }
        if (showAbove) {
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, 0,
                    location[1] - contentView.getMeasuredHeight());
        }
        else {
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, 0, location[1] + anchor.getHeight());
        }
        // Set after showing because the adapter reads this field only when a mark row is clicked,
        // so clicks still get the side chosen here.
        reasonAdapter.setShowAbove(showAbove);
        setWindowAlpha(activity, 0.7f);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Writes the alpha into the window attributes, sets FLAG_DIM_BEHIND for values up to 0.99 and
     * clears it above that. setAttributes runs last so that both changes take effect.
     */
    private void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = f;
        if (f > 0.99f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(layoutParams);
    }
}
