/*
 * Queue screen that logs in over the socket, enqueues the user and waits for an agent to call.
 * Replies arrive through the SimpleMessageReceiver and are routed to handleEnqueue,
 * handleQueueUpdate, handleCmd and handleAnswer. These update the rank text, ring and show an
 * incoming-call dialog, or end the screen. The call flow runs in order: command 101 stores the
 * caller and rings, the user's confirmation sends an answer, and a successful answer reply
 * requests permissions and opens SingleDoubleVideoActivity for a result that is forwarded to this
 * screen's caller. The ring methods share the ringPlayer and soundPool state, and a disconnect,
 * command 102 or failed enqueue stops the ring and finishes.
 */
package com.elveza.lkvideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.log.Logger3;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.permission.PermissionCallback;
import com.elveza.lkvideo.permission.PermissionHelper;
import com.elveza.lkvideo.util.LiveConfig;
import com.elveza.lkvideo.util.ToastUtil2;
import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

public class SingleRecordDoubleQueueActivity extends BaseActivity implements View.OnClickListener {

    private TextView totalText;
    private TextView currentText;
    private Button queueButton;
    /**
     * Read from the "id" extra and passed on to the video screen under the same key.
     */
    private String queueId;
    /**
     * Set from the answer reply before permissions are requested, then read by enterVideo.
     */
    private long roomId;
    private int fromType;

    private AlertDialog quitDialog;

    private AlertDialog connectDialog;

    private MediaPlayer ringPlayer;
    /**
     * Caller taken from command 101, and sent back in the answer message when the user confirms.
     */
    private String sourceUser;

