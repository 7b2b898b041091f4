/*
 * Handles the dialog's button by cancelling the dialog and then leaving the change-password
 * screen. It reaches the screen through the enclosing handler's activity field.
 */
package com.elveza.android.stocksync.activity;

import android.content.DialogInterface;

import com.elveza.android.global.ActivityNavigator;

class ModifyPasswordActivity$4$1 implements DialogInterface.OnClickListener {

    /**
     * Outer class handler instance.
     */
    final ModifyPasswordActivity$4 activity;

    /**
     * Constructor.
     * 
     * @param handler
     *            The outer class handler instance.
     */
    ModifyPasswordActivity$4$1(ModifyPasswordActivity$4 handler) {
        this.activity = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The field named activity holds the enclosing handler, and that handler's own activity
        // field is the screen to leave.
        ActivityNavigator.goBack(this.activity.activity);
    }
}
