package com.elveza.android.stocksync.activity;

import android.widget.Toast;

/**
 * Success toast shown after the server accepts the new location.
 */
class ModifyLocationActivity$4 implements Runnable {
    final ModifyLocationActivity activity;

    ModifyLocationActivity$4(ModifyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, "修改成功", Toast.LENGTH_SHORT).show();
    }
}
