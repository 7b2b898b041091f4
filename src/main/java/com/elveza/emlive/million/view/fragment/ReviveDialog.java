/*
 * Shows the revive dialog: once its view is set up it starts a MusicManager playing and schedules
 * its own dismissal three seconds later on a DelayedTask, and onDestroy releases the player and
 * drops any pending dismissal.
 */
package com.elveza.emlive.million.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.million.util.MusicManager;
import com.elribex.android.util.DelayedTask;

/**
 * The type relive dialog.
 */
public class ReviveDialog extends BaseMillionDialog {

    private DelayedTask delayHandler = new DelayedTask();

    private MusicManager reviveHelper;

    /**
     * Instantiates a new revive dialog.
     */
    public static ReviveDialog newInstance() {
        Bundle arg = new Bundle();
        ReviveDialog fragment = new ReviveDialog();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void initView() {
        // A new player is built on each initView call, and onDestroy releases the one held here.
        reviveHelper = new MusicManager(getContext());
        reviveHelper.play();
        scheduleDismiss();
    }

    private void scheduleDismiss() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state-loss variant lets the timed dismiss run even after the host has saved
                // its state.
                dismissAllowingStateLoss();
            }
        }, 3000L);
    }

    @Override
    protected void findView(View view) {
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_relive;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reviveHelper != null) {
            reviveHelper.release();
        }
        delayHandler.removeCallbacksAndMessages(null);
    }
}
