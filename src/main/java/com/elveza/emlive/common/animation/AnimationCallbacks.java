package com.elveza.emlive.common.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screenshot overlay of a play screen: the shot shrinks into a thumbnail over the screen,
 * with a line that tells whether it was saved and where; tapping outside takes it away and the
 * screen hears that the shot was not shared, so that its own controls may come back. reset and
 * dismiss take it away without telling the screen.
 */
public class AnimationCallbacks {

    private static final long ANIMATION_MS = 300;

    /** Told when the user took the overlay away. */
    public interface AnimationListener {
        void onShareCancelled();
    }

    private Activity activity;
    private FrameLayout overlay;
    private TextView statusView;
    private AnimationListener listener;
    private String imagePath;
    private boolean paused;

    public AnimationCallbacks(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param withShare whether the overlay stays for the user to look at (else it goes after saving)
     * @param animate   whether the shot shrinks into place
     */
    public void show(Bitmap bitmap, AnimationListener listener, boolean withShare, boolean animate) {
        if (activity == null || bitmap == null) {
            return;
        }
        this.listener = listener;
        dismiss();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.parseColor("#99000000"));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        image.setAdjustViewBounds(true);
        int width = decor.getWidth() > 0 ? decor.getWidth() / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
        box.addView(image, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        statusView = new TextView(activity);
        statusView.setTextColor(Color.WHITE);
        box.addView(statusView);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (animate) {
            box.setScaleX(2f);
            box.setScaleY(2f);
            box.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_MS).start();
        }
        if (!withShare) {
            final FrameLayout shown = overlay;
            overlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (overlay == shown) {
                        cancel();
                    }
                }
            }, 2000);
        }
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void onSaveSucceed() {
        showSavedPath(imagePath);
    }

    public void showSavedPath(String path) {
        imagePath = path;
        if (statusView != null) {
            statusView.setText(path == null ? "已保存" : "已保存到 " + path);
        }
    }

    public void onSaveFailed() {
        showFailure();
    }

    public void showFailure() {
        if (statusView != null) {
            statusView.setText("保存失败");
        }
    }

    /** The screen came back: the overlay shows again if it was up. */
    public void resume() {
        if (paused && overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        }
        paused = false;
    }

    /** Takes the overlay away. */
    public void reset() {
        dismiss();
    }

    /** Takes the overlay away and tells the screen. */
    private void cancel() {
        dismiss();
        if (listener != null) {
            listener.onShareCancelled();
        }
    }

    public void dismiss() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        statusView = null;
    }

    public void release() {
        dismiss();
        listener = null;
        activity = null;
    }

    public void destroy() {
        release();
    }
}