    private MessageManager messageManager;
    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {
        @Override
        public void onDisconnect() {
            // Any disconnect ends the queue session, silencing the ring first so the looping sound
            // does not outlive the screen.
            ToastUtil2.showToast("服务器断开连接");
            stopRinging();
            finish();
        }

        @Override
        public void onReceiveEnqueue(EnqueueRespMsg msg) {
            handleEnqueue(msg);
        }

        @Override
        public void onReceiveQUpdate(QUpdateRespMsg msg) {
            handleQueueUpdate(msg);
        }

        @Override
        public void onReceiveCMD(CMDRespMsg msg) {
            handleCmd(msg);
        }

        @Override
        public void onReceiveAnswer(AnswerRespMsg msg) {
            handleAnswer(msg);
        }
    };
    private SoundPool soundPool;
    private int soundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the user waits in line.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Below API 18 the screen closes before any view or socket setup, which is why onDestroy
        // must cope with a null messageManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            finish();
            EMToast.show(R.string.sdk_not_support);
            return;
        }
        queueId = getIntent().getStringExtra("id");
        fromType = getIntent().getIntExtra("from", 0);
        // A missing or non-positive "from" extra (default 0) also ends the screen; the intro
        // screen passes 1.
        if (fromType <= 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_single_record_double_queue);
        initViews();
        messageManager = new MessageManager(messageReceiver);
        //连接socket服务
        boolean success = messageManager.sendLoginMsg(LiveConfig.getInstance().getShareUrl(), getResources().getString(R.string.extra_token));
        if (!success) {
            ToastUtil2.showToast("登录请求失败");
            finish();
        }
        LiveConfig.getInstance().getImage();
        // Joins queue team 8 without the wifi flag, with a booking window from now plus 300000 ms
        // (5 minutes) to now plus 600000 ms (10 minutes).
        enqueue(8, false, System.currentTimeMillis() + 300000, System.currentTimeMillis() + 600000);
    }

    private void handleAnswer(AnswerRespMsg msg) {
        if (msg.success()) {
            AnswerRespMsg.Data data = msg.data;
            roomId = data.roomId;
            final String name = data.agentInfo.agentName;
            final String sessionId = data.agentInfo.sessionId;
            // Video starts only from onGranted; a denial just shows a toast and leaves the user in
            // the queue.
            PermissionHelper.requestPermissions(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    enterVideo(name, sessionId);
                }

                @Override
                public void onDenied() {
                    ToastUtil2.showToast("权限获取失败");
                }
            });
        } else {
            Logger3.log("lkQueue", "接入视频失败" + msg.message);
            ToastUtil2.showToast("接入视频失败" + msg.message);
        }
    }

    private void enterVideo(String name, String sessionId) {
        // Permissions are checked again before launching. Without them, the user leaves the queue
        // and the screen closes instead of entering the call.
        if (PermissionHelper.hasPermissions()) {
            Intent intent = new Intent(this, SingleDoubleVideoActivity.class);
            intent.putExtra("roomid", roomId);
            intent.putExtra("id", queueId);
            intent.putExtra("name", name);
            intent.putExtra("sessionId", sessionId);
            startActivityForResult(intent, 0);
        } else {
            if (!messageManager.sendDequeueMsg(LiveConfig.getInstance().getShareUrl())) {
                Logger3.log("lkQueue", "退出队列请求失败");
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the video screen. Its outcome goes to this screen's caller, and when
        // that caller is the intro screen, it forwards the result once more.
        if (requestCode == 0) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleCmd(CMDRespMsg msg) {
        if (msg.success()) {
            CMDRespMsg.Data data = msg.data;
            // Only commands 101 and 102 are acted on; any other value is ignored without a
            // message.
            switch (data.cmd) {
                case 101:
                    sourceUser = data.from;
                    showConnectDialog();
                    break;
                case 102:
                    // The dialog exists only if a 101 arrived earlier, which is also the only path
                    // that started a ring.
                    if (connectDialog != null) {
                        stopRinging();
                        connectDialog.dismiss();
                    }
                    // The screen closes either way; a failed dequeue send is only logged.
                    if (!messageManager.sendDequeueMsg(LiveConfig.getInstance().getShareUrl())) {
                        Logger3.log("lkQueue", "退出队列请求失败");
                    }
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil2.showNetworkError();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the delayed Runnable runs
     * there too. Its queue is cleared in onDestroy.
     */
    private Handler handler = new Handler();

    private void handleQueueUpdate(QUpdateRespMsg msg) {
        if (msg.success()) {
            QUpdateRespMsg.Data data = msg.data;
            Logger3.log("lkQueue", "刷新队列成功:当前排名=" + data.rank + "\t总人数=" + data.size);
            updateQueueText(data.rank, data.size);
        } else {
            ToastUtil2.showNetworkError();
        }
    }

    private void updateQueueText(int currentRank, int peopleCount) {
        // Each label comes from a format string filled with one integer: the queue size for the
        // first and this user's rank for the second.
        totalText.setText(String.format(getResources().getString(R.string.queue_total), peopleCount));
        currentText.setText(String.format(getResources().getString(R.string.queue_current), currentRank));
    }


    private void handleEnqueue(EnqueueRespMsg msg) {
        if (msg.success()) {
            // The quit button is revealed 30 seconds after a successful enqueue, not at once.
            showQueueButtonDelayed();
            EnqueueRespMsg.Data data = msg.data;
            updateQueueText(data.rank, data.size);
            Logger3.log("lkQueue", "进入队列成功");
        } else {
            Logger3.log("lkQueue", "进入队列失败" + msg.message);
            ToastUtil2.showToast("进入队列失败" + msg.message);
            stopRinging();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRinging();
        // Null when onCreate returned early because of the API level or the from extra.
        if (messageManager != null) {
            messageManager.unRegister();
        }
        // Removes the pending 30-second Runnable so it cannot touch queueButton after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void initViews() {
        totalText = (TextView) findViewById(R.id.tv_queue_total);
        currentText = (TextView) findViewById(R.id.tv_queue_current);
        queueButton = (Button) findViewById(R.id.btn_queue);
        queueButton.setOnClickListener(this);
    }

    /**
     * The user can leave only through the quit button's confirmation dialog, which sends the
     * dequeue message first.
     */
    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    private void showQuitDialog() {
        if (quitDialog != null && quitDialog.isShowing()) {
            return;
        }
        // The dialog is built once and kept. Later taps reuse it, and a tap while it is showing
        // does nothing.
        if (quitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            quitDialog = builder.setTitle(R.string.hint)
                    .setMessage(R.string.quit_queue_dialog_content)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming closes the screen whether or not the dequeue message
                            // could be sent.
                            if (!messageManager.sendDequeueMsg(LiveConfig.getInstance().getShareUrl())) {
                                Logger3.log("lkQueue", "退出队列请求失败");
                            }
                            SingleRecordDoubleQueueActivity.this.finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        quitDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_queue) {
            showQuitDialog();
        }
    }

    /**
     * 来电提醒
     */
    private void showConnectDialog() {
        playRingtone();
        if (connectDialog != null && connectDialog.isShowing()) {
            return;
        }
        if (connectDialog == null) {
            // Not cancelable, so back or outside taps cannot dismiss it; the positive button is
            // the only way out.
            connectDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.connect_dialog_content)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopRinging();
                            // A successful send leaves the screen open, and the server's reply
                            // arrives later through onReceiveAnswer and handleAnswer.
                            if (!messageManager.sendAnswerMsg(LiveConfig.getInstance().getShareUrl(), sourceUser)) {
                                Logger3.log("lkQueue", "应答请求失败");
                                ToastUtil2.showToast("应答请求失败");
                                finish();
                            }
                        }
                    }).create();
        }
        connectDialog.show();
    }

    private void playRingtone() {
        try {
            // When MediaPlayer.create returns null, the fallback sound plays instead; an exception
            // here is only logged.
            ringPlayer = MediaPlayer.create(this, getRingtoneUri());
        } catch (Exception e) {
            Logger3.log("lkQueue", "MediaPlayer创建失败，不使用系统铃声");
        }
        if (ringPlayer == null) {
            playFallbackSound();
        } else {
            ringPlayer.setLooping(true);
            ringPlayer.start();
        }
    }

    private void playFallbackSound() {
        // A pool with at most one stream. Playing must wait until the load finishes, hence the
        // listener.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.game_hit, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool1, int sampleId, int status) {
                // A loop count of -1 repeats the sample without end at rate 1, until stopRinging
                // stops it.
                soundPool1.play(soundId, 100, 100, 1, -1, 1);
            }
        });
    }

    private void stopRinging() {
        // The MediaPlayer branch takes priority: the SoundPool is touched only when no MediaPlayer
        // exists, and the player is stopped and released only while it is still playing.
        if (ringPlayer != null) {
            if (ringPlayer.isPlaying()) {
                ringPlayer.stop();
                ringPlayer.release();
                ringPlayer = null;
            }
        } else if (soundPool != null) {
            soundPool.stop(soundId);
            soundPool.release();
        }
    }

    private Uri getRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * 30秒后显示退出排队按钮
     */
    private void showQueueButtonDelayed() {
        // The delay is 30 * 1000 = 30000 ms, and each successful enqueue reply posts its own
        // Runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queueButton.setVisibility(View.VISIBLE);
            }
        }, 30 * 1000);
    }

    private void enqueue(int team, boolean wifi, long bookTime, long bookOverTime) {
        // Concatenating with "" turns a null title into the text "null" rather than passing null.
        // Any send failure closes the screen.
        if (!messageManager.sendEnqueueMsg(LiveConfig.getInstance().getShareUrl(), LiveConfig.getInstance().getTitle() + "", team, wifi, bookTime, bookOverTime)) {
            Logger3.log("lkQueue", "进入队列请求失败");
            ToastUtil2.showToast("进入队列请求失败");
            finish();
        }
    }

}
