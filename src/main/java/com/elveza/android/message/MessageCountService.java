package com.elveza.android.message;

import android.os.Handler;
import android.os.Looper;

import com.elveza.account.AccountManager;
import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;
import com.elveza.android.msg.sdk.http.MsgCenterHttp;
import com.elveza.android.network.connect.EMCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 定时更新消息数目：登录后每分钟取一次消息中心列表，把各类型的未读数（badge）记进 MessageCounter，
 * 绑定的红点随之刷新。
 */
public class MessageCountService {

    private static final long INTERVAL = 60 * 1000L;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean counting;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refreshCount();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static synchronized void startCounting() {
        if (counting) {
            return;
        }
        counting = true;
        handler.post(tick);
    }

    public static synchronized void stopCounting() {
        counting = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Asks once now; a reply that is not "ok" leaves the counts as they are.
     */
    public static void refreshCount() {
        if (!AccountManager.isLogin()) {
            return;
        }
        MsgCenterHttp.getCenterList(new EMCallback<MsgCenterResp<List<MsgCenterBean>>>() {
            @Override
            public void onSuccess(Call<MsgCenterResp<List<MsgCenterBean>>> call, Response<MsgCenterResp<List<MsgCenterBean>>> response) {
                MsgCenterResp<List<MsgCenterBean>> resp = response.body();
                if (resp == null || !resp.isSuccess() || resp.getData() == null) {
                    return;
                }
                for (MsgCenterBean bean : resp.getData()) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(bean.getBadge());
                    } catch (NumberFormatException e) {
                        // A missing or non-numeric badge counts as no unread message.
                    }
                    MessageCounter.setCount(bean.getMsgType(), count);
                    MessageCounter.notifyChange(bean.getMsgType());
                }
            }

            @Override
            public void onFail(Call<MsgCenterResp<List<MsgCenterBean>>> call, Throwable t) {
            }
        });
    }
}
