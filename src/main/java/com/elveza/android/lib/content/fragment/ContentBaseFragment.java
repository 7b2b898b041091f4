/*
 * Base fragment that gives content pages a request manager and a segment lifecycle binder. Both
 * are created in onCreate, so their getters return null before then. Page show and hide events
 * follow onResume, onPause and hidden changes. The fragment stays registered with a shared
 * Subscriber from onAttach until onDetach.
 */
package com.elveza.android.lib.content.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.segment.SegmentLifecycleBinder;
import com.elveza.android.logevent.PageEventTracker;

public class ContentBaseFragment extends EmBaseFragment {

    private RequestManager mReqModelManager;
    private SegmentLifecycleBinder mSegmentManager;

    /**
     * Handler.post always queues, so an action posted here runs on a later main-loop pass, even
     * when it is posted from the main thread.
     */
    protected final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    private PageEventTracker mPageEvent = new PageEventTracker(this, null);

    @Override
    public void onAttach(Context context) {
        Subscriber.INSTANCE.register(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReqModelManager = new RequestManager();
        mSegmentManager = new SegmentLifecycleBinder(this.getCustomLifecycle());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mPageEvent.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPageEvent.reportPageShow();
    }


    @Override
    public void onPause() {
        super.onPause();
        mPageEvent.reportPageHide();
    }

    @Override
    public void onDestroy() {
        // Pending actions are cleared first, so none of them runs against a destroyed fragment.
        // The request manager is released after the base teardown.
        uiThreadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mReqModelManager.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Subscriber.INSTANCE.unregister(this);
    }

    public RequestManager getReqModelManager() {
        return mReqModelManager;
    }

    public SegmentLifecycleBinder getSegmentManager() {
        return mSegmentManager;
    }

    // region 针对子线程需要操作UI 的场景 寻求转到UI线程
    public final void runOnUiThread(Runnable action) {
        uiThreadHandler.post(action);
    }

    @SuppressWarnings("unused")
    public final void runOnUiThreadDelayed(Runnable action, long delayMillis) {
        uiThreadHandler.postDelayed(action, delayMillis);
    }

    // endregion

    public static final class Subscriber extends ContentRegistry.AccessGuard {

        /**
         * These overrides only call super, but declaring them in this package lets the enclosing
         * fragment call the protected register and unregister on this single instance.
         */
        private static final Subscriber INSTANCE = new Subscriber();

        @Override
        protected void register(final Object view) {
            super.register(view);
        }

        @Override
        protected void unregister(Object view) {
            super.unregister(view);
        }
    }
}
