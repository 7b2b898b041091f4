package com.elveza.emlive.live.presenter.impl;

import android.app.Activity;
import android.content.Intent;

public class RealNameHelper {
    private boolean certified;

    public void setCertified() {
    }

    public void onActivityResult(int arg0, int arg1, Intent arg2) {
    }

    public boolean isCertified() {
        return certified;
    }

    public void startCertify(Activity arg0) {
    }
}
