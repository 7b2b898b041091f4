/*
 * Shows a list dialog whose style follows the current skin: the dark list style for the BLACK
 * theme and the light one for every other theme. Item taps and the negative button each report
 * through their own listener. DialogStyler is applied after the dialog is created and before it is
 * shown.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elveza.android.dialog.DialogStyler;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class ListDialogHelper extends DialogUtils
{
    public static void showLandscapeListDialog(Activity activity, String title, String[] items, DialogInterface.OnClickListener onClickListener, String negativeStr, DialogInterface.OnClickListener onListener2)
    {
        // Any Throwable while building or showing is swallowed, so a failure means no dialog and
        // no error.
        try
        {
            AlertDialog.Builder builder;

            if(SkinManager.getCurrentTheme() == SkinTheme.BLACK)
            {
                builder = new AlertDialog.Builder(activity, com.elveza.android.stock.R.style.SkinListDialogDark);
            }
            else
            {
                builder = new AlertDialog.Builder(activity, com.elveza.android.stock.R.style.SkinListDialogLight);
            }
            builder.setTitle(title);
            builder.setNegativeButton(negativeStr, onListener2);
            builder.setItems(items, onClickListener);

            Dialog dialog = builder.create();
            DialogStyler.applyStyle(activity, dialog);
            dialog.show();
        }
        catch (Throwable e)
        {
        }
    }

}
