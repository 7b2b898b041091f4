package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.gubainfo.util.StartActivityUtils;

/**
 * Opens the "url" extra in the app's H5 page (the one H5 screen of the app) and closes itself.
 */
public class GubaWebViewAcitivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            StartActivityUtils.startWebUrl(this, url);
        }
        finish();
    }
}
