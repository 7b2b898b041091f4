/*
 * Implements KaihuFlow by opening HkKaihuFrameActivity, using the shared KaihuState as its state
 * store, and showing messages and a login tip as dialogs. The login tip names the stored
 * sub-account and, when its layout inflates, offers a link to the service agreement.
 */
package com.elveza.android.kaihu.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.hk.activity.HkKaihuFrameActivity;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.contract.KaihuFlow;
import com.elveza.android.kaihu.contract.TextStore;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.config.AnnounceConfig;

public class HkKaihuFlowImpl implements KaihuFlow {

    @Override
    public Class getTargetActivity() {
        return HkKaihuFrameActivity.class;
    }

    @Override
    public TextStore getState() {
        return KaihuState.getInstance();
    }

    @Override
    public void showLoginTip(Activity context, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Inflated from the application context with no parent view; the dialog itself is attached
        // to the caller's activity below.
        View contentView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.view_kaihu_txz_login_tip, null);

        // If inflation yields null, a bare TextView with the same text replaces the layout,
        // without the agreement link.
        if (contentView != null) {
            TextView tvHtPhone = (TextView) contentView.findViewById(R.id.text_txz_login_tip_phone);
            TextView tvHtTip = (TextView) contentView.findViewById(R.id.text_txz_login_tip_protocol);

            tvHtPhone.setText(AppContextHolder.getContext().getString(R.string.result_login_txz_msg, KaihuState.getInstance().getSubAccount()));
            tvHtTip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The URL is read on each click, so a later config change takes effect; with
                    // no URL the click does nothing.
                    String serviceAgreementUrl = AnnounceConfig.getServiceAgreementUrl();
                    if (TextUtils.isEmpty(serviceAgreementUrl)) {
                        return;
                    }

                    Router.newBuilder("", "")
                            .withParam("url", serviceAgreementUrl)
                            .navigate(AppContextHolder.getContext());
                }
            });
        } else {
            TextView tvHtPhone = new TextView(AppContextHolder.getContext());
            tvHtPhone.setText(AppContextHolder.getContext().getString(R.string.result_login_txz_msg, KaihuState.getInstance().getSubAccount()));
            contentView = tvHtPhone;
        }

        // Both listeners are passed through unchanged, so the caller decides what confirming or
        // cancelling the tip does.
        DialogUtils.createViewDialog(context, "", contentView, "", okListener, "", cancelListener).show();
    }

    @Override
    public void showMessage(String message) {
        // Uses the application context, not an activity, so callers need no activity at hand.
        KaihuDialogs.showMessageDialog(AppContextHolder.getContext(), message);
    }
}
