/*
 * Acts on the positive button of OpenExpeActivityA1's alerts: the action code fixed at
 * construction picks what happens before the dialog is dismissed.
 */
package com.elveza.android.choosestocks;

import android.content.DialogInterface;

import com.elveza.android.global.ActivityNavigator;

class DialogClickListener implements DialogInterface.OnClickListener {

    final int buttonAction;
    final OpenExpeActivityA1 activity;

    DialogClickListener(OpenExpeActivityA1 a, int buttonAction){
        this.activity = a;
        this.buttonAction = buttonAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 clears the activity's input text and 1001 navigates back; any other code, such as the
        // -2 that ResultHandler passes, only dismisses.
        switch(buttonAction){
            case -1:
                activity.inputText.setText("");
                break;
            case 1001:
                ActivityNavigator.goBack(this.activity);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
