package com.elveza.emlive.million.view.fragment;

import android.app.Activity;
import android.app.FragmentManager;

public interface InviteCodeInputDialog {

    public interface InputListener {
    }

    public static InviteCodeInputDialog newInstance(Activity arg0) {
        return null;
    }

    void show(FragmentManager arg0, String arg1);

    void dismiss();
}
