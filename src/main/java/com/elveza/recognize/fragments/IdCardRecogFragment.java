/*
 * Drives an ID card capture screen: it owns the camera lifecycle, hosts a live preview, and hands
 * each preview frame to IdScanPresenter, whose BcScanCallback calls switch the screen between the
 * scanning layout and the result layout. onCreateView reads the mode and key from the activity's
 * intent, inflates the views, starts SDK initialization on a background task and builds the
 * presenter. onResume then opens the camera and arms a one-shot frame callback, and onPause tears
 * both down. A Handler shared with the presenter and the preview carries integer codes for
 * refocusing, switching the front/rear tip, cancelling and relabeling the OK button, and a local
 * broadcast receiver relabels that button in two-sided mode.
 */
package com.elveza.recognize.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.recognize.R;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.callback.BcScanCallback;
import com.elveza.recognize.camera.IdScanPresenter;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.consts.RecogConsts.RECOG_CHANNEL;
import com.elveza.recognize.consts.RecogConsts.RECOG_MODE;
import com.elveza.recognize.consts.RecogConsts.RECOG_RESULTCODE;
import com.elveza.recognize.util.AlertHelper;
import com.elveza.recognize.util.BitmapUtil;
import com.elveza.recognize.views.Preview;
import com.pelrofen.idcardscan.sdk.IDCardScanSDK;
import com.pelrofen.idcardscan.sdk.ResultData;

