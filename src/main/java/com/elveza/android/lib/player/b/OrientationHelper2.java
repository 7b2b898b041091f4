/*
 * Turns orientation sensor angles into orientation codes and delivers them to onOrientationUpdated
 * on the main thread 500 ms later; a newer change replaces one still waiting. setEnabled turns the
 * sensor listener on or off and resets the tracking state. The first definite reading after
 * enabling is only recorded, unless requestRotation was called. For example, after enabling, a
 * portrait reading is stored silently, and a later landscape reading is delivered after the delay.
 */
package com.elveza.android.lib.player.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.OrientationEventListener;

public abstract class OrientationHelper2 {
    private static final int MSG_ROTATE = 1;

    // 方向无法确定，忽略
    private static final int ORIENTATION_NONE = 1;
    private static final int ORIENTATION_PORTRAIT = 2;
    private static final int ORIENTATION_LANDSCAPE = 3;
    private static final int ORIENTATION_REVERSE_LANDSCAPE = 4;

    private static int currentOrientation = ORIENTATION_NONE;

    /**
     * Bound to the main looper, so the hook runs on the main thread whatever thread the sensor
     * callback uses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ROTATE:
                    final int orientation = msg.arg1;
                    onOrientationUpdated(orientation);
                    return true;
            }
            return false;
        }
    });
    /**
     * Always portrait here, which fixes how the angle bands below are mapped.
     */
    private final int defaultOrientation = getDefaultOrientation();
    private final Context context;
    private OrientationEventListener listener;

    private boolean enabled;
    /**
     * Set by requestRotation and cleared when a rotation message is queued.
     */
    private boolean rotationRequested;
    /**
     * True from enabling until the first undecidable reading; while it holds, the first definite
     * reading is not delivered.
     */
    private boolean pendingRotation;
    /**
     * The last definite orientation seen; undecidable readings leave it unchanged.
     */
    private int lastRotation;

    public OrientationHelper2(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            pendingRotation = true;
            this.enabled = enabled;
            lastRotation = ORIENTATION_NONE;
            // A queued rotation from before the toggle is dropped, so it cannot fire afterwards.
            handler.removeMessages(MSG_ROTATE);

            if (enabled) {
                if (listener == null)
                    listener = new OrientationListener(context);

                // Enabled only when the device can report orientation; otherwise nothing is ever
                // delivered.
                if (listener.canDetectOrientation())
                    listener.enable();
            } else if (listener != null && listener.canDetectOrientation()) {
                listener.disable();
            }
        }
    }

    public void requestRotation() {
        rotationRequested = true;
    }

    protected abstract void onOrientationUpdated(int orientation);

    private void updateOrientation(int orientation) {
        // An undecidable reading clears the pending flag, so the next definite reading is
        // delivered even when it is the first one.
        if (orientation == ORIENTATION_NONE) {
            pendingRotation = false;
            return;
        }
        final int previousRotation = lastRotation;
        if (previousRotation != orientation) {
            currentOrientation = orientation;
            lastRotation = orientation;

            // Delivered if a rotation was requested, if an undecidable reading has been seen since
            // enabling, or if a previous definite reading exists.
            if (rotationRequested
                    || !pendingRotation
                    || previousRotation != ORIENTATION_NONE) {
                rotationRequested = false;
                handler.removeMessages(MSG_ROTATE);
                // Removing the queued message first means that, within 500 ms, only the latest
                // orientation is delivered, carried in arg1.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_ROTATE, orientation, 0), 500);
            }
        }
    }

    private static int getDefaultOrientation() {
        return ORIENTATION_PORTRAIT;
    }

    private class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int dir) {
            // Bands of 60 degrees around each axis. The gaps between them yield ORIENTATION_NONE,
            // which keeps readings near band edges from flipping. ORIENTATION_UNKNOWN (-1),
            // reported when lying flat, also yields ORIENTATION_NONE.
            if ((dir != ORIENTATION_UNKNOWN && dir <= 30) || dir >= 330) {
                updateOrientation(defaultOrientation);
            } else if (dir >= 60 && dir <= 120) {
                // With the portrait default, 90 degrees maps to reverse landscape.
                updateOrientation(defaultOrientation == ORIENTATION_PORTRAIT ? ORIENTATION_REVERSE_LANDSCAPE : ORIENTATION_NONE);
            } else if (dir >= 150 && dir <= 210) {
                // With the portrait default, the upside-down band maps to none and is ignored.
                updateOrientation(defaultOrientation == ORIENTATION_LANDSCAPE ? ORIENTATION_REVERSE_LANDSCAPE : ORIENTATION_NONE);
            } else if (dir >= 240 && dir <= 300) {
                // With the portrait default, 270 degrees maps to landscape.
                updateOrientation(defaultOrientation == ORIENTATION_PORTRAIT ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT);
            } else {
                updateOrientation(ORIENTATION_NONE);
            }
        }
    }
}
