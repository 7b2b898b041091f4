/*
 * Base for lock-pattern screens that inflates a subclass layout and stores the pattern and
 * failed-attempt count through FingerprintGestureHelper, using the attached activity. The
 * lifecycle order matters: onAttach stores the activity these helper calls use, onCreate builds
 * the message handler, onCreateView inflates getLayoutId, and onActivityCreated runs initViews,
 * where subclasses can set lockPatternView. A message with what 2 sent to the handler clears the
 * drawn pattern, and onDestroyView drops any that are still queued.
 */
package com.elveza.android.tradefp2.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.LockPatternView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Gesture Fragment
 */
public abstract class GestureBaseFragmentV2 extends BackHandledFragmentV2 {
    protected int maxAttempts = 5;
    protected Activity activity;
    protected View rootView;
    protected Handler handler;
    protected LockPatternView lockPatternView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Called for every message the handler receives. Only what 2 is acted on, and only once
     * lockPatternView has been set; subclasses can override this to handle other codes.
     */
    protected void onMessageWhat(int what) {
        if (what == 2 && lockPatternView != null) {
            lockPatternView.clearPattern();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new FragmentMessageHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages, such as a delayed pattern clear, so that none reaches a fragment
        // whose view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void resetPattern() {
        // A null pattern is passed to the helper as the reset value.
        savePattern(null);
    }

    public void savePattern(List<LockPatternView.PatternCell> pattern) {
        FingerprintGestureHelper.savePattern(activity, pattern);
    }

    public void saveCount(int count) {
        FingerprintGestureHelper.setGestureFailTime(activity, count);
    }

    public int getSavedCount() {
        return FingerprintGestureHelper.getGestureFailTime(activity);
    }

    public boolean isPatternMatch(List<LockPatternView.PatternCell> pattern) {
        int result = FingerprintGestureHelper.checkPattern(activity, pattern);
        // Only a helper result of 1 counts as a match; any other result gives false.
        return result == 1;
    }

    public String getSavedPattern() {
        return FingerprintGestureHelper.getSavedPattern(activity);
    }

    private static class FragmentMessageHandler extends Handler {
        /**
         * The class is static and holds only a weak reference, so queued messages do not keep the
         * fragment alive; once the fragment has been collected, messages are dropped.
         */
        final WeakReference<GestureBaseFragmentV2> ref;

        private FragmentMessageHandler(GestureBaseFragmentV2 fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GestureBaseFragmentV2 fragment = ref.get();
            if (fragment != null) {
                fragment.onMessageWhat(msg.what);
            }
        }
    }
}
