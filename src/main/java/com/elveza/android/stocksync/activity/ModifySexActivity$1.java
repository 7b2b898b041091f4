package com.elveza.android.stocksync.activity;

import android.view.View;

/**
 * Save button: sends the checked sex to the server.
 */
class ModifySexActivity$1 implements View.OnClickListener {
    final ModifySexActivity activity;

    ModifySexActivity$1(ModifySexActivity paramModifySexActivity) {
        activity = paramModifySexActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.saveSex();
    }
}
