/*
 * Runs the online identity check in the account-opening flow. It asks for camera permission, then
 * launches a liveness-detection activity. When that activity returns, the fragment uploads the
 * captured video frame and the face image, one after the other. checkPermissionAndLaunch leads to
 * launchLivenessActivity, and onActivityResult stores faceImage and videoFrame and starts
 * uploadData for the frame. uploadHandler receives each upload reply, starts the face-image upload
 * once the frame succeeds, and finally marks faceRecogView OK or failed. The user's confirm on
 * that widget either opens the signing page or retries from the video-frame upload.
 */
package com.elveza.android.hk.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.ui.FaceRecogProgressBar;
import com.elveza.android.kaihu.ui.FaceRecogViewWidget;
import com.elveza.android.kaihu.util.KaihuSession;
import com.elveza.android.kaihu.util.KaihuUiUtil;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.util.JsonUtil;
import com.elveza.linkface.ui.LivenessIntentBuilder;
import com.elveza.linkface.util.ImageFiles;
import com.elveza.linkface.util.LivenessConfigUtil;
import com.elveza.lkvideo.http.UploadUtil;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.config.KaihuApi;
import com.elveza.server.kaihu.task.LivenessUploadTask;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线上核身
 */

public class HkLinkFaceFragment extends KaihuBaseFragment implements View.OnClickListener {

    //引导
    private ViewFlipper viewFlipper;
    // 识别条
    private FaceRecogViewWidget faceRecogView;

    /**
     * Duration in milliseconds of each guide-panel slide animation.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Full screen width in pixels, used as the slide distance so a panel starts or ends completely
     * off-screen.
     */
    private int screenWidth;

    /**
     * The what code that uploadData's worker thread sets on its Message and that uploadHandler
     * checks.
     */
    private static final int MSG_UPLOAD_RESULT = 0;
    /**
     * Passed to setResult when the flow is abandoned; same value as Activity.RESULT_CANCELED.
     */
    private static final int RESULT_CANCELED = 0;

    /**
     * Guards showNextPanel and showPreviousPanel so that repeated calls do not advance the flipper
     * twice.
     */
    private boolean isPanelShown = false; // 标志引导页是起始页还是另一页

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_LIVENESS = 1;

    /**
     * Filled by the 11004 branch of complete() and passed to the liveness screen; stays null until
     * that task has completed.
     */
    private String customerName;

