/*
 * Base for fragments that show a lock pattern: it inflates the subclass's layout, calls initViews
 * once the activity exists, and passes pattern storage, pattern checks and the failure counter to
 * FingerprintGestureHelper with the attached activity. A handler created in onCreate carries
 * message codes to onHandlerMessage, where code 2 clears lockPatternView, and its queue is emptied
 * when the view is destroyed. The activity field is set in onAttach, so the helper-backed methods
 * need the fragment to be attached first.
 */
package com.elveza.android.tradefp.fragment.base;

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

public abstract class GestureBaseFragment extends BackHandledFragment{

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the FingerprintGestureHelper calls, which need onAttach to have run.
        this.activity = activity;
    }

    // message 2 clears the drawn pattern
    protected void onHandlerMessage(int msg) {
        if (msg == 2) {
            if(lockPatternView != null){
                lockPatternView.clearPattern();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new FragmentHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is set before initViews runs, so subclasses can look up views in it there.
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
        // Drops queued messages so a pending clear does not touch a view that is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void clearPattern() {
        savePattern(null);
    }
    
    public void savePattern(List<LockPatternView.PatternCell> steps) {
        FingerprintGestureHelper.savePattern(activity, steps);
    }

    public void setRetryCount(int count) {
        FingerprintGestureHelper.setGestureFailTime(activity, count);
    }

    public int getRetryCount() {
        return FingerprintGestureHelper.getGestureFailTime(activity);
    }

    public boolean verifyPattern(List<LockPatternView.PatternCell> steps) {
        int result = FingerprintGestureHelper.checkPattern(activity, steps);
        // Only a result of 1 counts as a match; every other code returns false.
        return (result == 1);
    }

    public String getStoredPattern() {
        return FingerprintGestureHelper.getSavedPattern(activity);
    }

    /**
     * Static with a weak reference, so a message still queued does not keep a destroyed fragment
     * in memory; messages arriving after collection are dropped.
     */
    private static class FragmentHandler extends Handler{
        final WeakReference<GestureBaseFragment> fragmentRef;

        private FragmentHandler(GestureBaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GestureBaseFragment fragment = fragmentRef.get();
            if(fragment != null){
                fragment.onHandlerMessage(msg.what);
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected Activity activity;
    protected View rootView;
    /**
     * Not assigned in this class; onHandlerMessage skips the clear while it is null.
     */
    protected LockPatternView lockPatternView;
    protected Handler handler;
    protected int maxRetries = 5;
}
