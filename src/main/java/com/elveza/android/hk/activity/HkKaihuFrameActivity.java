/*
 * Deprecated activity that calls the base onCreate, then sets the activity_kaihu_frame layout as
 * its content before calling initFrame.
 */
package com.elveza.android.hk.activity;

import android.os.Bundle;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.R;

/**
 * 港美股开户的主框架
 */
@Deprecated
public class HkKaihuFrameActivity extends KaihuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_frame);
        initFrame();
    }

    private void initFrame() {
    }
}
