package com.elveza.emlive.svod;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * 小视频全屏播放页: 承载 SmallVideoPlayFragment; 返回时把视频id和播放进度交给调用方 (seek_value)
 */
public class SmallVideoPlayActivity extends BaseActivity {

    public static final String EXTRA_ENTITY = "channel";
    public static final String EXTRA_DATA_TYPE = "extra_data_type";

    /** 正在播放的视频, SmallVideoPlayFragment 从这里读取 */
    public static RecordEntity currentEntity;

    private SmallVideoPlayFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        RecordEntity entity = (RecordEntity) intent.getSerializableExtra(EXTRA_ENTITY);
        if (entity != null) {
            currentEntity = entity;
        }
        setContentView(R.layout.activity_comm_container);
        int dataType = intent.getIntExtra(EXTRA_DATA_TYPE, -1);
        if (savedInstanceState != null) {
            fragment = (SmallVideoPlayFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (fragment == null) {
            fragment = SmallVideoPlayFragment.newInstance(currentEntity,
                    dataType != -1,
                    intent.getBooleanExtra(SmallVideoPlayFragment.EXTRA_IS_NOT_SCROLL, true),
                    dataType,
                    intent.getBooleanExtra(SmallVideoPlayFragment.EXTRA_IS_SHOW_ACTION, true),
                    intent.getIntExtra("seek_value", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded() && currentEntity != null) {
            fragment.setPlayResult();
        }
        super.onBackPressed();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvents() {
        setTitleBarVisible(false);
    }
}
