package com.elveza.emlive.live.presenter.impl;

import android.app.Activity;
import android.content.Intent;

public class LiveEntryHelper {
    private Object source;
    private boolean phoneBound;

    public static boolean useAccountAuth;

    public LiveEntryHelper(Activity arg0, boolean arg1) {
    }

    public boolean handleIntent(Intent arg0, Activity arg1) {
        return false;
    }

    public Object getSource() {
        return source;
    }

    public void release() {
    }

    public void handleActivityResult(int arg0, int arg1, Intent arg2, Activity arg3) {
    }

    public LiveEntryHelper(Activity arg0, boolean arg1) {
    }

    public boolean handleIntent(Intent arg0, Activity arg1) {
        return false;
    }

    public void handleActivityResult(int arg0, int arg1, Intent arg2, Activity arg3) {
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }
}
