package com.elveza.android.kaihu.activity;

import android.os.Bundle;

import com.elveza.android.kaihu.fragment.PaperContentFragment;
import com.elveza.kaihu.R;

/**
 * 开户协议页: 显示PaperContentFragment, 协议位置、名称等由Intent的extras带入
 */
public class KaihuPaperActivity extends KaihuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_frame);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        showFragmentWithArguments(PaperContentFragment.class, extras != null ? extras : new Bundle());
    }
}
