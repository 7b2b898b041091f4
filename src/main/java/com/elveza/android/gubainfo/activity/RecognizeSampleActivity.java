/*
 * Shows a static screen with the sample-image layout and a title bar given this activity and
 * titled "示例图片" (sample image).
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.GTitleBar;

/**
 * 功能描述:股吧 -  识别股票示例图片
 */
public class RecognizeSampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guba_activity_recognize_sample);

        GTitleBar mTitleBar = (GTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setActivity(this);
        mTitleBar.setTitleNameCenter("示例图片");
    }
}