    /**
     * Set from the result of a successful face-image upload (type 10045).
     */
    private String recogResultId;
    /**
     * Both arrays are read from ImageFiles after the liveness screen returns OK; videoFrame is
     * reused when a retry starts, and uploadHandler reads faceImage for the second upload.
     */
    private byte[] faceImage;
    private byte[] videoFrame;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_link_face;
    }

    @Override
    protected void initView() {
        TextView tip1 = (TextView) mParentView.findViewById(R.id.text_kaihu_link_face_tip1);

        // 引导区域
        viewFlipper = (ViewFlipper) mParentView.findViewById(R.id.view_flipper_kaihu_link_face);

        faceRecogView = (FaceRecogViewWidget) mParentView.findViewById(R.id.view_kaihu_face_recog);

        // The orange span covers characters 3 to 16, because the end index 17 is exclusive; for a
        // 20-character tip that colours 14 characters. The length check keeps setSpan from failing
        // on a shorter translation.
        String str = getString(R.string.link_face_tips_text1);
        SpannableString spannableString =new SpannableString(str);
        if(str.length() >= 18){
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange6)),3,17,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tip1.setText(spannableString);
        // The next button runs the permission check again, so the user can relaunch liveness
        // detection.
        mNextButton.setOnClickListener(this);
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText("港美股开户");

        //获取屏幕宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        screenWidth = p.x;
        faceRecogView.setButtonText("下一步");
        faceRecogView.setRoudText("识别");
        // A true confirm means the recognition passed and opens the signing page. A false confirm
        // restarts the progress bar and re-uploads the stored video frame, which, on success,
        // chains into the face-image upload again.
        faceRecogView.setCallback(new FaceRecogViewWidget.ConfirmCallback() {
            @Override
            public void onConfirm(boolean confirmResult) {
                //当前界面点击下一步做什么   //回调 yes no 点击
                if(confirmResult) {
                    //判断结果成功  跳转下一页
                    navigateToSign();
                }else{
                    //重试上传
                    faceRecogView.startProgress();
                    if (BitmapFactory.decodeResource(getResources(),
                            R.mipmap.bg_kaihu_account_video_frame) != null)
                        uploadData(new NetRequest(), videoFrame,
                                KaihuApi.URL_UPLOAD_VIDEO_FRAME, 10046);
                }
            }
        });

        List<String> keyList = new ArrayList<>();
        keyList.add("id_info_name");
        // Starts liveness detection as soon as the view is built, so the user does not have to tap
        // next first.
        checkPermissionAndLaunch();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Drops the references to the captured image bytes so the arrays can be garbage collected with
     * the fragment gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(faceImage != null){
            faceImage = null;
        }
        if(videoFrame != null){
            videoFrame = null;
        }
    }
    /**
     * Type 10025 ends the loading dialog and treats only a Boolean true in task.data as success;
     * null data or false show the task message. Type 11004 only records the customer name.
     */
    @Override
    protected void complete(LivenessUploadTask task) {
        if (task.type == 10025) {
            hideLoadingDialog();
            printEvent(task);
            if (task.data != null) {
                boolean isSuc = (Boolean) task.data;
                if (isSuc) {
                    navigateToSign();
                } else{
                    KaihuUiUtil.showToast(mContext, "上传失败：" + task.msg);
                }
            } else {
                KaihuUiUtil.showToast(mContext, "上传失败：" + task.msg);
            }
        }else if(task.type == 11004){
            printEvent(task);
            if(task.data != null) {
                Map<String, String> map = (Map<String, String>) task.data;
                customerName =map.get("id_info_name");
            }
        }
    }

    /**
     * On the 10025 upload, code -291 saves the dynamic code and returns to the home page. Any
     * other error still continues to the signing page after showing the message.
     */
    @Override
    protected void error(LivenessUploadTask task) {
        super.error(task);
        if (task.type == 10025) {
            hideLoadingDialog();
            printEvent(task);
            if (task.code == -291) {
                KaihuUiUtil.saveDynamicCode(mContext, KaihuSession.getInstance().getKaihuInfo().getVaildAppDynamicCode());
                KaihuUiUtil.showToast(mContext, "开户已完成，禁止修改资料");
                openFragment(HomeFragment.class);
            } else {
                navigateToSign();
                KaihuUiUtil.showToast(mContext, "上传资料失败：" + task.msg);
            }
        }
    }

    private void navigateToSign() {
        openFragment(HkKaihuSignFragment.class);
    }

    /**
     * Back leaves the whole activity with a cancelled result rather than popping this fragment.
     */
    @Override
    public boolean onBackPressed() {
        exitFlow();
        return false;
    }

    private void exitFlow() {
        getActivity().setResult(RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        if (v == mNextButton) {
            checkPermissionAndLaunch();
        }
    }

    /**
     * 展开第二个引导面板
     */
    private void showNextPanel() {
        // 设置动画
        if (!isPanelShown) {
            TranslateAnimation pushLeftIn = new TranslateAnimation(
                    screenWidth, 0, 0, 0
            );
            pushLeftIn.setDuration(ANIMATION_DURATION);
            TranslateAnimation pushLeftOut = new TranslateAnimation(
                    0, -screenWidth, 0, 0
            );
            pushLeftOut.setDuration(ANIMATION_DURATION);
            viewFlipper.setInAnimation(pushLeftIn);
            viewFlipper.setOutAnimation(pushLeftOut);
            viewFlipper.showNext();
        }
        isPanelShown = true;
    }

    /**
     * 展开上一个引导面板
     */
    private void showPreviousPanel() {
        // 设置动画
        if (isPanelShown) {
            TranslateAnimation pushRightIn = new TranslateAnimation(
                    -screenWidth, 0, 0, 0
            );
            pushRightIn.setDuration(ANIMATION_DURATION);
            TranslateAnimation pushRightOut = new TranslateAnimation(
                    0, screenWidth, 0, 0
            );
            pushRightOut.setDuration(ANIMATION_DURATION);
            viewFlipper.setInAnimation(pushRightIn);
            viewFlipper.setOutAnimation(pushRightOut);
            viewFlipper.showNext();
        }
        isPanelShown = false;
    }

    /**
     * From API 23, a missing camera grant triggers a request with code 0, and the launch waits for
     * onRequestPermissionsResult. Below API 23 the launch goes ahead immediately.
     */
    private void checkPermissionAndLaunch() {
        boolean permissionGranted = true;
        if (isRuntimePermissionRequired()) {
            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            }
        }

        if (permissionGranted) {
            launchLivenessActivity();
        }
    }

    /**
     * On an OK liveness result, the fragment advances the guide panel, starts the progress bar,
     * takes both images from the ImageFiles singleton and uploads the video frame first. Any
     * result that is not OK, whatever the request code, ends the flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_LIVENESS) {
                showNextPanel();
                faceRecogView.startProgress();
                faceImage = ImageFiles.getInstance().getFaceImage();
                videoFrame = ImageFiles.getInstance().getVideoFrame();
                uploadData(new NetRequest(), videoFrame,
                        KaihuApi.URL_UPLOAD_VIDEO_FRAME, 10046);
            }
        } else {
            // 活体检测页返回相机权限被拒绝
            if (resultCode == 2) {
                KaihuUiUtil.showDialog(mContext, "提示", "相机权限被拒绝, 无法启动扫描", "确定", null, false, null);
            }
            // Runs after the dialog call as well, so the activity finishes even when the
            // camera-denied notice is shown.
            exitFlow();
        }
    }

    /**
     * Uploads run on a new worker thread and hand the response back through uploadHandler as a
     * Message carrying "content", "id" and "type". Null or empty bytes are not uploaded; the
     * recognition is marked as failed right away on the calling (UI) thread.
     */
    private void uploadData(final NetRequest request, final byte[] dataBytes, final String url, final int type) {
        if (dataBytes == null || dataBytes.length == 0) {
            KaihuUiUtil.showToast(mContext, "上传失败：数据为空");
            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
            return;
        }
        // The map stays empty, so each upload sends only the bytes together with the session
        // cookies.
        final Map<String, String> params = new HashMap<>();
        // 线程
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    // 网络请求
                    result = UploadUtil.upload(url, params, dataBytes, KaihuSession.getInstance().getCookies());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An IOException leaves result null; it becomes an empty string so the Bundle
                // always carries a non-null content value.
                if (result == null) {
                    result = "";
                }
                Log.d(mLogTag, "上传的地址：" + url);
                Log.d(mLogTag, "上传的type：" + type);
                Log.d(mLogTag, "上传的结果：" + result);
                // 发送消息，上传结果返回
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("content", result);
                b.putInt("id", request.requestId);
                b.putInt("type", type);
                msg.setData(b);
                msg.what = MSG_UPLOAD_RESULT;
                uploadHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 处理上传数据结果
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPLOAD_RESULT) {
                Bundle bundle = msg.getData();
                String content = bundle.getString("content");
                int type = bundle.getInt("type");
                if (type == 10045) {
                    BaseMessage baseMessage = JsonUtil.fromJson(content, BaseMessage.class);
                    if (baseMessage != null) {
                        if (baseMessage.getStatus() == 1) {
                            try {
                                // A result that is not a String raises ClassCastException, which
                                // is reported as bad returned data.
                                recogResultId = (String) baseMessage.getResult();
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                                KaihuUiUtil.showToast(mContext, "上传失败：返回数据错误");
                                faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                                return;
                            }
                            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_OK);
                        } else {
                            KaihuUiUtil.showToast(mContext, "上传失败:" + baseMessage.getMessage());
                            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                        }
                    } else {
                        KaihuUiUtil.showToast(mContext, "接口调用失败");
                        faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                    }
                }
                if (type == 10046) {
                    BaseMessage baseMessage = JsonUtil.fromJson(content, BaseMessage.class);
                    if (baseMessage != null) {
                        if (baseMessage.getStatus() == 1) {
                            uploadData(new NetRequest(), faceImage,
                                    KaihuApi.URL_UPLOAD_FACE_IMAGE, 10045);
                        } else {
                            KaihuUiUtil.showToast(mContext, "上传失败:" + baseMessage.getMessage());
                            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                        }
                    } else {
                        KaihuUiUtil.showToast(mContext, "接口调用失败");
                        faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                    }
                }
            }
        }
    };

    /**
     * Builds the JSON configuration for the liveness screen, including plan, output type, action
     * code and the action sequence. If JSON building fails, data stays a partly built object. If
     * buildIntent throws, intent stays null and nothing is launched.
     */
    private void launchLivenessActivity() {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("uuid", "LIVENESS_UUID_PLACEHOLDER");
            data.put("userid", "100000000000000000");
            data.put("plan", "liveface");
            data.put("outType", "video");
            data.put("num", "00000000");
            data.put("action", "8");
            data.put("sequence", buildActionSequence());
            data.put("outType", "video");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LivenessIntentBuilder livenessIntent = new LivenessIntentBuilder(mContext);
        Intent intent = null;
        try {
            intent = livenessIntent.buildIntent(data.toString(), 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent != null) {
            // The extras pass the customer name, which may still be null, and the title text
            // through to the liveness screen.
            intent.putExtra("bound_key_liveness_customer_name", customerName);
            intent.putExtra("bound_key_liveness_title_text", "港美股开户");
            startActivityForResult(intent, REQUEST_LIVENESS);
        }
    }

    /**
     * Returns BLINK, MOUTH and NOD at indices 0 to 2. Each gets a threshold and a lost flag taken
     * from the first three of the four parsed values. A JSONException makes the method return
     * null.
     */
    private JSONArray buildActionSequence() {
        Random r = new Random();
        int start = r.nextInt(2);

        JSONArray sequence = null;
        try {

            sequence = new JSONArray();

            // The parsed arrays are indexed 0 to 2 below, so each string must yield at least three
            // entries.
            float[] thresholds = LivenessConfigUtil.parseFloatArray("0.5 0.5 0.5 0.5");
            boolean[] isLost = LivenessConfigUtil.parseBooleanArray("true true true true");
            JSONObject data = new JSONObject();
            data.put("action", "BLINK");
            data.put("threshold", thresholds[0]);
            data.put("lost", isLost[0]);
            JSONObject data2 = new JSONObject();
            data2.put("action", "MOUTH");
            data2.put("threshold", thresholds[1]);
            data2.put("lost", isLost[1]);
            JSONObject data3 = new JSONObject();
            data3.put("action", "NOD");
            data3.put("threshold", thresholds[2]);
            data3.put("lost", isLost[2]);
            sequence.put(0, data);
            sequence.put(1, data2);
            sequence.put(2, data3);
        } catch (JSONException e) {
            e.printStackTrace();
            sequence = null;
        }

        return sequence;
    }

    /**
     * Runtime permission prompts exist from Android 6.0 (API 23, M) onward.
     */
    private static boolean isRuntimePermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Request code 0 matches the one used in checkPermissionAndLaunch, and only the first grant
     * result is checked because only the camera is requested. On denial the fragment shows a toast
     * and stays open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchLivenessActivity();
            } else {
                KaihuUiUtil.showToast(mContext, "Camera 权限被拒绝, 不能启动活体检测.");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