public class IdCardRecogFragment extends BaseFragment
        implements Camera.PreviewCallback, View.OnClickListener, BcScanCallback {

    /**
     * Key read from the intent in readIntentExtras and passed to initIDCardScan on the background
     * task.
     */
    private String mAppKey = "";

    private TextView mSuccessTipText;

    private LinearLayout mCamSwitchLL;
    private LinearLayout mScanLL;

    private ImageView mCamSwitchIV;
    private ImageView mScanIV;
    private TextView mCamSwitchTV;
    private TextView mScanTV;

    private ImageView mResultIV;
    private TextView mResultTV;

    private Button mResultOkBtn;
    private Button mResultRescanBtn;
    private Button mResultRedoTakepicBtn;

    private ImageButton mExitBtn;
    private ImageButton mCamSwitchBtn;

    private Preview mPreview;

    private ImageView mAnimIV;
    private ImageView mFrontIconIv;
    private ImageView mBackIconIv;

    private TextView mResultOkTips;
    private TextView mCardHeadTipTV;
    private TextView mCardTipTV;

    private FrameLayout mScanRL;
    private FrameLayout mResultRL;
    private FrameLayout mOperateRl;
    private FrameLayout mTaskFl;
    private RelativeLayout mUiFl;
    private RelativeLayout mUiRl;

    private View mView;

    private Spanned mFrontTip;
    private Spanned mRearTip;

    /**
     * Count from Camera.getNumberOfCameras; it bounds the loop that picks the back camera.
     */
    private int mCamerasCount;
    /**
     * Index of the first back-facing camera found in initCameraAndSdk; it stays at the int default
     * of 0 when there is none or the lookup throws.
     */
    private int mCameraId;
    /**
     * Copied from mCameraId each time onResume opens the camera.
     */
    private int mCurrentCameraId;
    private int mTipTextSize;
    private int mCardTipColor;
    /**
     * Starts at 2.0 and is replaced by the display density in initPresenter.
     */
    private float mDensity = 2.0F;

    /**
     * Created in initCameraAndSdk and released in onDestroy; the presenter receives this instance
     * before its background initialization has finished.
     */
    private IDCardScanSDK mSDK = null;
    /**
     * Mode from the intent; REAR starts the head tip on the rear side, and BOTH is the only mode
     * in which the broadcast receiver acts.
     */
    private RECOG_MODE mMode;

    /**
     * Which of the two bottom tabs setTabState highlights.
     */
    private enum mViewState {SCAN, CAMERA}

    /**
     * Opened in onResume and released and nulled in onPause, so each resume opens it again; while
     * the fragment is paused it is null.
     */
    private Camera mCamera;

    /**
     * Scan-line sweep built lazily in startLineAnim; it is null until the posted runnable has run.
     */
    private ObjectAnimator mAnim;
    private ObjectAnimator mFrontTipAnim;
    private ObjectAnimator mBackTipAnim;

    /**
     * Property name given to both tip animators, which target this fragment; the visible fading is
     * done by their update listeners.
     */
    private String mPropertyName = "flag";

    private IdScanPresenter mPresenter;

    /**
     * Runs on the thread that created the fragment, which is the main thread, so every case may
     * touch views directly; the same instance is handed to the presenter and to each new Preview.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // periodic auto focus
                    triggerAutoFocus();
                    // Reschedules itself, so once one 100 message arrives focusing repeats every
                    // 2000 ms until onDestroy removes all pending messages.
                    mHandler.sendEmptyMessageDelayed(100, 2000L);
                    break;
                case 513:
                    // front side of the card
                    mFrontIconIv.setVisibility(View.VISIBLE);
                    mBackIconIv.setVisibility(View.GONE);
                    mCardHeadTipTV.setText(mFrontTip);
                    break;
                case 514:
                    // rear side of the card
                    mFrontIconIv.setVisibility(View.GONE);
                    mBackIconIv.setVisibility(View.VISIBLE);
                    mCardHeadTipTV.setText(mRearTip);
                    break;
                case 515:
                    // The presenter is told first, with code 3 and no data, and then the activity
                    // is finished.
                    mPresenter.broadcastResult(null, 3, null, null);
                    finishActivity(Activity.RESULT_CANCELED, null);
                    break;
                case 769:
                    // These relabels can arrive from the broadcast receiver after the fragment is
                    // detached, so the button is touched only while the fragment is still added.
                    if (isAdded()) {
                        mResultOkBtn.setText(R.string.recog_lib_scan_button_upload);
                    }
                    break;
                case 770:
                    if (isAdded()) {
                        mResultOkBtn.setText(R.string.recog_lib_scan_button_upload_and_next);
                    }
                    break;
                case 771:
                    if (isAdded()) {
                        mResultOkBtn.setText(R.string.recog_lib_scan_button_next);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Acts only on the callback action, compared without case, in BOTH mode while the presenter's
     * side equals 513, the code the handler uses to show the front tip. A failed result relabels
     * the OK button via 770; a successful one relabels it via 771 and then calls the presenter's
     * onTimeout.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CALLBACK_INPUT_MESSAGE_K".equalsIgnoreCase(intent.getAction())
                    && mMode == RECOG_MODE.BOTH && mPresenter.side == 513) {
                CallBackData data = (CallBackData) intent.getSerializableExtra("DATA_CALLBACK_K");
                if (data != null) {
                    if (data.result_code == RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL) {
                        mHandler.sendEmptyMessage(770);
                    } else if (data.result_code == RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK) {
                        mHandler.sendEmptyMessage(771);
                        mPresenter.onTimeout();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readIntentExtras();

        mView = inflateViews(inflater);
        initPresenter();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any failure here, such as Camera.open being refused for lack of permission, lands in the
        // catch and shows a dialog whose button finishes the activity.
        try {
            // Resets to the scanning layout and starts the animations before the camera opens.
            onTimeout();
            // A fresh Preview is created and added on every resume; onPause removes it again.
            startPreview();

            if (mCamera == null) {
                // Only opens when onPause has released the previous instance; a camera still held
                // is reused as is.
                mCamera = Camera.open(mCameraId);
            }
            mCurrentCameraId = mCameraId;
            mPreview.setCamera(mCamera);
            setCameraDisplayOrientation();

            // Arms the one-shot frame callback, so the first frame reaches onPreviewFrame.
            onNoCard();
            mPresenter.onCameraReady();
        } catch (Exception e) {
            showCameraPermissionDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The frame callback is cleared and the preview detached before release, so no frame
            // is delivered to a released camera; nulling the field makes onResume open it again.
            stopPreview();
            mPresenter.resumeScan();
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(null);
                mPreview.setCamera(null);
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: release the SDK, reset the presenter, drop pending handler messages
        // (which ends the 100 focus loop), unregister the receiver, then strip listeners before
        // cancelling each animator so no update callback runs after this point.
        super.onDestroy();
        if (mSDK != null) {
            mSDK.release();
        }
        if (mPresenter != null) {
            mPresenter.onReset();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        }

        if(mAnim != null) {
            mAnim.removeAllListeners();
            mAnim.cancel();
            mAnim = null;
        }

        if(mFrontTipAnim != null) {
            mFrontTipAnim.removeAllListeners();
            mFrontTipAnim.cancel();
            mFrontTipAnim = null;
        }

        if(mBackTipAnim != null) {
            mBackTipAnim.removeAllListeners();
            mBackTipAnim.cancel();
            mBackTipAnim = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The display rotation can change without a resume, so the preview orientation is
        // recomputed here.
        setCameraDisplayOrientation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.result_ok_btn) {
            mPresenter.finishScan();
        } else if (v.getId() == R.id.operate_exit_ib) {
            finishActivity(Activity.RESULT_CANCELED, null);
        } else if (v.getId() == R.id.operate_switch_camera_ib) {
            mPresenter.closeCapture(mActivity);
        } else if (v.getId() == R.id.scan_switch_camera_ll || v.getId() == R.id.result_redo_takepic_btn) {
            mPresenter.recycleImage();
            mPresenter.startCapture(mActivity);
            setTabState(mViewState.CAMERA, mActivity.getString(R.string.recog_lib_scan));
        } else if (v.getId() == R.id.scan_scan_ll || v.getId() == R.id.result_rescan_btn) {
            mPresenter.resetScan();
            setTabState(mViewState.SCAN, mActivity.getString(R.string.recog_lib_scan));
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            mPresenter.onPreviewFrame(data, camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoCard() {
        try {
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCardImage(Bitmap image) {
        // A null or recycled bitmap is ignored, leaving the previous result image on screen.
        if (image != null && !image.isRecycled()) {
            // The shown bitmap is a watermarked copy made by BitmapUtil, and that copy is what
            // goes into the result view.
            Bitmap newImg = BitmapUtil.addWatermark(image, mActivity.getString(R.string.recog_lib_pic_mask));
            mResultIV.setImageBitmap(newImg);
        }
    }

    @Override
    public void onBorder(int[] border, boolean isStable) {
        // mPreview is null until the first onResume, so border updates that come earlier are
        // dropped.
        if (mPreview != null) {
            mPreview.showBorder(border, isStable);
        }
    }

    @Override
    public void onTimeout() {
        // Brings back the scanning layout and restarts the sweep and tip animations.
        setViewsVisibility(View.VISIBLE, mScanRL);
        setViewsVisibility(View.GONE, mResultRL);
        setTabState(mViewState.SCAN, mActivity.getString(R.string.recog_lib_scan));
        startAnim();
    }

    @Override
    public void onResult(ResultData result, RECOG_CHANNEL channel) {
        stopAnim();
        mResultOkTips.setText("");
        setViewsVisibility(View.GONE, mScanRL, mResultTV, mResultRedoTakepicBtn);
        setViewsVisibility(View.VISIBLE, mResultRL, mResultIV, mResultRescanBtn, mResultOkBtn, mResultOkTips);

        if (channel == RECOG_CHANNEL.CAMERA_CHANNEL) {
            setTabState(mViewState.CAMERA, mActivity.getString(R.string.recog_lib_scan));
        } else if (channel == RECOG_CHANNEL.SCAN_CHANNEL) {
            setTabState(mViewState.SCAN, mActivity.getString(R.string.recog_lib_scan_button_retry));
            startBackTipAnim();
        }
    }

    @Override
    public void onReset() {
        setViewsVisibility(View.GONE, mScanRL, mResultOkBtn, mSuccessTipText, mResultOkTips);
        setViewsVisibility(View.VISIBLE, mResultRL, mResultIV, mResultTV, mResultRescanBtn, mResultRedoTakepicBtn);
        mResultTV.setText(R.string.recog_lib_scan_timeout);
        stopAnim();
    }

    @Override
    public void onCameraReady() {
        setViewsVisibility(View.GONE, mScanRL, mResultOkBtn, mResultOkTips);
        setViewsVisibility(View.VISIBLE, mResultRL, mResultIV, mResultTV, mResultRescanBtn, mResultRedoTakepicBtn);
        mResultTV.setText(mPresenter.onNoCard());
        stopAnim();
    }

    /**
     * Finishes the host activity unless it is already finishing; resultCode and result are not
     * used in this body.
     */
    public void finishActivity(int resultCode, Intent result) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /**
     * A cancelled sub-activity puts the presenter back into scanning; any other result is passed
     * on together with the activity.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_CANCELED) {
            mPresenter.resetScan();
        } else {
            mPresenter.handleActivityResult(requestCode, resultCode, result, mActivity);
        }
    }

    /**
     * Highlights one tab and greys the other using drawable and color resources; a non-empty
     * okBtnText replaces the scan tab's label, while null or empty leaves it unchanged.
     */
    private void setTabState(mViewState state, String okBtnText) {
        if (state == mViewState.SCAN) {
            mScanIV.setImageResource(R.drawable.recog_scan_selected);
            mScanTV.setTextColor(mActivity.getResources().getColor(R.color.recog_select_text_color));

            mCamSwitchIV.setImageResource(R.drawable.recog_camera_unselected);
            mCamSwitchTV.setTextColor(mActivity.getResources().getColor(R.color.recog_unselect_text_color));
        } else if (state == mViewState.CAMERA) {

            mScanIV.setImageResource(R.drawable.recog_scan_unselected);
            mScanTV.setTextColor(mActivity.getResources().getColor(R.color.recog_unselect_text_color));

            mCamSwitchIV.setImageResource(R.drawable.recog_camera_selected);
            mCamSwitchTV.setTextColor(mActivity.getResources().getColor(R.color.recog_select_text_color));
        }

        if (!TextUtils.isEmpty(okBtnText) && mScanTV != null) {
            mScanTV.setText(okBtnText);
        }
    }

    private void readIntentExtras() {
        // Relies on mActivity, set by BaseFragment, being non-null by the time onCreateView runs.
        Intent intent = mActivity.getIntent();
        RECOG_MODE mode = (RECOG_MODE) intent.getSerializableExtra(RecogConsts.scanModeExtra);
        mAppKey = intent.getStringExtra(RecogConsts.appKeyExtra);
        mMode = mode;
    }

    private View inflateViews(LayoutInflater inflater) {
        // Color and text size are read but not applied anywhere in this method.
        mCardTipColor = mActivity.getResources().getColor(R.color.recog_recognise_id_card_tip);
        mTipTextSize = mActivity.getResources().getDimensionPixelSize(R.dimen.recog_scan_result_text_size);
        // Inflated with a null parent, so layout parameters on the root element are not applied
        // from any container.
        View view = inflater.inflate(R.layout.recog_fragment_id_scan, null);
        mScanRL = (FrameLayout) view.findViewById(R.id.scan_layout);
        mTaskFl = (FrameLayout) view.findViewById(R.id.scan_task_fl);
        mUiFl = (RelativeLayout) view.findViewById(R.id.scan_ui_fl);
        mUiRl = (RelativeLayout) view.findViewById(R.id.scan_ui_rl);
        mCardHeadTipTV = (TextView) view.findViewById(R.id.scan_tip_head_tv);
        mCardTipTV = (TextView) view.findViewById(R.id.scan_middle_tip_tv);
        mFrontIconIv = (ImageView) view.findViewById(R.id.scan_front_icon_iv);
        mBackIconIv = (ImageView) view.findViewById(R.id.scan_rear_icon_iv);

        mAnimIV = (ImageView) view.findViewById(R.id.scan_anim_line_iv);
        mCamSwitchLL = (LinearLayout) view.findViewById(R.id.scan_switch_camera_ll);
        mCamSwitchIV = (ImageView) view.findViewById(R.id.scan_switch_camera_iv);
        mCamSwitchTV = (TextView) view.findViewById(R.id.scan_switch_camera_tv);
        mScanLL = (LinearLayout) view.findViewById(R.id.scan_scan_ll);
        mScanIV = (ImageView) view.findViewById(R.id.scan_scan_iv);
        mScanTV = (TextView) view.findViewById(R.id.scan_scan_tv);
        mResultRL = (FrameLayout) view.findViewById(R.id.result_layout);
        mResultIV = (ImageView) view.findViewById(R.id.result_ok_iv);
        mResultTV = (TextView) view.findViewById(R.id.result_fail_tv);
        mResultRescanBtn = (Button) view.findViewById(R.id.result_rescan_btn);
        mResultRedoTakepicBtn = (Button) view.findViewById(R.id.result_redo_takepic_btn);
        mResultOkBtn = (Button) view.findViewById(R.id.result_ok_btn);
        mSuccessTipText = (TextView) view.findViewById(R.id.scan_success_tip_tv);
        mResultOkTips = (TextView) view.findViewById(R.id.result_ok_tips);
        mOperateRl = (FrameLayout) view.findViewById(R.id.operate_layout);
        mExitBtn = (ImageButton) view.findViewById(R.id.operate_exit_ib);
        mCamSwitchBtn = (ImageButton) view.findViewById(R.id.operate_switch_camera_ib);

        mCamSwitchLL.setOnClickListener(this);
        mScanLL.setOnClickListener(this);
        mResultOkBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        mCamSwitchBtn.setOnClickListener(this);
        mResultRescanBtn.setOnClickListener(this);
        mResultRedoTakepicBtn.setOnClickListener(this);

        // The tips are resource strings parsed as HTML into Spanned text, so markup in them shows
        // as styling.
        mFrontTip = Html.fromHtml(mActivity.getString(R.string.recog_lib_scan_front_tip));
        mRearTip = Html.fromHtml(mActivity.getString(R.string.recog_lib_scan_rear_tip));

        // Only REAR starts on the rear tip; every other mode, including a missing extra, starts on
        // the front tip.
        if (mMode == RECOG_MODE.REAR) {
            mFrontIconIv.setVisibility(View.GONE);
            mBackIconIv.setVisibility(View.VISIBLE);
            mCardHeadTipTV.setText(mRearTip);
        } else {
            mFrontIconIv.setVisibility(View.VISIBLE);
            mBackIconIv.setVisibility(View.GONE);
            mCardHeadTipTV.setText(mFrontTip);
        }

        return view;
    }

    private void initPresenter() {
        // Density replaces the 2.0 default before the presenter is created.
        mDensity = mActivity.getResources().getDisplayMetrics().density;
        initCameraAndSdk();
        // Built after initCameraAndSdk so it receives the already constructed SDK and the shared
        // handler.
        mPresenter = new IdScanPresenter(this, mSDK, mMode, mHandler, mActivity);

        IntentFilter filter = new IntentFilter();
        filter.addAction("CALLBACK_INPUT_MESSAGE_K");
        // A local broadcast: only RecogPresenter.onCallback in this process delivers this action,
        // on every API level; other apps can't.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
    }

    private void initCameraAndSdk() {

        try {
            // Picks the first back-facing camera; if none is found or the camera service throws,
            // mCameraId keeps its earlier value and SDK setup still goes ahead.
            mCamerasCount = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            for (int camIdx = 0; camIdx < mCamerasCount; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCameraId = camIdx;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSDK = new IDCardScanSDK();
        // Initialization runs off the main thread; onPostExecute returns to it, so a failure can
        // show an alert and finish the activity.
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return mSDK.initIDCardScan(mActivity, mAppKey);
            }

            @Override
            protected void onPostExecute(Integer result) {
                onInitResult(result);
            }

            private void onInitResult(int result) {
                // Zero counts as success; any other code is shown to the user and the screen
                // closes.
                if (result != 0) {
                    AlertHelper.showInitError(result);
                    finishActivity(Activity.RESULT_CANCELED, null);
                }
            }
        }.execute();
    }

    private void startPreview() {
        // Every tap on the preview requests a focus pass; returning false lets the touch keep
        // propagating.
        mPreview = new Preview(mActivity, mHandler);
        mPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                triggerAutoFocus();
                return false;
            }
        });
        mTaskFl.addView(mPreview);
        mUiFl.setVisibility(View.VISIBLE);
    }

    private void stopPreview() {
        // Removes the preview added by startPreview and hides the overlay that sits above it.
        mTaskFl.removeView(mPreview);
        mUiFl.setVisibility(View.GONE);
    }

    private void setCameraDisplayOrientation() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, cameraInfo);

            WindowManager windowManager = mActivity.getWindowManager();

            int rotation = windowManager.getDefaultDisplay().getRotation();
            int degree = 0;

            switch (rotation) {
                case Surface.ROTATION_0:
                    degree = 0;
                    break;
                case Surface.ROTATION_90:
                    degree = 90;
                    break;
                case Surface.ROTATION_180:
                    degree = 180;
                    break;
                case Surface.ROTATION_270:
                    degree = 270;
                    break;
                default:
                    break;
            }

            // The display rotation is subtracted from the sensor orientation and wrapped into
            // 0..359. For example, a sensor at 90 with the display at ROTATION_270 gives (90 - 270
            // + 360) % 360 = 180; an unknown rotation counts as 0.
            int result = (cameraInfo.orientation - degree + 360) % 360;

            if (mCamera != null) {
                mCamera.setDisplayOrientation(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerAutoFocus() {
        if (mCamera != null) {
            // Focus is requested only once the preview surface exists.
            if (mPreview == null || !mPreview.isSurfaceCreated()) {
                return;
            }
            try {
                Log.d("IdCardScanFragment", "autoFocus");
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            try {
                                // After a successful focus the pending request is cancelled so the
                                // next touch or 100 message can start a new pass.
                                mCamera.cancelAutoFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("IdCardScanFragment", "autoFocus  Exception e:" + e.toString());
            }
        }
    }

    private void startAnim() {
        // The animations only start while the task frame is visible.
        if (mTaskFl != null && mTaskFl.getVisibility() == View.VISIBLE) {
            startLineAnim();
            startTipAnim();
        }
    }

    private void stopAnim() {
        // Only the sweep line and the front-tip pulse are cancelled here; the one-shot success
        // fade is left to run.
        if (mFrontTipAnim != null && mFrontTipAnim.isRunning()) {
            mFrontTipAnim.cancel();
        }
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.cancel();
        }
    }

    private void startLineAnim() {
        if (mAnim == null) {
            // Posted so the sizes are read after layout; before layout getWidth would return 0.
            mAnimIV.post(new Runnable() {
                @Override
                public void run() {
                    float lineW = mAnimIV.getWidth();
                    float contentW = mUiRl.getWidth();
                    // Sweeps from fully off the left edge to the content width. For a 40 px line
                    // in a 600 px box it moves from -40 to 600 every 2000 ms, restarting from the
                    // left each time.
                    mAnim = ObjectAnimator.ofFloat(
                            mAnimIV, "translationX", -lineW, contentW
                    );
                    mAnim.setDuration(2000);
                    mAnim.setRepeatCount(ObjectAnimator.INFINITE);
                    mAnim.setRepeatMode(ObjectAnimator.RESTART);
                    mAnim.setInterpolator(new LinearInterpolator());
                    mAnimIV.setDrawingCacheEnabled(true);
                    mAnimIV.setWillNotCacheDrawing(true);
                    mAnim.start();
                }
            });
        } else if (!mAnim.isRunning()) {
            mAnim.start();
        }
    }

    private void startTipAnim() {
        if (mFrontTipAnim == null) {
            // Pulses the middle tip's alpha 0 to 1 to 0 over 3500 ms and repeats until cancelled;
            // later calls restart the same animator instead of building a new one.
            mFrontTipAnim = ObjectAnimator.ofFloat(this, mPropertyName, 0.0f, 1.0f,
                    0.0f);
            mFrontTipAnim.setDuration(1750 * 2);
            mFrontTipAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mFrontTipAnim.setRepeatMode(ObjectAnimator.RESTART);
            mFrontTipAnim.setInterpolator(new LinearInterpolator());
            mFrontTipAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (Float) animation.getAnimatedValue();
                    mCardTipTV.setAlpha(ratio);
                }
            });
        }

        if (mFrontTipAnim != null && !mFrontTipAnim.isRunning()) {
            mFrontTipAnim.start();
        }
    }

    private void startBackTipAnim() {
        if (mBackTipAnim == null) {
            // Fades the success tip from fully visible to invisible once over 2000 ms; with a
            // repeat count of 0 it then stops until onResult starts it again.
            mBackTipAnim = ObjectAnimator.ofFloat(this, mPropertyName, 1.0f, 0.0f);
            mBackTipAnim.setDuration(1000 * 2);
            mBackTipAnim.setRepeatCount(0);
            mBackTipAnim.setRepeatMode(ObjectAnimator.RESTART);
            mBackTipAnim.setInterpolator(new LinearInterpolator());
            mBackTipAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (Float) animation.getAnimatedValue();
                    mSuccessTipText.setAlpha(ratio);
                }
            });
        }

        if (mBackTipAnim != null && !mBackTipAnim.isRunning()) {
            mBackTipAnim.start();
        }
    }

    private void setViewsVisibility(int visibility, View... views) {
        // Any value other than the three View visibility constants is treated as GONE; every view
        // passed must be non-null because each one is dereferenced.
        if (visibility != View.VISIBLE && visibility != View.INVISIBLE && visibility != View.GONE) {
            visibility = View.GONE;
        }

        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    private void showCameraPermissionDialog() {
        // No dialog is shown for a missing or finishing activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        AlertHelper.showAlert(mActivity,
                mActivity.getString(R.string.recog_lib_tips_title),
                mActivity.getString(R.string.recog_lib_camera_unauth),
                mActivity.getString(R.string.recog_lib_bc_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity(Activity.RESULT_CANCELED, null);
                    }
                });
    }

}
