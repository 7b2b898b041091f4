/*
 * Shows only a loading layout while serving as the live tab. Becoming visible schedules a check
 * 800 ms later. If the page is still visible then, the fragment either refreshes the login and
 * posts a NewsEvent of type 420 after a further 500 ms, or asks the user to log in. Every choice
 * in the login dialog also ends in that event, which NewsCommunityFragment listens for. The
 * Handler exists only from onAttach to onDetach.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.util.AlertDialogUtil;
import com.elveza.android.util.LoginHelper;
import com.elveza.service.mynews.event.NewsEvent;

import de.greenrobot.event.EventBus;

public class NewsLiveFragment extends NewsBaseFragment {

    private NewsLoadingLayout loadingLayout;
    private Handler handler = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The handler is created here, so it exists only while the fragment is attached.
        // setUserVisibleHint checks it for null because the hint can be set before onAttach or
        // after onDetach.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        loadLiveIfVisible();
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is kept across view recreation and is rebuilt only after onDetach clears it.
        // Status 0 is set once, when the layout is built.
        if (loadingLayout == null) {
            loadingLayout = new NewsLoadingLayout(activity);
            loadingLayout.setStatus(0);
        }

        return loadingLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing pending 1000 messages keeps a delayed visibility check from running against a
        // detached fragment.
        if (handler != null) {
            handler.removeMessages(1000);
            handler = null;
        }

        loadingLayout = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, another check is queued. The 800 ms delay, together
        // with the recheck in loadLiveIfVisible, means that quickly swiping past the tab triggers
        // nothing.
        if (isVisibleToUser && handler != null) {
            handler.sendEmptyMessageDelayed(1000, 800L);
        }
    }

    private void loadLiveIfVisible() {
        // The hint is read again because the user may have left the page during the delay.
        if (getUserVisibleHint()) {
            if (BaseActivity.isLogin()) {
                LoginHelper.refreshLogin(activity);
                scheduleLiveEvent();
            } else {
                showLoginDialog();
            }
        }
    }

    private void scheduleLiveEvent() {
        // Uses the handler field directly, so the fragment must still be attached when this is
        // called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRefreshEvent();
            }
        }, 500L);
    }

    private void postRefreshEvent() {
        EventBus.getDefault().post(new NewsEvent().withType(420));
    }

    /**
     * Always returns true. The login button opens the login activity and still schedules the
     * event. The second button and cancelling the dialog both post the event immediately.
     */
    private boolean showLoginDialog() {
        AlertDialogUtil.showDialog(activity, null, "登录提示", "此操作需要您先账号登录，立即登录？", "登录",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClassName(activity, "com.elveza.android.account.activity.LoginActivity");
                        intent.putExtra("BACK_TO_FLAG", 5);
                        intent.putExtra("EXTRA_URI", LoginHelper.getLoginUri());
                        activity.startActivity(intent);
                        scheduleLiveEvent();
                    }
                }, null, null, "下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postRefreshEvent();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        postRefreshEvent();
                    }
                });
        return true;
    }
}
