package com.elveza.emlive.privatemsg.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.ImConnectionState;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.presenter.impl.ConnectionHelper;
import com.elveza.emlive.privatemsg.view.fragment.DMMessagePostFragment;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.user.UserEvent;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.live.ui.TitleBar;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class DirectMsgPostActivity extends BaseActivity implements View.OnClickListener {
    private DMMessagePostFragment messageFragment;
    private String nickname = "";
    private String uid;
    private int messageType;

    public DirectMsgPostActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupWindow();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_directmsg);

        loadIntentData();
        setupTitleBar();

        EventBus.getDefault().register(this);

        setupPageTracking();
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void initView() {
        messageFragment = new DMMessagePostFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_msg, messageFragment);
        transaction.commit();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            loadIntentData();
            setupTitleBar();
            if (messageFragment != null){
                messageFragment.loadData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (100 == messageType) {
            MobclickAgent.onPageStart("page_xtxx");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (100 == messageType) {
            MobclickAgent.onPageEnd("page_xtxx");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 检查好友信息
     */
    private void loadIntentData() {
        if(!ImConnectionState.isConnected()){
            ConnectionHelper.connect();
        }
        DMUser user = (DMUser) getIntent().getSerializableExtra("user");
        if (user != null){
            uid = user.getUid();
        } else {
            uid = getIntent().getStringExtra("uid");
            if (!TextUtils.isEmpty(uid)) {
                user = com.elveza.emlive.sdk.SdkManager.getDirectMessageManager().getUser(uid);
                if (user==null){
                    com.elveza.emlive.sdk.SdkManager.getUserManager().requestUser(uid);
                }
            } else {
                finish();
            }
        }
        nickname = "";
        if (user!=null) {
            if (user.getNickname() != null) nickname = user.getNickname();
        }
        messageType = getIntent().getIntExtra("messagetype", -1);
    }

    public void setupTitleBar() {
        setTitleText(nickname);
        if (messageType == 200 || (uid!=null&&com.elveza.emlive.sdk.SdkManager.getDirectMessageManager().canShowProfile(uid))) {
            clearTitleActions();
            addTitleAction(new TitleBar.TitleBarAction("资料") {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onActionClick(View view) {
                    Navigator.openProfile(DirectMsgPostActivity.this, uid);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Navigator.openProfile(this, uid);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (messageFragment.isPanelShowing()) {
                return messageFragment.hidePanel();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void onEvent(UserEvent event) {
        switch (event.type) {
            case 1:
                if (event.success) {
                    UserResponse response = (UserResponse) event.data;
                    User user = response.getData();
                    if (user.getId().equals(uid)) {
                        nickname = user.getNickname();
                        setTitleText(nickname);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setupPageTracking() {
        if (100 == messageType) {
            sessionTracker.setSessionOrder("page_xtxx");
        }
    }
}
