/*
 * Extends DialogFragment so that showing and dismissing do not throw into callers. Both show
 * variants post the real show to a Handler on the calling thread and skip it if the fragment is
 * already added. The dismiss paths print and swallow any exception. It also keeps one extra cancel
 * listener, stored by setCancelListener and called from onCancel after the default handling.
 */
package com.elveza.lkvideo.fragment;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SafeDialogFragment extends DialogFragment {
    private DialogInterface.OnCancelListener cancelListener;

    @Override
    public void show(final FragmentManager manager, final String tag) {

        // new Handler() binds to the calling thread's Looper, so show must be called on a thread
        // that has one. The tag check and the show run later, when the posted message is handled.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = manager.findFragmentByTag(tag);
                // An existing fragment under the same tag, or this one being added already, skips
                // the show. A failure such as showing after state was saved is only printed.
                if (fragment == null && !isAdded()) {
                    try {
                        SafeDialogFragment.super.show(manager, tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int show(final FragmentTransaction transaction, final String tag) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    try {
                        SafeDialogFragment.super.show(transaction, tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The transaction is committed only later, so no back stack id exists yet and -1 is
        // returned.
        return -1;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The default cancel handling runs first; the extra listener is optional and is skipped
        // when null.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }
}
