package com.elveza.emlive.live.widget.upgrade;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The banner that tells the viewer they reached a new level, shown for a few seconds over the room.
 */
public class UpGradeManager {

    private static final long SHOW_MS = 3000;

    private final RelativeLayout container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView banner;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    };

    public UpGradeManager(Activity activity, RelativeLayout container) {
        this.container = container;
        if (container != null) {
            banner = new TextView(activity);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.parseColor("#CCFF9500"));
            banner.setGravity(Gravity.CENTER);
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            banner.setPadding(padding, padding / 2, padding, padding / 2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(banner, params);
            container.setVisibility(View.GONE);
        }
    }

    public void show(int level) {
        if (container == null) {
            return;
        }
        banner.setText("恭喜升级到 Lv" + level);
        container.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, SHOW_MS);
    }

    public void onDestory() {
        handler.removeCallbacks(hide);
    }
}
