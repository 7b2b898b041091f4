/*
 * Shows a modal risk warning with cancel, continue and never-remind controls. The constructor
 * inflates the layout, blocks dismissal by back press or outside touch, and routes all three views
 * to onClick. Continue dismisses the dialog and then calls the OnConfirmListener. The never-remind
 * control only flips checked and swaps its image. Callers read that choice through isChecked,
 * since the dialog keeps it nowhere else.
 */
package com.elveza.android.porfolio.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.SkinColors;

public class RiskTipDialog extends Dialog implements View.OnClickListener {
    TextView tvCancel;
    TextView tvContinue;
    ImageView ivNeverRemind;
    private boolean checked;
    private OnConfirmListener listener;

    private View contentView;

    public RiskTipDialog(@NonNull Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_trade_risk_tip, null, false);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // hide the system title divider if present
        int dividerID = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        // The divider may not exist on every platform version, hence the null check before
        // recoloring it.
        View divider = findViewById(dividerID);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        bindViews(contentView);
    }

    private void bindViews(View view) {
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvContinue = view.findViewById(R.id.tv_continue);
        ivNeverRemind = view.findViewById(R.id.iv_never_remind);

        tvCancel.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        ivNeverRemind.setOnClickListener(this);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, every click is ignored, cancel and the toggle included, so
        // setListener must be called before the dialog is shown.
        if (listener == null) {
            return;
        }
        if (R.id.tv_cancel == id) {
            dismiss();
        } else if (R.id.tv_continue == id) {
            // dismiss runs before onConfirm, so the callback starts with the dialog already
            // closing.
            dismiss();
            listener.onConfirm();
        } else if (R.id.iv_never_remind == id) {
            checked = !checked;
            if (checked) {
                ivNeverRemind.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.risk_tip_check_true));
            } else {
                ivNeverRemind.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.risk_tip_check_false));
            }
        }
    }

    interface OnConfirmListener {
        void onConfirm();
    }
}
