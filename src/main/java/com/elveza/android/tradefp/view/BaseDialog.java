/*
 * Builds the shared dialog frame. The constructor inflates one layout and keeps its content
 * container, two buttons and divider in fields, so subclasses and their setters can change them
 * before the dialog is shown. onCreate installs that view, calls setupContent so the subclass can
 * fill it, and then sets a centred window width of the screen width minus marginDp on each side.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.tradefp.R;

public abstract class BaseDialog extends Dialog {

    protected Activity activity;

    protected View contentView;
    protected LinearLayout contentLayout;
    protected Button rightButton;
    protected Button leftButton;
    protected View divider;

    /**
     * dialog display margin
     */
    protected int marginDp = 20;

    public BaseDialog(Activity activity) {
        super(activity, R.style.PopDialogStyle);
        this.activity = activity;

        contentView = View.inflate(this.activity, R.layout.ui_custom_dialog_view, null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_ll);
        rightButton = (Button) contentView.findViewById(R.id.bottom_btn_ok);
        leftButton = (Button) contentView.findViewById(R.id.bottom_btn_left);
        divider = contentView.findViewById(R.id.bottom_line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);

        // Runs before the width is computed, so a marginDp set by the subclass here is used for
        // this dialog.
        setupContent();

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        // Example: 1080 px wide at density 3 with marginDp 20 gives 1080 - 2 * 3 * 20 = 960 px.
        attributes.width = (int) (activity.getResources().getDisplayMetrics().widthPixels - 2 * density * marginDp);
        attributes.gravity = Gravity.CENTER;
    }

    protected abstract void setupContent();

}
