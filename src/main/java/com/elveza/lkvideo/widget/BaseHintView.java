/*
 * Base class for hint overlays that drive two TextViews: a primary hint and a secondary tip. It
 * also receives player callbacks, all as empty bodies that subclasses can override. A subclass
 * sets hintResId and calls showHint, which hides the secondary view and shows the primary text
 * from that resource. hideTips clears the id, resets the UploadResult helper and hides the primary
 * view, and hideAll also hides the secondary view. Each show or hide method checks the current
 * visibility first, so it only touches the view when the requested state differs.
 */
package com.elveza.lkvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.lkvideo.R;
import com.elveza.lkvideo.api.PlayerCallback;
import com.elveza.lkvideo.util.UploadResult;

abstract public class BaseHintView implements PlayerCallback {
    protected TextView primaryView;
    protected TextView secondaryView;

    protected Context context;

    /**
     * Zero means no hint is pending, so showHint leaves the primary view alone. clearHintResId
     * puts it back to zero.
     */
    protected int hintResId = 0;
    protected UploadResult helper;

    public BaseHintView(TextView primaryView, TextView secondaryView, Context context) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.context = context;

        helper = new UploadResult();
    }

    public TextView getPrimaryView() {
        return primaryView;
    }

    public TextView getSecondaryView() {
        return secondaryView;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {

    }

    @Override
    public void onResult(String resultId, boolean play) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onData(byte[] dataBytes, int size, int dataType, long extra) {

    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {

    }

    @Override
    public void onError(int errId) {

    }

    @Override
    public void onBitmapCaptured(Bitmap bitmap) {

    }

    @Override
    public void onStarted() {

    }

    protected void setSecondaryText(boolean visible, String tip) {
        // Updates only when the visibility differs from the target or the text differs from tip.
        // On hide the text is never changed, only the visibility. For example, a VISIBLE view
        // showing "A" given (true, "B") gets its text set to "B" and keeps its visibility.
        if (secondaryView.getVisibility() != (visible
                ? View.VISIBLE
                : View.GONE) || !tip.equals(secondaryView.getText()))
        {
            if (visible) {
                secondaryView.setText(tip);
            }
            secondaryView.setVisibility(visible
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    public void setPrimaryVisible(boolean visible) {
        if (primaryView != null) {
            // This is true when the view already has the requested state (VISIBLE for true, GONE
            // for false), so setVisibility is skipped. A null primary view makes the call a no-op.
            boolean currentVisible = primaryView.getVisibility() == (visible
                    ? View.VISIBLE
                    : View.GONE);
            if (!currentVisible) {
                primaryView.setVisibility(visible
                        ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    public void showHint() {
        // The secondary tip is hidden even when no hint resource is set.
        hideSecondary();
        if (hintResId != 0) {
            if (primaryView.getVisibility() != View.VISIBLE) {
                primaryView.setVisibility(View.VISIBLE);
            }

            // Resolves the resource to a String so it can be compared with the current text, and
            // setText runs only when they differ.
            String hint = context.getResources().getString(hintResId);
            if (!hint.equals(primaryView.getText())) {
                primaryView.setText(hintResId);
            }
        }
    }

    protected void showVolumeTip(boolean visible) {
        // Shows or hides the fixed "increase volume" string in the secondary view.
        String volumeTip = context.getResources().getString(R.string.please_increase_volume);
        setSecondaryText(visible, volumeTip);
    }

    public void hideTips() {
        clearHintResId();
        resetHelper();
        if (primaryView != null && primaryView.getVisibility() == View.VISIBLE) {
            primaryView.setVisibility(View.GONE);
        }
    }

    private void resetHelper() {
        helper.reset();
    }

    public void hideSecondary() {
        if (secondaryView != null && secondaryView.getVisibility() == View.VISIBLE) {
            secondaryView.setVisibility(View.GONE);
        }
    }

    public void hideAll() {
        hideTips();
        hideSecondary();
    }

    private void clearHintResId() {
        if (hintResId != 0) {
            hintResId = 0;
        }
    }

    /**
     * getTextSize returns pixels, so it is compared with the pixel size of emsingle_17dp and set
     * with COMPLEX_UNIT_PX. The height is applied on every call.
     */
    protected void applyTextStyle() {
        if (primaryView != null) {
            int textSize = context.getResources().getDimensionPixelSize(R.dimen.emsingle_17dp);
            if (primaryView.getTextSize() != textSize) {
                primaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            int height = context.getResources().getDimensionPixelSize(R.dimen.emsingle_70dp);
            primaryView.setHeight(height);
        }
    }

    public UploadResult getHelper() {
        return helper;
    }
}
