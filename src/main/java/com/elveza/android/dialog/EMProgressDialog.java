package com.elveza.android.dialog;

import android.content.Context;

/**
 * The progress dialog under the name the account screens use: see {@link ProgressAlertDialog}.
 */
public class EMProgressDialog extends ProgressAlertDialog {
    public EMProgressDialog(Context context) {
        super(context);
    }
}
