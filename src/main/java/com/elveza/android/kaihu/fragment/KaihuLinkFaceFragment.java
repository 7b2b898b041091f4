/*
 * Drives the face liveness step of account opening, from an intro page to a recognition page held
 * in one ViewFlipper. The next button leads through the camera permission check to a liveness
 * activity. On its result the fragment reads the captured photo and video from LivenessDataCache
 * and uploads them one after another on a worker thread. The handler receives each response on the
 * thread that built the fragment and updates the recognition widget. Confirming then submits the
 * stored uploadId, and completion or error callbacks for that request open the result page. A
 * separate name lookup fills customerName, which is passed into the liveness intent.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.ui.FaceRecogProgressBar;
import com.elveza.android.kaihu.ui.FaceRecogViewWidget;
import com.elveza.android.kaihu.util.DialogUtils;
import com.elveza.android.kaihu.util.KaihuManager;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.util.JsonUtils;
import com.elveza.linkface.ui.LivenessIntentBuilder;
import com.elveza.linkface.util.ImageFiles;
import com.elveza.linkface.util.LivenessDataCache;
import com.elveza.lkvideo.net.VideoUploader;
import com.elveza.server.kaihu.params.KaihuCommonParams;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.task.LivenessUploadTask;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaihuLinkFaceFragment extends KaihuBaseFragment implements View.OnClickListener {

    /**
     * True while the flipper shows the recognition page; the flip methods and onBackPressed read
     * it to decide which way to move.
     */
    private boolean isFlipped = false;
    private ViewFlipper viewFlipper;
    private FaceRecogViewWidget faceRecogView;
    /**
     * Screen width in pixels, measured in initView and used as the slide distance of the flip
     * animations.
     */
    private int screenWidth;
    private byte[] videoData;//视频的二进制数据
    private byte[] identificationData;//照片的二进制数据
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 0;//权限请求码
    /**
     * Set only after a successful video upload; the confirm callback submits it.
     */
    private String uploadId;//上传ID
    private static final int ANIMATION_DURATION = 300;
    /**
     * Filled from an 11004 task result and put into the liveness intent; it stays null if that
     * result has not arrived before the camera starts.
     */
    private String customerName;//客户名字

    //请求活体检测
    private static final int REQUEST_LIVENESS = 1;
    private static final int MSG_RESULT = 0;//上传结果的消息

    /**
     * 上传后获取信息的回调
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Worker threads post MSG_RESULT with the response text under "content" and the
            // request code under "type". A 10043 reply chains into the video upload, and a 10042
            // reply ends the chain.
            if (msg.what == MSG_RESULT) {
                Bundle bundle = msg.getData();
                String result = bundle.getString("content");
                int type = bundle.getInt("type");

                //上传视频
                if (type == 10042) {
                    // A null parse result and a non-zero status both end the chain with
                    // RESULT_FAIL on the widget.
                    BaseMessage baseMessage = JsonUtils.fromJson(result, BaseMessage.class);
                    if (baseMessage != null) {
                        if (baseMessage.getStatus() == 0) {
                            DialogUtils.showToast(mContext, baseMessage.getMessage());
                            // The server result must be a String. Any other type is reported as
                            // bad data and marks the widget failed instead of storing it.
                            try {
                                uploadId = (String) baseMessage.getResult();
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                                DialogUtils.showToast(mContext, "上传失败：返回数据错误");
                                faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                                return;
                            }
                            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_OK);
                        } else {
                            DialogUtils.showToast(mContext, "上传失败:" + baseMessage.getMessage());
                            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                        }
                    } else {
                        DialogUtils.showToast(mContext, "接口调用失败");
                        faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                    }
                }

                //上传照片
                if (type == 10043) {
                    BaseMessage baseMessage = JsonUtils.fromJson(result, BaseMessage.class);
                    if (baseMessage != null) {
                        if (baseMessage.getStatus() == 0) {
                            // The video upload starts only after the photo upload returns status
                            // 0, so both uploads never run at once.
                            uploadMedia(new NetRequest()
                                    , videoData
                                    , mBaseUrl + "api/Regist/UploadVideo"
                                    , 10042);
                        } else {
                            DialogUtils.showToast(mContext, "上传失败:" + baseMessage.getMessage());
                            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                        }
                    } else {
                        DialogUtils.showToast(mContext, "接口调用失败");
                        faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                    }
                }

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_link_face;
    }

    @Override
    protected void initView() {
        // Wires the intro page, title bar and confirm callback, then asks for the customer name so
        // it can be ready before the camera starts.
        TextView textView = (TextView) mParentView.findViewById(R.id.text_kaihu_link_face_tip1);
        viewFlipper = (ViewFlipper) mParentView.findViewById(R.id.view_flipper_kaihu_link_face);
        faceRecogView = (FaceRecogViewWidget) mParentView.findViewById(R.id.view_kaihu_face_recog);
        String briefExtractingTip = getString(R.string.link_face_tips_text1);
        SpannableString spannableString1 = new SpannableString(briefExtractingTip);
        //修改字体颜色
        if (briefExtractingTip.length() >= 18) {
            // Colours characters 3 to 16, since the end index 17 is exclusive. The length check
            // keeps the span inside shorter strings; an 18-character tip gets 14 orange
            // characters.
            spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange6)), 3, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString1);
        mNextButton.setOnClickListener(this);
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTitleBarText(getString(R.string.title_link_face));
        // 获取屏幕宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Point.x holds the display width, which becomes the offset the pages slide by.
        screenWidth = point.x;

        //识别结果确认的回调
        faceRecogView.setCallback(new FaceRecogViewWidget.ConfirmCallback() {
            @Override
            public void onConfirm(boolean isAgree) {
                if (isAgree) {//确认开户，直接调用此接口
                    // Submits with uploadId from the last successful video upload (video type 3, no flags set).
                    mKaihuApi.submitFlags(mBaseUrl, uploadId, "3", false, false, false);
                    // The dialog stays up until complete or error handles a task of type 10025.
                    showLoadingDialog();
                } else {//重新上传

                    // Restarts the progress and re-sends the identificationData kept from the last
                    // liveness run, then the video again, through the same 10043 then 10042 chain.
                    faceRecogView.startProgress();
                    Bitmap identificationBitmap = BitmapFactory.decodeResource(getResources()
                            , R.mipmap.bg_kaihu_account_video_frame);
                    // The upload is sent only when the frame resource decodes to a non-null
                    // bitmap.
                    if (identificationBitmap != null) {
                        //上传照片
                        uploadMedia(new NetRequest()
                                , identificationData
                                , mBaseUrl + "api/Regist/UploadIdentification?type=9"
                                , 10043);
                    }
                }
            }
        });

        //获取姓名
        List<String> keys = new ArrayList<>();
        // Requests the single field id_info_name; complete stores it when an 11004 task arrives.
        keys.add("id_info_name");
        mKaihuApi.uploadFileListPaged(mBaseUrl, keys, 5);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding returns the flipper to the intro page. Showing the fragment again repeats the
        // name lookup so customerName can be refreshed.
        if (hidden) {
            showFlipperPrevious();
        } else {
            //获取姓名
            List<String> keys = new ArrayList<>();
            keys.add("id_info_name");
            mKaihuApi.uploadFileListPaged(mBaseUrl, keys, 5);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoData != null) {
            videoData = null;
        }
        if (identificationData != null) {
            identificationData = null;
        }
    }

    @Override
    protected void complete(LivenessUploadTask task) {
        // For type 10025 the loading dialog is hidden first. Only a non-null result that is
        // Boolean true opens the result page; null or false shows the task message.
        if (task.type == 10025) {
            hideLoadingDialog();
            printEvent(task);
            if (task.result != null) {
                if ((Boolean) task.result) {
                    openResultPage();
                } else {
                    DialogUtils.showToast(mContext, "上传失败：" + task.message);
                }
            } else {
                DialogUtils.showToast(mContext, "上传失败：" + task.message);
            }
        } else if (task.type == 11004) {
            printEvent(task);
            if (task.result != null) {
                // The result is cast unchecked to a String map, and only the id_info_name entry is
                // read.
                Map<String, String> infos = (Map<String, String>) task.result;
                customerName = infos.get("id_info_name");
            }
        }
    }

    @Override
    protected void error(LivenessUploadTask task) {
        super.error(task);
        if (task.type == 10025) {
            hideLoadingDialog();
            printEvent(task);
            // Code -291 saves the account's dynamic code and goes home. Any other 10025 error
            // still opens the result page, along with a failure toast.
            if (task.code == -291) {
                DialogUtils.saveDynamicCode(mContext, KaihuManager.getInstance().getAccountInfo().getVaildAppDynamicCode());
                DialogUtils.showToast(mContext, "开户已完成，禁止修改资料");
                openFragment(HomeFragment.class);
            } else {
                openResultPage();
                DialogUtils.showToast(mContext, "上传资料失败：" + task.message);
            }
        }

    }

    private void openResultPage() {
        // Calendar.MONTH counts from zero, so one is added. January is read as 0 and written as 1,
        // which gives a year年month月day日 string passed to ResultFragment.
        Calendar cal = Calendar.getInstance();
        String endTime = cal.get(Calendar.YEAR) + "年"
                + (cal.get(Calendar.MONTH) + 1) + "月"
                + cal.get(Calendar.DAY_OF_MONTH) + "日";
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_commit_time", endTime);
        openFragment(ResultFragment.class, bundle);
    }


    @Override
    public boolean onBackPressed() {
        // On the recognition page, back slides to the intro page; on the intro page it leaves for
        // ThirdPartyDepositoryFragment.
        if (isFlipped) {
            showFlipperPrevious();
        } else {
            backToFragment(ThirdPartyDepositoryFragment.class);
        }
        // Returning true marks every back press as handled by this fragment.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mNextButton) {
            requestCameraAndStart();
        }
    }

    private void showFlipperNext() {
        // The new page enters from the right (x from screenWidth to 0) while the old one leaves to
        // the left. With a 1080-pixel width, each page moves 1080 pixels in 300 ms.
        if (!isFlipped) {
            TranslateAnimation rInAnim = new TranslateAnimation(screenWidth, 0, 0, 0);
            rInAnim.setDuration(ANIMATION_DURATION);
            TranslateAnimation rOutAnim = new TranslateAnimation(0, -screenWidth, 0, 0);
            rOutAnim.setDuration(ANIMATION_DURATION);
            viewFlipper.setInAnimation(rInAnim);
            viewFlipper.setOutAnimation(rOutAnim);
            viewFlipper.showNext();
        }
        // The flag is set even when no flip happened, so repeated calls leave it true without
        // flipping twice.
        isFlipped = true;
    }

    private void showFlipperPrevious() {
        if (isFlipped) {
            // This mirrors showFlipperNext: the incoming page comes from the left and the outgoing
            // one leaves to the right.
            TranslateAnimation rInAnim = new TranslateAnimation(-screenWidth, 0, 0, 0);
            rInAnim.setDuration(ANIMATION_DURATION);
            TranslateAnimation rOutAnim = new TranslateAnimation(0, screenWidth, 0, 0);
            rOutAnim.setDuration(ANIMATION_DURATION);
            viewFlipper.setInAnimation(rInAnim);
            viewFlipper.setOutAnimation(rOutAnim);
            viewFlipper.showNext();

        }
        isFlipped = false;
    }

    // 申请Camera权限, 6.0 以上适用
    private void requestCameraAndStart() {
        // Below API 23 the camera permission is granted at install, so the liveness activity
        // starts at once.
        if (needsRuntimePermission()) {

            // Context.checkSelfPermission exists only from API 23, which the guard above ensures.
            int cameraPermission = mContext.checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},   // new String[]{权限名}
                        REQUEST_CODE_CAMERA_PERMISSION                                 // 请求码, 在 onRequestPermissionsResult 中处理.
                );
            } else {
                startLivenessActivity();
            }
        } else {
            startLivenessActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful liveness run flips to the recognition page and starts the progress. It then
        // caches both byte arrays for retries and uploads the photo first under type 10043.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_LIVENESS) {
                showFlipperNext();
                faceRecogView.startProgress();
                videoData = LivenessDataCache.getInstance().getVideoData();//获取视频的二进制数据
                identificationData = LivenessDataCache.getInstance().getImageData();//获取照片的二进制数据
                uploadMedia(new NetRequest()
                        , identificationData
                        , mBaseUrl + "api/Regist/UploadIdentification?type=9"
                        , 10043);
            }

        } else if (resultCode == 2) {
            DialogUtils.showDialog(mContext, "提示", "相机权限被拒绝, 无法启动扫描"
                    , "确定", null, false, null);
        }
    }


    /**
     * 上传二进制数据
     *
     * @param request  请求
     * @param data     二进制数据
     * @param url      服务器URL
     * @param callback 返回结果的类型
     */
    private void uploadMedia(final NetRequest request, final byte[] data, final String url, final int callback) {
        // Null or empty data is not uploaded; the recognition is marked as failed right away on
        // the calling (UI) thread.
        if (data == null || data.length == 0) {
            DialogUtils.showToast(mContext, "上传失败：数据为空");
            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
            return;
        }
        // An empty header map is passed; the request parameters come from KaihuCommonParams.
        final HashMap header = new HashMap<>();

        // The network call runs off the calling thread, and its result goes back through the
        // handler, so the widget and toasts are updated on the handler's thread.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = VideoUploader.upload(url, header, data, KaihuCommonParams.getParams());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An IOException leaves response null. Swapping in an empty string means the
                // bundle always carries a string for the handler to parse.
                if (response == null)
                    response = "";
                Log.d(mLogTag, "上传视频的结果：" + response);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("content", response);
                bundle.putInt("id", request.requestId);
                bundle.putInt("type", callback);
                message.setData(bundle);
                message.what = MSG_RESULT;
                // The message carries only a Bundle, and the handler branches on its type key.
                handler.sendMessage(message);

            }
        });
    }


    private void startLivenessActivity() {
        /*
        初始化intent
         */
        Intent intent = null;

        JSONObject jsonObject = null;
        try {
            // jsonObject is assigned before any put, so even after a JSONException the builder
            // gets a non-null object with the keys added so far.
            jsonObject = new JSONObject();
            jsonObject.put("uuid", "LINKFACE_UUID_PLACEHOLDER");// appId
            jsonObject.put("userid", "LINKFACE_USER_ID_PLACEHOLDER");// userid
            jsonObject.put("plan", "liveface");// 计划
            jsonObject.put("outType", "video");// 输出类型
            jsonObject.put("num", "LINKFACE_NUM_PLACEHOLDER");
            jsonObject.put("action", "8");// 动作

            // Adds the fixed three-step action list from buildActionSequence.
            jsonObject.put("sequence", buildActionSequence()); // 动作序列

            jsonObject.put("outType", "video");// 输出类型
        } catch (JSONException e) {
            e.printStackTrace();
        }


        /*
        构建活体检测的intent
         */
        LivenessIntentBuilder builder = new LivenessIntentBuilder(mContext);
        try {
            // Any exception from the builder leaves intent null, and then no activity is started.
            intent = builder.buildIntent(jsonObject.toString(), 8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent != null) {
            // The customer name travels with the intent, and the result comes back to
            // onActivityResult under REQUEST_LIVENESS.
            intent.putExtra("bound_key_liveness_customer_name", customerName);
            startActivityForResult(intent, REQUEST_LIVENESS);
        }

    }

    /**
     * 生成动作序列, 顺序固定
     */
    private JSONArray buildActionSequence() {

        Random rand = new Random();
        int number = rand.nextInt(2);
        JSONArray sequence = null;
        try {
            sequence = new JSONArray();

            // Both strings hold four values, and entries 0 to 2 are read, one per action.
            float[] threshold = ImageFiles.parseFloatArray("0.5 0.5 0.5 0.5");

            boolean[] lost = ImageFiles.parseBooleanArray("true true true true");

            JSONObject sequenceData1 = new JSONObject();
            CharSequence cs1 = "BLINK";
            cs1.toString();
            sequenceData1.put("action", cs1.toString());
            sequenceData1.put("threshold", threshold[0]);
            sequenceData1.put("lost", lost[0]);

            JSONObject sequenceData = new JSONObject();
            CharSequence cs = "MOUTH";
            cs.toString();
            sequenceData.put("action", cs.toString());
            sequenceData.put("threshold", threshold[1]);
            sequenceData.put("lost", lost[1]);

            JSONObject sequenceData2 = new JSONObject();
            CharSequence cs2 = "NOD";
            cs2.toString();
            sequenceData2.put("action", cs2.toString());
            sequenceData2.put("threshold", threshold[2]);
            sequenceData2.put("lost", lost[2]);
            // The order is fixed: BLINK at index 0, MOUTH at 1 and NOD at 2, each with threshold
            // 0.5 and lost true. A JSONException returns null instead of a partial list.
            sequence.put(0, sequenceData1);
            sequence.put(1, sequenceData);
            sequence.put(2, sequenceData2);
        } catch (JSONException e) {
            e.printStackTrace();
            sequence = null;
        }
        return sequence;
    }

    private static boolean needsRuntimePermission() {
        // True on API 23 (M) and above, where runtime permission checks apply.
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // An empty grantResults array counts as a denial, the same as an explicit refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLivenessActivity();
            } else {
                DialogUtils.showToast(mContext, "Camera 权限被拒绝, 不能启动活体检测.");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
