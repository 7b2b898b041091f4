package com.elveza.android.hk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.soltetra.view.SignView;

/**
 * 港美股开户的手写签名面板: the sign view that tells when the signature becomes long enough to be
 * saved (canSave) or is cleared.
 */
public class KaihuSignView extends SignView {

    public interface OnSignStatusChangeListener {
        void onStatusChanged(boolean signed);
    }

    private OnSignStatusChangeListener listener;

    public KaihuSignView(Context context) {
        super(context);
    }

    public KaihuSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KaihuSignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSignStatusChangeListener(OnSignStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Told at the end of each stroke, which a parent's cancel ends too.
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStatusChanged(canSave());
        }
        return handled;
    }

    @Override
    public void clearCanvas() {
        super.clearCanvas();
        if (listener != null) {
            listener.onStatusChanged(false);
        }
    }
}
