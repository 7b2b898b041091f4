/*
 * Entry screen for a queued video session. On creation it sends a login message over the socket
 * through a MessageManager, whose receiver turns disconnects and login results into toasts or log
 * lines. Tapping the start button either starts a server reconnect, when the SDK reports no
 * connection, or opens SingleRecordDoubleQueueActivity for a result with "from" set to 1. The
 * videoStarted flag silences disconnect toasts and relabels the button on resume. The result
 * returned by the queue screen is passed back to this screen's caller.
 */
package com.elveza.lkvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.elveza.android.util.log.Logger3;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.util.LiveConfig;
import com.elveza.lkvideo.util.ToastUtil2;
import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

public class SingleRecordDoubleIntroActivity extends AppCompatActivity implements View.OnClickListener {

    private Button startVideoButton;

    /**
     * Becomes true only after the queue screen is launched, and nothing here resets it.
     */
    private boolean videoStarted;


    private MessageManager messageManager;
    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {


        @Override
        public void onDisconnect() {
            // Once the queue screen has opened, disconnects are reported by that screen's own
            // receiver, so this one stays quiet.
            if (!videoStarted) {
                ToastUtil2.showToast("服务器断开连接");
            }
        }

        @Override
        public void onReceiveLogin(LoginRespMsg msg) {
            if (msg.success()) {
                LoginRespMsg.Data data = msg.data;
                // There are two levels of success: msg.success() covers the reply itself and
                // data.success covers the login. Only a failed login shows the server message.
                if (data.success) {
                    Logger3.log("login succ", data.extra);
                } else {
                    ToastUtil2.showToast("登录失败" + msg.message);
                }
            } else {
                ToastUtil2.showNetworkError();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_record_double);
        initViews();
        messageManager = new MessageManager(messageReceiver);
        //连接socket服务
        boolean success = messageManager.sendLoginMsg(LiveConfig.getInstance().getShareUrl(), getResources().getString(R.string.extra_token));
        // If the login cannot even be sent, the screen closes at once.
        if (!success) {
            ToastUtil2.showToast("消息发送失败");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageManager.unRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoStarted && startVideoButton != null) {
            startVideoButton.setText(getResources().getString(R.string.re_start_video));
        }
    }

    public void initViews() {
        startVideoButton = (Button) findViewById(R.id.btn_start_video);
        startVideoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_video) {
            // With no connection, the tap only starts a reconnect, and the user must tap again to
            // reach the queue.
            if (!KaihuSDK.isServerConnected()) {
                ToastUtil2.showToast("正在重连...");
                connectServer();
            } else {
                Intent intent = new Intent(this, SingleRecordDoubleQueueActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 0);
                videoStarted = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // Request code 0 is the queue screen, so its result code and data are relayed
            // unchanged to whoever started this screen.
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void connectServer() {
        boolean result = KaihuSDK.startServer(getResources().getString(R.string.http_server), getResources().getString(R.string.web_socket_server));
        if (!result) {
            ToastUtil2.showToast("服务器已连接，不要再连了");
        }
    }
}
