/*
 * Bound service that lets a client push its account into this process over a Messenger. A client
 * sends message 1 with a bundle holding a User to log in, or message 2 to log out, optionally
 * wiping stored user data. In both cases the service keeps the message's replyTo and answers with
 * a what = -1 message once the change is applied. The reply target is dropped on unbind and on
 * destroy.
 */
package com.elveza.android.modulemlive.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elveza.account.AccountHolder;
import com.elveza.account.bean.User;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.EMAccount;

import java.io.Serializable;

public class EMLiveMessagerService extends Service {

    /**
     * Created while the service is constructed on the main thread, so incoming messages are
     * handled there one at a time.
     */
    private MessageHandler handler = new MessageHandler();

    private Messenger messenger = new Messenger(handler);

    /**
     * Last replyTo received; it is null until a client sends message 1 or 2, and it is reset on
     * unbind.
     */
    private Messenger clientMessenger;

    public EMLiveMessagerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        //返回一个Messenger的Binder
        return messenger.getBinder();
    }

    public void notifyClient() {
        if (clientMessenger != null) {
            try {
                // what = -1 is the completion signal and carries no payload.
                Message message = handler.obtainMessage(-1);
                clientMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // replyTo is stored even when obj is null, but a reply is sent only when a
                    // bundle arrives.
                    clientMessenger = msg.replyTo; //持有回复的Messenger,为了能够向应用客户端发送数据
                    /** 处理接受到的事件 */
                    if (msg.obj != null) {
                        Bundle bundle = (Bundle) msg.obj;
                        Serializable accountSerializable = bundle.getSerializable("LOGIN_USER_OBJ");
                        //同步登录口场景，同步登录账号
                        if (accountSerializable != null && accountSerializable instanceof User) {
                            applyAccount((User) accountSerializable);
                        }
                        notifyClient();
                    }
                    break;
                case 2:
                    clientMessenger = msg.replyTo; //持有回复的Messenger,为了能够向应用客户端发送数据
                    /** 处理接受到的事件 */
                    if (msg.obj != null) {
                        Bundle bundle = (Bundle) msg.obj;
                        // Defaults to false, so only the account is reset unless the caller asks
                        // for the data wipe.
                        boolean isClearData = bundle.getBoolean("CLEAR_DATA", false);
                        if(isClearData){
                            BaseActivity.clearUserData();    //清除数据
                        }
                        //退出登录场景，退出登录账号
                        clearAccount();
                        //退出SDK时，返回消息给调用者EMLive-Account任务已完成，调用者可进一步处理任务。
                        notifyClient();
                    }

                    break;

            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        clientMessenger = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        clientMessenger = null;
        super.onDestroy();
    }

    /**
     * 清除用户信息
     */
    private void clearAccount() {
        // Replaces the holder with an empty User rather than null, so code reading
        // AccountHolder.user still gets an object.
        AccountHolder.user = new User();
        AccountManager.setAccount((EMAccount) null);
    }


    /**
     * 应用账户信息
     */
    private void applyAccount(User user) {
        // Only the two tokens go into the EMAccount; the rest of the User is reachable only
        // through AccountHolder.user.
        EMAccount ea = new EMAccount();
        ea.setCtoken(user.getCToken());
        ea.setUtoken(user.getUToken());
        AccountHolder.user = user;
        AccountManager.setAccount(ea);

    }

}
