package com.elveza.android.module.launcher.internal.newfeature;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.MainActivity;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.module.launcher.internal.splash.SplashAdFragment;
import com.elveza.android.util.AppUtil2;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.bean.NewInstallGuideItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新安装引导页: shown once after a new install, before the home screen. It offers the functions
 * that the server recommends to new users; picking one opens it on the home screen, skipping goes
 * straight home. Either way the first run ends.
 */
public class NewInstallGuideActivity extends BaseActivity {

    /** HomeEvent type posted once the index config has been checked. */
    private static final int EVENT_INDEX_CONFIG_CHECKED = 10000;

    private NewInstallGuideAdapter adapter;
    private NewInstallGuideLoader loader;
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_install_guide);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_new_install_guide);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewInstallGuideAdapter();
        adapter.setItemClickListener(new NewInstallGuideAdapter.ItemClickListener() {
            @Override
            public void onJump(String jumpUrl, String md) {
                goHome(jumpUrl);
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_new_install_guide_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome(null);
            }
        });
        EventBus.getDefault().register(this);
        loadGuide();
    }

    private void loadGuide() {
        if (loader != null) {
            loader.cancelRequest();
        }
        loader = new NewInstallGuideLoader(new RequestCallback<NewInstallGuideItem>() {
            @Override
            public void onSuccess(NewInstallGuideItem result) {
                List<NewInstallGuideItem.UserChoice> choices = result == null || result.data == null
                        ? null : result.data.newUserList;
                loaded = choices != null && !choices.isEmpty();
                adapter.setChoices(choices);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                loaded = false;
            }
        });
        loader.request();
    }

    /**
     * The guide's list comes from the index config; once that is checked an empty guide asks
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
        if (event.type == EVENT_INDEX_CONFIG_CHECKED && !loaded) {
            loadGuide();
        }
    }

    private void goHome(String jumpUrl) {
        getSharedPreferences("main", MODE_PRIVATE).edit()
                .putBoolean("firstrun" + AppUtil2.getVersion(), false).apply();
        Bundle bundle = null;
        if (jumpUrl != null) {
            bundle = new Bundle();
            bundle.putString(SplashAdFragment.EXTRA_JUMP_URL, jumpUrl);
        }
        MainActivity.startNextScreen(this, false, bundle);
    }

    @Override
    public void onBackPressed() {
        goHome(null);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (loader != null) {
            loader.destroy();
        }
        super.onDestroy();
    }
}
