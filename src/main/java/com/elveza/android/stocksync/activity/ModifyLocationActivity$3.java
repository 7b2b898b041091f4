package com.elveza.android.stocksync.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * City spinner: keeps the chosen city's index.
 */
class ModifyLocationActivity$3 implements AdapterView.OnItemSelectedListener {
    final ModifyLocationActivity activity;

    ModifyLocationActivity$3(ModifyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.cityIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
