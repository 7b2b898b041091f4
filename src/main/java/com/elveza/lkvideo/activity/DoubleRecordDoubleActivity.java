/*
 * Runs a dual-recording session: the camera is pushed as a live stream while a slide image and
 * background audio for each business step are shown and played, all driven by commands arriving
 * over a socket. onCreate configures and starts the pusher. After a short delay it downloads the
 * business steps and their files into parallel image and BGM path lists, both indexed by
 * currentStep. handleCommand moves between steps, starts playback, captures and uploads photos,
 * opens the signature area and stops recording. Push events enter the room, feed recorded chunks
 * to an uploader and tear the session down; a finished upload reports the video id and closes the
 * activity.
 */
package com.elveza.lkvideo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.avemlivesdkandroid.AVEMLivePushConfig;
import com.elveza.avemlivesdkandroid.AVEMLivePusher;
import com.elveza.avemlivesdkandroid.IAVEMLiveOnBGMNotify;
import com.elveza.avemlivesdkandroid.IAVEMLivePushListener;
import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.util.DragHelper;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.lkvideo.util.LiveConfig;
import com.elveza.lkvideo.util.LkVideoUtils;
import com.elveza.lkvideo.util.ToastUtil2;
import com.elveza.lkvideo.widget.SignArea;
import com.elveza.lkvideo.widget.TipsListener;
import com.elribex.kaihu.model.resp.BusinessInfoResp;
import com.elribex.kaihu.model.resp.BusinessStep;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.net.http.ContinuesVideoUploader;
import com.elribex.kaihu.net.http.DownloadListener;
import com.elribex.kaihu.net.http.DownloadManager;
import com.elribex.kaihu.net.http.UploadListener;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;
import com.elribex.kaihu.util.KaiHuFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoubleRecordDoubleActivity extends AppCompatActivity
        implements IAVEMLiveOnBGMNotify, IAVEMLivePushListener, SignArea.SignPathListener, TipsListener {
    /**
     * Created with the activity, so its callbacks run on the main thread; it is used only to delay
     * the business-info request in onCreate by 300 ms.
     */
    private Handler handler = new Handler();
    /**
     * Read from the "roomid" extra, -1 when absent; used to enter the room on event 1002 and in
     * the enter-room message on event 3100.
     */
    private long roomId;
    private AVEMLivePusher pusher;
    /**
     * Set when enterRoom is called on event 1002; command 104 calls leaveRoom only when this is
     * true, while onDestroy calls leaveRoom unconditionally.
     */
    private boolean inRoom = false;
    private AVEMLiveVideoView videoView;
    /**
     * True once startPusher has run in onCreate and cleared by command 104. onStart resumes
     * pushing only while it is set, and event 3102 closes the activity only while it is set, so a
     * disconnect after a deliberate stop is ignored.
     */
    private boolean pusherStarted;
    private String videoPath;
    /**
     * Path of the JPEG written for a captured photo; the timestamped name is fixed in onCreate, so
     * every capture overwrites the same file.
     */
    private String photoPath;
    private String businessId;
    private String sessionId;
    private ImageView pptImage;
    private SignArea signArea;
    private View loadingView;
    private AlertDialog signDialog;
    /**
     * Holds the steps from the business-info download. imagePaths and bgmPaths run parallel to it,
     * with one entry per step, and stay null until the resource download succeeds.
     */
    private List<BusinessStep> businessSteps;
    private List<String> imagePaths;
    private List<String> bgmPaths;
    /**
     * Index into the step lists; previousStep and nextStep keep it within 0 and size - 1.
     */
    private int currentStep;
    /**
     * Decoded slide for the current step, shown in pptImage and handed to the pusher as the
     * double-record background image.
     */
    private Bitmap currentBitmap;
    /**
     * Counter bumped by command 103; the pusher receives it modulo 4, so starting from 0 the
     * values sent are 1, 2, 3, 0, 1 and so on.
     */
    private int p2pWriteIndex;
    /**
     * Type passed with command 109; when BGM finishes, 101 stops the audio and any other value
     * advances to the next step.
     */
    private int bgmType;
    private MessageManager messageManager;
    /**
     * Created on event 1002 and fed each HLS file reported by event 1005; its success and failure
     * callbacks end the session.
     */
    private ContinuesVideoUploader continuesUploader;
    /**
     * Set only by command 113; command 104 refuses to stop recording and closes the activity
     * unless this is true.
     */
    private boolean recordCommandReceived = false;
    /**
     * Socket callbacks: a disconnect closes the activity, and every received command is passed to
     * handleCommand.
     */
    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {
        @Override
        public void onDisconnect() {
            ToastUtil2.showToast("网络连接中断，视频见证失效");
            finish();
        }

        @Override
        public void onReceiveCMD(CMDRespMsg data) {
            handleCommand(data);
        }
    };
    /**
     * Dispatches on data.data.cmd only when the response reports success; unlisted codes are
     * ignored, and a failed response shows the network error toast.
     */
    private void handleCommand(CMDRespMsg data) {
        if (data.success()) {
            int type = data.data.cmd;
            switch (type) {
                case 100:
                    showMessage(data.data.text);
                    break;
                case 103:
                    advanceP2pWrite();
                    break;
                // Stops recording. It requires a prior 113, leaves the room if it was entered,
                // stops preview and pusher, then shows a non-cancelable uploading dialog that
                // onVideoUploaded dismisses. pusherStarted is cleared first so onStart won't
                // resume and event 3102 won't close the activity.
                case 104:
                    if (!recordCommandReceived) {
                        ToastUtil2.showToast("没有开始收到开始录制指令");
                        finish();
                        return;
                    }
                    pusherStarted = false;
                    Logger2.debug("@dev","hung"+inRoom);
                    if (inRoom){
                        pusher.leaveRoom();
                    }
                    pusher.stopCameraPreview(true);
                    pusher.stopPusher();
                    // The dialog is built once and reused if 104 arrives again.
                    if (signDialog == null) {
                        signDialog = new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setCancelable(false)
                                .setView(R.layout.dialog_uploading).create();
                    }
                    signDialog.show();
                    break;
                case 105:
                    // The command's type field becomes the photo index sent back with the upload
                    // result.
                    captureAndUploadPhoto(data.data.type);
                    break;
                case 106:
                    showSignature();
                    break;
                case 107:
                    resetSignature();
                    break;
                case 108:
                    onSkipCommand();
                    break;
                case 109:
                    startDoubleRecord(data.data.type);
                    break;
                case 110:
                    nextStep();
                    break;
                case 111:
                    previousStep();
                    break;
                case 112:
                    onIgnoreCommand();
                    break;
                case 113:
                    onStartRecordCommand();
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil2.showNetworkError();
        }
    }

    /**
     * Called for command 103, e.g. with p2pWriteIndex at 3 the increment gives 4 and slot 4 % 4 =
     * 0 is passed to the pusher.
     */
    private void advanceP2pWrite() {
        p2pWriteIndex++;
        pusher.recycleP2pWrite(p2pWriteIndex % 4);
    }

    private void showMessage(String s) {
        ToastUtil2.showToast(s);
    }

    /**
     * Grabs a frame from the pusher, saves it as JPEG to photoPath, uploads its bytes as a type 60
     * request, then reports the server's Result with the bitmap's real size and the given index
     * over the socket.
     */
    private void captureAndUploadPhoto(int index) {
        ToastUtil2.showToast("正在拍摄XXX照片");
        pusher.takePhoto(0, 0, new IAVEMLiveTakePictureListener() {
            @Override
            public void onPictureTaked(Bitmap bitmap, int width, int height) {
                // Dimensions are taken from the bitmap itself rather than from the callback's
                // width and height arguments.
                int realWidth = bitmap.getWidth();
                int realHeight = bitmap.getHeight();
                LkVideoUtils.saveBitmap(bitmap, photoPath, Bitmap.CompressFormat.JPEG, 100);
                // The upload endpoint comes from LiveConfig's subtitle value; showTips uses the
                // same endpoint.
                String baseUrl = LiveConfig.getInstance().getSubtitle();

                new PhotoUploadTask(DoubleRecordDoubleActivity.this, ImageUtil.bitmapToJpegBytes(bitmap),
                        "{type:" + "\"60\", CUACCTID:\"540300000001\"}", new UploadCallback() {

                    @Override
                    public void onStart4() {
                    }

                    @Override
                    public void onResult(boolean result, String rst) {
                        // result is true when the upload returned a non-empty body, as decided in
                        // PhotoUploadTask.onUploadResult.
                        if (result) {
                            String resultStr = "";
                            try {
                                JSONObject jsonObject = new JSONObject(rst);
                                resultStr = jsonObject.optString("Result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil2.showToast("拍摄照片上传服务器失败");
                                return;
                            }
                            // Nothing is sent when the response is not JSON.
                            if (!messageManager.sendTakePhotoCompleteMsg(resultStr, realWidth, realHeight, index)) {
                                ToastUtil2.showToast("拍摄照片上传服务器失败");
                            } else {
                                ToastUtil2.showToast("拍摄照片上传服务器成功");
                            }
                        } else {
                            ToastUtil2.showToast("拍摄照片上传服务器失败");
                        }
                    }
                }).execute(new String[]{baseUrl});
            }
        });
    }

    /**
     * Switches HLS file saving on, which the config left at 0, and unlocks command 104.
     */
    private void onStartRecordCommand() {
        pusher.setHlsSaveFileValue(1);
        recordCommandReceived = true;
        ToastUtil2.showToast("收到开始录制指令");
    }

    /**
     * Does nothing at step 0; otherwise steps back and reloads that step's slide and audio.
     */
    private void previousStep() {
        if (currentStep <= 0) {
            return;
        }
        currentStep--;
        showCurrentStep();
    }

    /**
     * Stops at the last index, e.g. with 3 steps a call at step 2 returns without change. It is
     * also called when BGM finishes for a non-101 type, so playback auto-advances until the last
     * step.
     */
    private void nextStep() {
        if (currentStep >= businessSteps.size() - 1) {
            return;
        }
        currentStep++;

        showCurrentStep();
    }

    /**
     * Rewinds to step 0 and registers for BGM notifications, the only place this happens. It mutes
     * the microphone so only the step audio is heard, then puts step 0's slide into the stream and
     * starts its audio. The step lists must already be loaded.
     */
    private void startDoubleRecord(int bgmType) {
        this.bgmType = bgmType;
        resetToFirstStep();
        pusher.setBGMNotify(this);
        pusher.setMicVolume(0.0F);
        pusher.setDoubleRecordBGImage(currentBitmap);
        pusher.playBGM(bgmPaths.get(currentStep));
    }

    private void onSkipCommand() {
    }

    private void onIgnoreCommand() {

    }

    /**
     * Pins the preview to the bottom of its parent at a fixed size and lets it be dragged within
     * those bounds.
     */
    private void layoutVideoView() {
        RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoViewParams.width = videoWidth;
        videoViewParams.height = videoHeight;
        videoView.setLayoutParams(videoViewParams);
        DragHelper.enableDrag(videoView, videoWidth, videoHeight);
    }

    /**
     * 288 by 162 dp is 16:9, the same ratio as the 960x540 stream configured in onCreate.
     */
    private static final int videoWidth = LkVideoUtils.dpToPx(288f);
    private static final int videoHeight = LkVideoUtils.dpToPx(162f);

    /**
     * Audio is stopped before the bounds check, so even an out-of-range index leaves no audio
     * playing. If the slide file cannot be opened, currentBitmap keeps the previous step's image.
     * After showing the slide and starting its audio, it tells the server which step's image and
     * audio are now active.
     */
    private void showCurrentStep() {
        pusher.stopBGM();
        if (currentStep > businessSteps.size() - 1 || currentStep < 0) {
            return;
        }
        try {
            FileInputStream stream = new FileInputStream(imagePaths.get(currentStep));
            currentBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pptImage.setImageBitmap(currentBitmap);
        pusher.setDoubleRecordBGImage(currentBitmap);
        pusher.playBGM(bgmPaths.get(currentStep));
        BusinessStep step = businessSteps.get(currentStep);
        // Sends the step's img and audio values together with the http_server string resource.
        if (!messageManager.sendBusinessStepCompleteMsg(businessId, step.getImg(), step.getAudio(), getResources().getString(R.string.http_server))) {
            ToastUtil2.showToast("消息发送失败");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        businessId = getIntent().getStringExtra("id");
        // Falls back to a fixed id when the intent carries no "id" extra or an empty one.
        businessId = TextUtils.isEmpty(businessId) ? "8ead751b-5a73-48cc-8878-acf6a264e1f6" : businessId;
        roomId = getIntent().getLongExtra("roomid", -1);
        sessionId = getIntent().getStringExtra("sessionId");
        setContentView(R.layout.activity_double_record_double);
        initViews();
        // The socket receiver is registered before the pusher starts, so commands can arrive
        // before the step lists are loaded.
        messageManager = new MessageManager(messageReceiver);
        // The room server is set statically before the pusher is created.
        AVEMLivePusher.setRoomServer(LiveConfig.getInstance().getUrl());
        videoPath = KaiHuFileUtils.getVideoPath(this);
        photoPath = getFilesDir().getAbsolutePath() + "/kaihu/" + System.currentTimeMillis() + ".jpg";
        pusher = new AVEMLivePusher(getApplicationContext());
        // Stream and recording are fixed at 960x540 with double-record mode on. HLS saving starts
        // off (0) and is switched on only by command 113.
        AVEMLivePushConfig config = new AVEMLivePushConfig();
        config.setVideoResolution(1);
        config.setPushType(1);
        config.setScreenOritation(0);
        config.enableCustomVideoResolution(true, 960, 540);
        config.enableDoubleRecordMode(true, 960, 540);
        config.setVideoBitrate(500);
        config.setPauseMute(false);
        config.setHlsSaveFile(0);
        config.setVideoEncodeGop(1);
        // Hardware acceleration is requested only on API level 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            config.setHardwareAcceleration(true);
        }
        //设置开户流程
        pusher.setOpenAccountStage(4);
        pusher.setConfig(config);
        // The listener is registered before startPusher so early events such as 1002 and 3100
        // reach onPushEvent.
        pusher.setPushListener(this);
        videoView.setRenderMode(1);
        // Preview starts first, then P2P mode, then pushing into videoPath; pusherStarted is set
        // only after all three.
        pusher.startCameraPreview(videoView);
        pusher.startWithP2p(true);
        pusher.startPusher(videoPath);
        pusherStarted = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // get business info
                loadingView.setVisibility(View.VISIBLE);
                DownloadManager.loadBusinessInfo(businessId, new DownloadListener() {
                    public void onDownloadSuccess(Object data) {
                        //将获取的步骤信息放入steps
                        handleBusinessInfo((BusinessInfoResp) data);
                    }

                    // A null or empty step list closes the activity before any resources are
                    // requested.
                    public void handleBusinessInfo(BusinessInfoResp data) {
                        businessSteps = data.getBusinessInfos();
                        if (businessSteps == null || businessSteps.size() == 0) {
                            ToastUtil2.showToast("业务列表为空");
                            Logger2.debug("DoubleRecordDoubleActiv", "onDownloadSuccess: 业务列表为空");
                            finish();
                            return;
                        }
                        imagePaths = new ArrayList<>();
                        bgmPaths = new ArrayList<>();
                        // Downloads each step's files under the app files directory; the listener
                        // receives the local paths as one flat list.
                        DownloadManager.loadResources(data, getFilesDir().getAbsolutePath(), new DownloadListener() {
                            public void onDownloadSuccess(Object data) {
                                handleResources((List<String>) data);
                            }

                            // the list alternates image path and BGM path
                            public void handleResources(List<String> data) {
                                loadingView.setVisibility(View.GONE);
                                // Splits the flat list into pairs, e.g. [a.jpg, a.mp3, b.jpg,
                                // b.mp3] gives imagePaths [a.jpg, b.jpg] and bgmPaths [a.mp3,
                                // b.mp3]; the list is expected to have an even length, since i + 1
                                // is read for every i.
                                for (int i = 0; i < data.size(); i += 2) {
                                    imagePaths.add(data.get(i));
                                    bgmPaths.add(data.get(i + 1));
                                    // Shows step 0's slide as soon as the first pair has been
                                    // added.
                                    resetToFirstStep();
                                }
                            }

                            @Override
                            public void onDownloadFail() {
                                ToastUtil2.showToast("获取资源失败");
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onDownloadFail() {
                        ToastUtil2.showToast("获取业务数据失败");
                        finish();
                    }
                });
            }
        }, 300);
    }

    /**
     * Sets step 0 and shows its slide. It does not touch the pusher or BGM, so startDoubleRecord
     * passes currentBitmap to the pusher itself afterwards.
     */
    private void resetToFirstStep() {
        currentStep = 0;
        try {
            FileInputStream stream = new FileInputStream(imagePaths.get(currentStep));
            currentBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger2.debug("@dev" + imagePaths.get(currentStep), String.valueOf(currentBitmap));
        pptImage.setImageBitmap(currentBitmap);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The preview is restarted each time the activity becomes visible, but pushing resumes
        // only if the session has not been stopped by command 104.
        pusher.startCameraPreview(videoView);
        if (pusherStarted) {
            pusher.resumePusher();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Preview is stopped and an active push is paused while the activity is not visible;
        // onStart reverses both.
        pusher.stopCameraPreview(false);
        if (pusher.isPushing()) {
            pusher.pausePusher();
        }
    }

    /**
     * Unregisters the socket and stops the uploader. It detaches the BGM and push listeners before
     * stopping the pusher, so teardown events no longer reach this activity. It then destroys the
     * pusher and dismisses any uploading dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageManager.unRegister();
        if (continuesUploader != null) {
            continuesUploader.stop();
        }
        pusher.leaveRoom();
        pusher.setBGMNotify(null);
        pusher.setPushListener(null);
        if (pusher.isPushing()) {
            pusher.stopPusher();
        }
        pusher.destroy();
        if (signDialog != null) {
            signDialog.dismiss();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // no back press
    }

    /**
     * Binds the views and sets up the 400 by 225 dp signature area with red ink. The activity is
     * registered as both its view listener and its path recorder, so strokes and uploads come back
     * to it.
     */
    private void initViews() {
        videoView = (AVEMLiveVideoView) findViewById(R.id.video_view);
        loadingView = findViewById(R.id.loading);
        pptImage  = findViewById(R.id.iv_ppt);
        signArea = (SignArea) findViewById(R.id.sign_area);
        signArea.setColor(Color.RED);
        signArea.setWidthAndHeight(LkVideoUtils.dpToPx(400f), LkVideoUtils.dpToPx(225f), 13);
        signArea.setOnSignViewListener(this);
        signArea.setPathRecord(this);
        layoutVideoView();
    }

    /**
     * Command 107: makes the signature area visible and active and erases what was drawn.
     */
    private void resetSignature() {
        enableSignature();
        signArea.reSet();
    }

    private void showSignature() {
        enableSignature();
    }

    /**
     * Shows the signature area and has the pusher draw red strokes into the stream, using the
     * area's rectangle mapped onto the 960x540 frame.
     */
    private void enableSignature() {
        signArea.setVisibility(View.VISIBLE);
        pusher.enableSignature(signArea.getSignRect(960, 540), Color.RED);
    }

    @Override
    public void clearTips() {
        signArea.reSet();
    }

    /**
     * Receives the saved signature image path, decodes it and uploads it as a type 3 request. A
     * usable JSON reply goes to onSignatureUploaded; a failed upload or non-JSON reply goes to
     * onPhotoUploadFail. The loading view stays visible until one of them runs.
     */
    @Override
    public void showTips(final String path) {
        loadingView.setVisibility(View.VISIBLE);
        String uploadUrl = LiveConfig.getInstance().getSubtitle();
        new PhotoUploadTask(this, ImageUtil.bitmapToJpegBytes(BitmapFactory.decodeFile(path)),
                "{type:" + "\"3\", CUACCTID:\"540300000001\"}", new UploadCallback() {

            @Override
            public void onStart4() {
            }

            @Override
            public void onResult(boolean rstResult, String host) {
                if (rstResult) {
                    String result = "";
                    try {
                        JSONObject jsonObject = new JSONObject(host);
                        result = jsonObject.optString("Result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onPhotoUploadFail(path);
                        return;
                    }
                    onSignatureUploaded(path, result);
                } else {
                    onPhotoUploadFail(path);
                }
            }

        }).execute(new String[]{uploadUrl});
    }

    /**
     * Callbacks for PhotoUploadTask: onStart4 runs before the upload and onResult after it, both
     * on the main thread through AsyncTask.
     */
    interface UploadCallback {
        void onStart4();

        void onResult(boolean result, String string);
    }
    /**
     * Uploads JPEG bytes on a background thread. It holds the activity only weakly, and drops its
     * callbacks once the activity is gone or finishing.
     */
    private static class PhotoUploadTask extends AsyncTask {
        WeakReference<DoubleRecordDoubleActivity> activityRef;
        private byte[] imageBytes;
        private UploadCallback callback;
        private String requestType;

        PhotoUploadTask(DoubleRecordDoubleActivity activity, byte[] bitmap, String requestType, UploadCallback callback) {
            activityRef = new WeakReference<>(activity);
            this.imageBytes = bitmap;
            this.callback = callback;
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DoubleRecordDoubleActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (callback != null) {
                callback.onStart4();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The execute argument is a String array whose first element is the upload URL.
            return uploadPhoto((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onUploadResult((String) o);
        }

        /**
         * Removes the outer braces from requestType, so "{type:\"3\", ...}" is sent as the "type"
         * parameter "type:\"3\", ...", next to a "hashcode" taken from LiveConfig's cover value.
         * Any exception during the upload returns null, which onUploadResult reports as failure.
         */
        protected String uploadPhoto(String... path) {
            LiveConfig.getInstance().getCodeSuffix();
            String hash = LiveConfig.getInstance().getCover();
            String tType = requestType;
            // strip the surrounding braces
            String jsonType = tType.substring(1, tType.length()-1);
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("hashcode", hash);
            paramsMap.put("type", jsonType);
            try {
                String photoURL = path[0];
                Logger2.debug("SingleDoubleVideoActivity", "UploadImageTask photoURL" + photoURL);
                String result = HttpUploader.uploadImage(photoURL, paramsMap, imageBytes);
                Logger2.debug("SingleDoubleVideoActivity", "UploadImageTask result:" + result);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug("SingleDoubleVideoActivity", "UploadImage   e:" + e.toString());
            }
            return null;
        }

        /**
         * Skips the callback if the activity is gone or finishing; otherwise reports success as a
         * non-empty response.
         */
        protected void onUploadResult(String result) {
            DoubleRecordDoubleActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (callback != null) {
                callback.onResult(!TextUtils.isEmpty(result), result);
            }
        }
    }

    /**
     * Sends the uploaded signature's Result with the signature view's size. Only a successful send
     * clears and hides the area, so after a failed send the signature stays on screen.
     */
    public void onSignatureUploaded(String path, String result) {
        loadingView.setVisibility(View.GONE);
        Pair<Integer, Integer> size = signArea.getSignViewWidthAndHeight();
        if (!messageManager.sendSignUploadOKMsg(result, size.first, size.second)) {
            ToastUtil2.showToast("消息发送失败");
        } else {
            ToastUtil2.showToast("电子签名上传成功!");
            signArea.reSet();
            signArea.setVisibility(View.GONE);
        }
    }
    /**
     * Reached only from the signature upload path; photo capture reports its own failures.
     */
    public void onPhotoUploadFail(String path) {
        loadingView.setVisibility(View.GONE);
        ToastUtil2.showToast(R.string.kaihu_photo_upload_fail);
    }

    /**
     * Starts a new stroke in the stream at the touch point; onPathMove extends it, so the
     * signature appears in the recording as it is drawn.
     */
    @Override
    public void onPathDown(final float x, final float y) {
        pusher.beginSignatureAtPoint(new PointF(x, y));
    }

    @Override
    public void onPathMove(final float x, final float y) {
        pusher.continueSignatureAtPoint(new PointF(x, y));
    }


    /**
     * Logs every event, and all codes except 1004 also at error level. Microphone, camera, network
     * and room failures close the activity. 3100 announces the room to the server, 1005 queues a
     * saved HLS file, and 1002 enters the room and creates the chunk uploader.
     */
    @Override
    public void onPushEvent(final int code, final Bundle param) {
        Logger2.debug("DoubleRecordDoubleActiv", "onPushEvent: " + code + ", " + param);
        if (code != 1004) {
            Logger2.e("DoubleRecordDoubleActiv", "onPushEvent: " + code + ", " + param);
        }
        switch (code) {
            case -1302:
                // 打开麦克风失败
                ToastUtil2.showToast("麦克风打开失败");
                finish();
                break;
            case -1301:
                // 打开摄像头失败
                ToastUtil2.showToast("摄像头打开失败");
                finish();
                break;
            case 3100:
                //加入房间
                if (!messageManager.sendEnterRoomMsg(roomId, 960, 540)) {
                    ToastUtil2.showToast("消息发送失败");
                    finish();
                }
                break;
            case -1307:
                ToastUtil2.showToast("网络断开");
                finish();
                break;
            case 3101:
                ToastUtil2.showToast("视频进房间失败");
                finish();
                break;
            case 1005:
                // The saved file path comes from the EVT_RECORD_HLS_FILE_NAME extra; a null bundle
                // skips the chunk.
                if (param != null) {
                    String hlsFileName = param.getString("EVT_RECORD_HLS_FILE_NAME");
                    Logger2.e("DoubleRecordDoubleActiv", "视频文件大小 = " + new File(hlsFileName).length() + " 文件地址 = " + hlsFileName);
                    appendVideoChunk(hlsFileName);
                }
                break;
            case 3102:
                if (pusherStarted) {
                    ToastUtil2.showToast("视频断连");
                    finish();
                }
                break;
            case 1002:
                pusher.enterRoom(String.valueOf(roomId), true);
                inRoom = true;
                // A repeated 1002 stops the previous uploader before replacing it, so only one
                // uploader receives chunks.
                if (continuesUploader != null) {
                    continuesUploader.stop();
                }
                continuesUploader = new ContinuesVideoUploader(new UploadListener() {
                    @Override
                    public void onUploadSuccess(String hlsFileName, String videoId) {
                        Logger2.debug("DoubleRecordDoubleActiv", "onUploadSuccess: " + hlsFileName);
                        onVideoUploaded(hlsFileName, videoId);
                    }

                    @Override
                    public void onUploadFail(String hlsFileName) {
                        Logger2.debug("DoubleRecordDoubleActiv", "onUploadFail: " + hlsFileName);
                        onVideoUploadFail(hlsFileName);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Files reported before event 1002 has created an uploader are not queued.
     */
    private void appendVideoChunk(String hlsFileName) {
        if (continuesUploader == null) {
            return;
        }
        continuesUploader.append(hlsFileName);
    }

    /**
     * Deletes the uploaded local file, dismisses the uploading dialog and sends the video id with
     * the stream size. The activity closes whether or not the message is sent; only a failed send
     * shows a toast.
     */
    public void onVideoUploaded(String hlsFileName, String videoId) {
        new File(hlsFileName).delete();
        if (signDialog != null && signDialog.isShowing()) {
            signDialog.dismiss();
        }
        if (!messageManager.sendVideoUploadOKMsg(videoId, 960, 540)) {
            Logger2.debug("DoubleRecordDoubleActiv", "onVideoUploadSuccess: 消息发送失败");
            ToastUtil2.showToast("消息发送失败");
            finish();
        } else {
            finish();
        }
    }

    /**
     * Deletes the local file and closes the activity; the toast is still shown after finish is
     * called.
     */
    public void onVideoUploadFail(String hlsFileName) {
        Logger2.debug("DoubleRecordDoubleActiv", "onVideoUploadFail: ");
        new File(hlsFileName).delete();
        finish();
        ToastUtil2.showToast("视频上传失败");
    }

    @Override
    public void onNetStatus(final Bundle param) {
    }

    @Override
    public void onPushStreamBitmap(Bitmap bitmap, int width, int height) {
    }

    @Override
    public void onBGMPlayProgress(long pos) {

    }

    /**
     * Delivered only after startDoubleRecord has registered this activity; for bgmType 101 the
     * audio stays stopped, otherwise the next step's slide and audio load.
     */
    @Override
    public void onBGMPlayFinished() {

        if (bgmType == 101){
            pusher.stopBGM();
        }else{
            nextStep();
        }

    }

    @Override
    public void onBGMPlayErrorOccured(Exception ex) {

    }
}
