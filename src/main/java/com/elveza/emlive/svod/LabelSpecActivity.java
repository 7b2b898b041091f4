/*
 * Hosts the label detail screen. It reads the label name, image URL and id from the launching
 * intent, with the id defaulting to -1. It then adds a LabelSocialSpecFragment built from those
 * values to the container layout, and hides the title bar in initEvents. Activity results,
 * including share results, are handed to that fragment while it is added.
 */
package com.elveza.emlive.svod;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;

/**
 * 标签详情页
 */

public class LabelSpecActivity extends BaseActivity {

    BaseLabelStockSpecFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String labelName = null;
        String labelImgUrl = null;
        int labelId = -1;
        if (intent != null) {
            labelName = intent.getStringExtra("label_name");//标签名称
            labelImgUrl = intent.getStringExtra("label_img_url");//标签图片
            labelId = intent.getIntExtra("label_id", -1);
        }
        setContentView(R.layout.activity_comm_container);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is built only when the intent carried a label id.
        if (labelId != -1) {
            this.fragment = LabelSocialSpecFragment.newInstance(labelId, labelName, labelImgUrl);
        }
        ft.add(R.id.container, fragment);
        ft.commit();
    }

    @Override
    public void initEvents() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void applyStatusBarTint() {
    }

}
