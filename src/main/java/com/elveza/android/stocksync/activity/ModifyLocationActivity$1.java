package com.elveza.android.stocksync.activity;

import android.view.View;

/**
 * Save button: sends the chosen province and city to the server.
 */
class ModifyLocationActivity$1 implements View.OnClickListener {
    final ModifyLocationActivity activity;

    ModifyLocationActivity$1(ModifyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.saveLocation();
    }
}
