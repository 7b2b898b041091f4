/*
 * Overlay layout that pins a capsule control to the top-right corner, just below the status bar,
 * and handles its two buttons. The menu button sends a native UI event through the Emma bridge,
 * and the close button finishes an activity. initialize may be called after construction; until
 * then, menu taps are dropped and close falls back to the constructing context when that context
 * is an Activity.
 */
package com.elveza.android.lib.hybrid.support.emma.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.view.bullet.CapsuleView;
import com.elveza.android.lib.hybrid.support.emma.R;

public class EmmaForegroundView extends RelativeLayout {


    private EmmaAppContext appContext;

    /**
     * Event name sent to the JS side on each menu tap, always with a null payload.
     */
    private final String menuClickEvent = "native-ui-menu-click";

    private final CapsuleView capsuleView;

    public EmmaForegroundView(@NonNull Context context) {
        super(context);
        capsuleView = new CapsuleView(context);
        capsuleView.setListener(new CapsuleView.CapsuleListener() {
            @Override
            public void onMenuClick() {
                if (appContext != null) {
                    appContext.getNativeBridge().sendEvent(menuClickEvent, null);
                }
            }

            @Override
            public void onCloseClick() {
                // Without an app context, close only works if the view was built with an Activity;
                // otherwise the tap does nothing.
                if (appContext == null) {
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                } else {
                    Activity activity = appContext.getHostActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        // Centres the capsule vertically inside the title bar: for example a 48px bar and a 28px
        // capsule give (48 - 28) / 2 = 10px of extra top margin.
        int topPadding = (getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height) -
            getContext().getResources().getDimensionPixelSize(R.dimen.emma_bullet_height)) / 2;
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        // The status bar height is added so the capsule sits inside the title bar area rather than
        // beneath the status bar.
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight(getContext()) + topPadding;
        layoutParams.rightMargin = DeviceUtils.dpToPx(context, 5.0F);
        addView(capsuleView, layoutParams);
    }

    public CapsuleView getCapsuleView() {
        return capsuleView;
    }

    public void initialize(EmmaAppContext appContext) {
        this.appContext = appContext;
    }
}
