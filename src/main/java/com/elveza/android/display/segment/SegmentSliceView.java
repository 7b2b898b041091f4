/*
 * Base for a placeholder slice that also observes lifecycle events. onCreate inflates the real
 * layout in place, and the other lifecycle hooks are empty for subclasses to fill. The parent
 * fragment, parent activity and EventBusHelper are injected through chained setters and exposed
 * only through protected getters. hide and show change visibility only when it differs, and
 * showing an uninflated slice inflates it.
 */
package com.elveza.android.display.segment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.display.lifecycle.LifecycleObserver;
import com.elveza.android.display.model.EventBusHelper;
import com.elveza.android.display.slice.ViewSlice;
import com.elveza.android.util.MainThread;

public abstract class SegmentSliceView extends ViewSlice implements LifecycleObserver {

    private EventBusHelper reqModelManager;
    private Fragment mParentFragment;
    private Activity mParentActivity;

    public SegmentSliceView(Context context) {
        this(context, null);
    }

    public SegmentSliceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentSliceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this so the setters can be chained; the value is stored as given.
     */
    public SegmentSliceView setParentFragment(Fragment parentFragment) {
        mParentFragment = parentFragment;
        return this;
    }

    public SegmentSliceView setParentActivity(Activity parentActivity) {
        mParentActivity = parentActivity;
        return this;
    }

    public SegmentSliceView setReqModelManager(EventBusHelper reqModelManager) {
        this.reqModelManager = reqModelManager;
        return this;
    }

    @Override
    public void onCreate() {
        // inflate needs a ViewGroup parent, so ON_CREATE must reach this view after it is
        // attached, or an IllegalStateException is thrown.
        inflate();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    protected EventBusHelper getReqModelManager() {
        return reqModelManager;
    }

    protected Fragment getParentFragment() {
        return mParentFragment;
    }

    protected Activity getParentActivity() {
        return mParentActivity;
    }

    public void runOnUIThread(Runnable task) {
        // Posts the task through MainThread rather than running it inline, even when already on
        // the UI thread.
        MainThread.post(task);
    }

    public void hide() {
        // getVisibility reads the inflated view once one exists; before that,
        // setVisibility(VISIBLE) in show also inflates the layout.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

}
