package com.elveza.emlive.privatemsg.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.widget.BadgeTabLayout;
import com.elveza.emlive.common.widget.BadgedTabCustomView;
import com.elveza.emlive.home.view.adapter.HomeTabFragmentAdapter;
import com.elveza.emlive.privatemsg.manager.MessageManager;
import com.elveza.emlive.privatemsg.manager.impl.DirectMsgManager;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DirectMessageActivity extends BaseActivity {

    private static final String tag = DirectMessageActivity.class.getSimpleName();
    private TextView leftMenu;
    private TextView rightMenu;
    private ViewPager viewPager;
    private BadgeTabLayout tabLayout;

    private HomeTabFragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private MessageManager messageManager;
    private com.elveza.emlive.privatemsg.view.fragment.FriendMsgFragment friendFragment;
    private com.elveza.emlive.privatemsg.view.fragment.StrangerMsgFragment strangerFragment;

    public DirectMessageActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directmessage);
        messageManager = new DirectMsgManager();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        messageManager.refreshFriendUnread();
        messageManager.refreshStrangerUnread();
    }

    public void refreshBadges(){
        messageManager.refreshFriendUnread();
        messageManager.refreshStrangerUnread();
    }

    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 4://更新好友头像红点显示
                int num = (int) event.data;
                updateFriendBadge(num);
                break;
            case 5://更新陌生人头像红点显示
                int num1 = (int) event.data;
                updateStrangerBadge(num1);
                break;
            case 100://刷新未读情况
                messageManager.refreshFriendUnread();
                messageManager.refreshStrangerUnread();
                break;
        }
    }

    private void updateBadge(int num, int index) {
        BadgedTabCustomView badgedTabCustomView = tabLayout.getTabCustomViewAt(index);
        if (num > 0) {
            badgedTabCustomView.getTabCount().setVisibility(View.VISIBLE);
            setBadgeCount(badgedTabCustomView.getTabCount(), num);
        } else {
            badgedTabCustomView.getTabCount().setVisibility(View.INVISIBLE);
        }
    }

    private void setBadgeCount(TextView view, int count) {
        view.setText(formatBadgeCount(count));
        view.getLayoutParams().width = ScreenUtil.dp2px(16.0F);
        view.getLayoutParams().height = ScreenUtil.dp2px(16.0F);
    }

    private String formatBadgeCount(int count) {
        return count <= 99 ? String.valueOf(count) : "99+";
    }

    private void updateFriendBadge(int num) {
        updateBadge(num, 0);
    }

    private void updateStrangerBadge(int num) {
        updateBadge(num, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initTitleBar() {
        showTitleBar(false);
    }

    @Override
    public void initView() {
        leftMenu = (TextView) findViewById(R.id.iv_left_menu);
        rightMenu = (TextView) findViewById(R.id.iv_right_menu);
        viewPager = (ViewPager) findViewById(R.id.message_viewpager);
        tabLayout = (BadgeTabLayout) findViewById(R.id.sliding_tabs);
    }

    @Override
    public void initData() {
        leftMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
        leftMenu.setCompoundDrawablePadding(DensityUtil.dp2px(6.0F));
        leftMenu.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                DirectMessageActivity.this.finish();
            }
        });

        rightMenu.setOnClickListener(new View.OnClickListener() {//一键清除
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (SdkManager.getDirectMessageManager().hasUnread()) {
                    clearAllUnread();
                }else {
                    ToastUtil.show("没有未读消息哦！");
                }
            }
        });

        friendFragment = new com.elveza.emlive.privatemsg.view.fragment.FriendMsgFragment();
        strangerFragment = new com.elveza.emlive.privatemsg.view.fragment.StrangerMsgFragment();
        fragments.add(friendFragment);
        fragments.add(strangerFragment);
        String[] title = {getResources().getString(R.string.friend), getResources().getString(R.string.stranger)};
        adapter = new HomeTabFragmentAdapter(getSupportFragmentManager(), fragments, title);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        //初始化TabLayout
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void clearAllUnread() {
        //一键清除
        SdkManager.getDirectMessageManager().clearAllUnread();
        tabLayout.getTabCustomViewAt(0).getTabCount().setVisibility(View.INVISIBLE);
        tabLayout.getTabCustomViewAt(1).getTabCount().setVisibility(View.INVISIBLE);
        friendFragment.refresh();
        strangerFragment.refresh();
        DirectMessageEvent directMessageEvent = new DirectMessageEvent();
        directMessageEvent.type = 101;
        EventBus.getDefault().post(directMessageEvent);
    }
}
