package com.elveza.live.ui;

import android.text.Editable;

public class SimpleTextWatcher {

    public void afterTextChanged(Editable s) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
