package com.elveza.android.stocksync.activity;

import android.widget.Toast;

/**
 * Success toast shown after the server accepts the new sex.
 */
class ModifySexActivity$2 implements Runnable {
    final ModifySexActivity activity;

    ModifySexActivity$2(ModifySexActivity paramModifySexActivity) {
        activity = paramModifySexActivity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, "修改成功", Toast.LENGTH_SHORT).show();
    }
}
