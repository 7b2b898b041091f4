/*
 * Manages an optional view that is added as a child of the EMVideoView the controller is attached
 * to and removed on detach. bindVideoView moves the controller between views by calling
 * setController(null) on the old view and setController(this) on the new one, instead of calling
 * attach or detach itself. setView swaps the view while attached and keeps the child list in step.
 */
package com.elveza.android.lib.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

public abstract class VideoController {
    private EMVideoView videoView;
    private View view;

    void attach(EMVideoView emVideoView) {
        videoView = emVideoView;
        // Added only when unparented, because Android throws if a view that already has a parent
        // is added again.
        if (view != null && view.getParent() == null)
            emVideoView.addView(view);
        onAttached(emVideoView);
    }

    void detach(EMVideoView emVideoView) {
        videoView = null;
        // Removed only if this video view is its parent, so a view moved elsewhere is left alone.
        if (view != null && view.getParent() == emVideoView)
            emVideoView.removeView(view);
        onDetached(emVideoView);
    }

    public void bindVideoView(EMVideoView emVideoView) {
        if (videoView != emVideoView) {
            if (videoView != null)
                videoView.setController(null);
            if (emVideoView != null)
                emVideoView.setController(this);
        }
    }

    public EMVideoView getVideoView() {
        return videoView;
    }

    protected View getView() {
        return view;
    }

    protected View inflateView(LayoutInflater inflater, int layout) {
        // Inflated with no root and without attaching, so the view comes back unparented and
        // setView can add it.
        return setView(inflater.inflate(layout, null, false));
    }

    protected View setView(View v) {
        if (view != v) {
            // The old view is removed only if it is a child of the current video view; the new one
            // is added only while attached and unparented.
            if (view != null && videoView != null) {
                ViewParent parent = view.getParent();
                if (parent == videoView)
                    videoView.removeView(view);
            }

            view = v;

            if (v != null && videoView != null && v.getParent() == null)
                videoView.addView(v);
        }
        return v;
    }

    protected abstract void onAttached(EMVideoView emVideoView);

    protected abstract void onDetached(EMVideoView emVideoView);
}
