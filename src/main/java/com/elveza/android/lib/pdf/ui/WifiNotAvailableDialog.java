/*
 * Builds a non-cancelable alert dialog from a layout that holds a never-show checkbox and confirm
 * and cancel texts, and forwards clicks to a listener. The Dialog object is created only in show.
 * The click handlers read the listener and dialog fields at click time, so setListener works
 * before or after show.
 */
package com.elveza.android.lib.pdf.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elveza.android.lib.pdf.R;

public class WifiNotAvailableDialog {

    private Dialog dialog;
    private AlertDialog.Builder builder;
    private CheckBox neverShowCheck;
    private WifiDialogListener listener;

    public WifiNotAvailableDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        View view =  LayoutInflater.from(context).inflate(R.layout.attachment_layout_wifi_not_available_dialog, null);
        builder.setView(view);
        // Back presses and outside touches do not close the dialog.
        builder.setCancelable(false);
        bindViews(view);
    }

    private void bindViews(View view) {
        neverShowCheck = view.findViewById(R.id.cb_never_show);
        neverShowCheck.setChecked(false);

        TextView confirmView = view.findViewById(R.id.tv_confirm);
        TextView cancelView = view.findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes on the checkbox state. Neither handler dismisses the dialog, so the
                    // listener must do so with the dialog it receives.
                    listener.onConfirm(dialog, neverShowCheck.isChecked());
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
    }

    public void show() {
        // Each call builds a fresh Dialog from the same builder and replaces the field that the
        // handlers pass on.
        dialog = builder.create();
        dialog.show();
    }

    public WifiNotAvailableDialog setListener(WifiDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface WifiDialogListener {
        void onConfirm(Dialog dialog, boolean neverShow);
        void onCancel(Dialog dialog);
    }
}
