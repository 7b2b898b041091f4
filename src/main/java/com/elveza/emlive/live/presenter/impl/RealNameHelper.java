package com.elveza.emlive.live.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.util.BindPhoneHelper;
import com.elveza.emlive.million.view.activity.LoginActivity;

/**
 * Whether the viewer's real name is certified, as the host app tells it (the intent extra
 * LoginActivity.EXTRA_REAL_NAME_CERTIFICATED, also in a result handed back): an uncertified viewer
 * is sent to the host app's real-name flow.
 */
public class RealNameHelper {

    /** The host's real-name dialog: it can't be skipped. */
    private static final int MODE_REQUIRED = 2;

    private boolean certified;

    public void setCertified() {
        certified = true;
    }

    public boolean isCertified() {
        return certified;
    }

    public void startCertify(Activity activity) {
        BindPhoneHelper.startRealNameFlow(activity, MODE_REQUIRED, null, new BindPhoneHelper.SelfEventListener() {
            @Override
            public void dealSelfEvent() {
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra(LoginActivity.EXTRA_REAL_NAME_CERTIFICATED, false)) {
            setCertified();
        }
    }
}
