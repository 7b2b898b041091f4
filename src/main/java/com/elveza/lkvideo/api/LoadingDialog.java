/*
 * Describes a progress dialog that shows a message, a progress value against a maximum and a right
 * title, and can be dismissed or cancelled.
 */
package com.elveza.lkvideo.api;

import android.content.DialogInterface;

public interface LoadingDialog {
    void dismiss();

    void setMessage(String message);

    void setMessageResId(int resId);

    void setProgress(int progress);

    void setMax(int max);

    void setRightTitle(String title);


    void setOnCancelListener(DialogInterface.OnCancelListener listener);
}
