package com.elveza.android.tel_to_security.activity;

import android.view.View;

/**
 * The title bar's back button of the broker config screen: the same as the back key there, it
 * starts trading with the saved branches instead of simply closing.
 */
class BackButtonListener implements View.OnClickListener {

    final BrokerConfigActivity activity;

    BackButtonListener(BrokerConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startTrade2();
    }
}
