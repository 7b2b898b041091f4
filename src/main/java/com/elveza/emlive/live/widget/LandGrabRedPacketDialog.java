package com.elveza.emlive.live.widget;

import android.view.Gravity;
import android.view.Window;

import com.elveza.emlive.R;
import com.elribex.android.util.haitunutil.DensityUtil;

/**
 * The red packet dialog of a room watched in landscape: the same card, kept inside the shorter
 * screen height.
 */
public class LandGrabRedPacketDialog extends GrabRedPacketDialog {

    @Override
    protected void setDialog(Window window) {
        int height = Math.min(DensityUtil.dp2px(330.0f),
                getResources().getDisplayMetrics().heightPixels - DensityUtil.dp2px(24.0f));
        window.setLayout(DensityUtil.dp2px(280.0f), height);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.shape_redpacket_recycleview);
    }
}
