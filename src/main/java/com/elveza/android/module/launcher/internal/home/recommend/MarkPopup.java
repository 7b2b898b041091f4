/*
 * Shows a screen-wide popup of mark tags next to an anchor, on whichever side the caller asks for,
 * and dims the activity while it is open. The window, content view and MarkAdapter are created on
 * the first show and reused after that, and the tags list is shared by reference with the adapter.
 * Each show refills the tags and sets the click listener. It then places the popup above or below
 * the anchor with the matching arrow and wires the back area to the caller's close listener. The
 * dismiss listener restores full window alpha.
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
import com.elveza.android.module.launcher.internal.home.recommend.adapter.MarkAdapter;
import com.elveza.android.util.DeviceUtils;
import com.elveza.sdk.home.bean.DeleteFeatureTag;

import java.util.ArrayList;
import java.util.List;

public class MarkPopup {
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Shared by reference with markAdapter, so it is only cleared and refilled, never reassigned.
     */
    private List<DeleteFeatureTag> tags = new ArrayList<>();
    private MarkAdapter markAdapter;
    private Activity activity;
    private View upArrow;
    private View downArrow;

    private ViewGroup backLayout;

    public MarkPopup(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * The side is taken as given through showAbove rather than computed from the space under the
     * anchor.
     */
    public void show(View anchor, @NonNull List<DeleteFeatureTag> marks, boolean showAbove,
        MarkAdapter.OnMarkClickListener listener, View.OnClickListener closeClickListener) {
        int screenWidth = DeviceUtils.measureScreenWidth(activity);
        if (popupWindow == null) {
            contentView = View.inflate(anchor.getContext(), R.layout.popup_recommend_mark_close, null);
            RecyclerView recyclerView = contentView.findViewById(R.id.recycler_mark_view);
            upArrow = contentView.findViewById(R.id.up_arrow);
            downArrow = contentView.findViewById(R.id.down_arrow);
            // The back area sits inside the content view. Its click handler is set on every show
            // rather than here, so each call's closeClickListener replaces the previous one.
            backLayout = contentView.findViewById(R.id.rl_back);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            markAdapter = new MarkAdapter(tags);
            recyclerView.setAdapter(markAdapter);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setWidth(screenWidth);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(activity, 1f);
                }
            });
        }
        tags.clear();
        tags.addAll(marks);
        markAdapter.setOnMarkClickListener(listener);
        markAdapter.notifyDataSetChanged();
        // The natural height of the refilled content, used to place the popup above the anchor at
        // the anchor top minus this height: for example 1200 - 500 = 700.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.setAnimationStyle(showAbove ? R.style.showPopupAnimationUp : R.style.showPopupAnimationDown);
        if (showAbove) {
            upArrow.setVisibility(View.GONE);
            // The arrow x comes from the anchor's position on screen.
            downArrow.setX(location[0]);
            downArrow.setVisibility(View.VISIBLE);
        }
        else {
            upArrow.setX(location[0]);
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
        }
        if (showAbove) {
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, 0,
                    location[1] - contentView.getMeasuredHeight());
        }
        else {
            // Below the anchor, the popup's top sits at the anchor's bottom edge on screen.
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, 0, location[1] + anchor.getHeight());
        }
        // Dims the activity; the dismiss listener set at creation restores alpha to 1.
        setWindowAlpha(activity, 0.7f);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeClickListener is called without a null check, so callers need to pass one.
                closeClickListener.onClick(view);
            }
        });
    }

    public void dismiss() {
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    /**
     * Alpha above 0.99 clears FLAG_DIM_BEHIND and lower values set it; the attributes are then
     * written back so both changes apply.
     */
    private void setWindowAlpha(Activity activity, float f){
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = f;
        if (f > 0.99f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(layoutParams);
    }


}
