/*
 * Runs the bank-card scan screen. It opens the back camera, shows its preview in a BcScanView, and
 * passes preview frames one at a time to a BcScanPresenter, which shares the CCREngine, the
 * activity and this fragment's Handler. The presenter reports back through the ScanCallback
 * methods: onNoCard re-arms the one-shot preview callback for the next frame, and onResult and
 * onReset swap the scan and result layouts. The Handler runs the periodic autofocus (100), loading
 * (769), failure (770, 772) and success (771) steps, and a local broadcast carrying a CallBackData
 * is turned into 770 or 771. onCreateView sets up the engine, presenter and receiver; onResume and
 * onPause open and release the camera; onDestroy tears down the engine, presenter, messages and
 * receiver.
 */
package com.elveza.recognize.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.recognize.R;
import com.elveza.recognize.callback.ScanCallback;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.camera.BcScanPresenter;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.views.BcScanView;
import com.elveza.recognize.views.CommonDialog;
import com.elveza.recognize.views.LoadingDialog;
import com.pelrofen.ccrengine.CCREngine;
import com.pelrofen.idcardscan.sdk.ResultData;

import java.util.List;

public class BcRecogFragment extends BaseFragment implements         Camera.PreviewCallback, View.OnClickListener, ScanCallback{

    //扫描布局
    private BcScanView scanView = null;
    private Camera camera = null;
    private String scanMode = "";
    private CCREngine ccrEngine = null;
    private BcScanPresenter scanController = null;
    private ViewGroup rootView;
    private FrameLayout scanTaskLayout;
    private FrameLayout resultLayout;
    private FrameLayout scanLayout;
    private FrameLayout operateLayout;
    private ImageView resultOkIcon;
    private Button resultOkButton;
    private Button resultRescanButton;
    private TextView switchCameraText;
    private ImageView switchCameraIcon;
    private LinearLayout switchCameraLayout;
    private ImageView scanIcon;
    private TextView scanText;
    private LinearLayout scanScanLayout;
    private ImageButton exitButton;
    private int cameraCount;
    /**
     * Index passed to Camera.open. It stays 0 when initCamera finds no back-facing camera or
     * throws before the loop.
     */
    private int cameraId;

    //UI相关交互参数
    private CommonDialog messageDialog;
    private LoadingDialog loadingDialog;

    public BcRecogFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both calls read the activity field, so they rely on onAttach having run. initCamera also
        // builds the scanController that the click handlers wired up in initViews use.
        readScanMode();
        initCamera();

        // Inflated with no parent, so no container applies layout params from the layout's root
        // element.
        rootView = (ViewGroup) inflater.inflate(R.layout.recog_fragment_bc_scan, null);
        initViews();

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        try {
            // A fresh BcScanView is added on each resume and removed in onPause, so the preview
            // surface is rebuilt along with the camera.
            initScanView();
            camera = Camera.open(cameraId);
            scanView.setCamera(camera);
            configureCamera();
            // The preview callback is one-shot: a single frame reaches onPreviewFrame, and
            // scanning continues only when onNoCard re-arms it.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            showCameraError();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops the autofocus loop so that no focus request is queued for a camera that is
            // about to be released.
            handler.removeMessages(100);
            removeScanView();
            if (null != camera) {
                // The field is cleared before release. onNoCard and the touch listener both check
                // it for null, so they skip the camera being torn down.
                Camera cameraTmp = camera;
                camera = null;
                cameraTmp.setOneShotPreviewCallback(null);
                scanView.setCamera(null);
                cameraTmp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if(ccrEngine != null){
            ccrEngine.release();
            ccrEngine = null;
        }
        if (scanController != null) {
            scanController.onTimeout();
        }
        if(handler != null){
            // A null token drops every pending message, including the autofocus loop and any
            // queued result, so none of them run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (ccrEngine != null) {
            ccrEngine.release();
        }
        if(activity != null){
            // Pairs with the registration made in initCamera.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(resultReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.operate_exit_ib){

            exitPage();

        }else if(view.getId() == R.id.scan_switch_camera_ll){

            // Switching to the photo tab discards the previously captured image before the
            // presenter opens the camera for the activity. The tab highlight moves to the camera
            // side.
            scanController.recycleCapturedImage();
            if(activity != null){
                scanController.openCamera(activity);
            }
            updateTabState(mViewState.CAMERA, "");

        } else if(view.getId() == R.id.scan_scan_ll){

            // The scan tab and the rescan button do the same thing: reset the presenter and
            // highlight the scan tab.
            scanController.resetScan();
            updateTabState(mViewState.SCAN, "");

        }  else if(view.getId() == R.id.result_rescan_btn){

            scanController.resetScan();
            updateTabState(mViewState.SCAN, "");

        }else if(view.getId() == R.id.result_ok_btn){
            // OK only resets the presenter. The tab highlight is left as it was.
            scanController.onReset();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try{
            // Exceptions from recognition are swallowed here. Requesting the next frame is left to
            // the onNoCard path.
            scanController.onPreviewFrame(data, camera);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ScanCallback
    @Override
    public void onNoCard() {
        // camera is null after onPause, so a late callback cannot re-arm a released camera.
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    // ScanCallback
    @Override
    public void onResult(ResultData resultData, RecogConsts.RECOG_CHANNEL scanChannel) {

        setViewsVisibility(View.GONE, scanLayout);
        setViewsVisibility(View.VISIBLE, resultLayout);

        // A GALLERY_CHANNEL result switches layouts but leaves the tab highlight unchanged.
        if (scanChannel == RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL) {
            updateTabState(mViewState.CAMERA, "");
        } else if (scanChannel == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
            updateTabState(mViewState.SCAN, "");
        }
    }

    // ScanCallback
    @Override
    public void onReset() {
        setViewsVisibility(View.VISIBLE, scanLayout);
        setViewsVisibility(View.GONE, resultLayout);
    }

    // ScanCallback
    @Override
    public void onTimeout() {

        // Type 2 is the timeout dialog, which offers a retry or a switch to the photo tab.
        showResultDialog(2);
    }

    // ScanCallback
    @Override
    public void onCardImage(Bitmap image) {

        // Recycled bitmaps are skipped because an ImageView cannot draw them.
        if (image != null && !image.isRecycled()) {
            resultOkIcon.setImageBitmap(image);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        try {
            // Recomputes the display orientation after a rotation. With no open camera,
            // configureCamera returns at once.
            configureCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list counts as not containing the item.
     */
    public boolean containsItem(String item, List<String> items) {
        if (items != null) {
            int pos = items.indexOf(item);
            return (pos >= 0);
        }
        return false;
    }

    private void readScanMode() {
        scanMode = activity.getIntent().getStringExtra(RecogConsts.appKeyExtra);
    }

    private void initCamera() {
        try {
            cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Picks the first back-facing camera and stops at the first match.
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }

            // Also creates scanController, so it must run before any click or preview frame
            // reaches the presenter.
            initCCREngine();

            //region 注册回调广播，监听调起识别的回调.
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("CALLBACK_INPUT_MESSAGE_K");
            if (activity != null) {
                // A local broadcast: only RecogPresenter.onCallback in this process delivers this
                // action, on every API level; other apps can't.
                LocalBroadcastManager.getInstance(activity).registerReceiver(resultReceiver, myIntentFilter);
            }
            //endregion
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCCREngine() {
        ccrEngine = new CCREngine();
        // Engine init runs off the main thread, and onPostExecute turns a nonzero code into an
        // error dialog on the main thread. The presenter below is created immediately, without
        // waiting for init to finish.
        new AsyncTask<Void, Void, Integer>(){

            @Override
            protected Integer doInBackground(Void... voids) {
                return initEngine(voids);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                onInitResult(integer);
            }

            protected Integer initEngine(Void... voids) {
                // Returns 0 on success, which is the value onInitResult treats as no error.
                return ccrEngine.init(activity, scanMode);
            }

            protected void onInitResult(Integer result) {
                if (result != 0) {
                    showEngineError(result);
                }
            }
        }.execute(new Void[]{});
        // The presenter gets the same engine, handler and activity as this fragment, so both work
        // on shared state.
        scanController = new BcScanPresenter(this, ccrEngine, handler, activity);
    }

    private void initViews() {

        scanLayout = rootView.findViewById(R.id.scan_layout);
        resultLayout = rootView.findViewById(R.id.result_layout);
        operateLayout = rootView.findViewById(R.id.operate_layout);

        scanTaskLayout = rootView.findViewById(R.id.scan_task_fl);

        resultOkIcon = rootView.findViewById(R.id.result_ok_iv);
        resultRescanButton = rootView.findViewById(R.id.result_rescan_btn);
        resultOkButton = rootView.findViewById(R.id.result_ok_btn);

        switchCameraIcon = rootView.findViewById(R.id.scan_switch_camera_iv);
        switchCameraText = rootView.findViewById(R.id.scan_switch_camera_tv);

        scanIcon = rootView.findViewById(R.id.scan_scan_iv);
        scanText = rootView.findViewById(R.id.scan_scan_tv);

        scanScanLayout = rootView.findViewById(R.id.scan_scan_ll);
        switchCameraLayout = rootView.findViewById(R.id.scan_switch_camera_ll);
        exitButton = rootView.findViewById(R.id.operate_exit_ib);

        resultRescanButton.setOnClickListener(this);
        resultOkButton.setOnClickListener(this);
        scanScanLayout.setOnClickListener(this);
        switchCameraLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);

    }

    private void initScanView() {
        scanView = new BcScanView(activity);
        scanView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Tap-to-focus only once the surface exists. Returning false leaves the touch
                // unconsumed, so the view still receives it.
                if (camera != null && scanView != null && scanView.isSurfaceCreated()){
                    camera.autoFocus(null);
                }
                return false;
            }
        });
        if (scanTaskLayout != null) {
            scanTaskLayout.addView(scanView);
        }
    }

    private void removeScanView() {
        if (scanTaskLayout != null) {
            scanTaskLayout.removeAllViews();
        }
    }

    private void autoFocusOnce(){
        if (camera != null && scanView != null && scanView.isSurfaceCreated()) {
            try {
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
                // If autoFocus throws, any pending focus is cancelled so the next attempt on the 2
                // s loop starts from a clear state.
                camera.cancelAutoFocus();
            }
        }
    }

    private void configureCamera() {
        if(null == camera){
            return;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int displayOrientation;
        int screenOrientation;
        WindowManager windowManager =activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                screenOrientation = 90;
                break;
            case Surface.ROTATION_180:
                screenOrientation = 180;
                break;
            case Surface.ROTATION_270:
                screenOrientation = 270;
                break;
            default:
                screenOrientation = 0;
        }
        // Back-camera formula: sensor orientation 90 with the screen at 0 gives (90-0+360)%360 =
        // 90, and with the screen at 90 it gives 0. The added 360 keeps the result non-negative,
        // e.g. sensor 0 and screen 270 give 90.
        displayOrientation = (cameraInfo.orientation - screenOrientation + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = camera.getParameters();



        // One manufacturer is given plain auto focus and all others continuous-picture. If the
        // chosen mode is unsupported, it falls back to auto, and otherwise to whatever mode is
        // already current.
        String targetFocus = TextUtils.equals("samsung", Build.MANUFACTURER) ? Camera.Parameters.FOCUS_MODE_AUTO
                : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        if (!containsItem(targetFocus, parameters.getSupportedFocusModes())) {
            if (containsItem(Camera.Parameters.FOCUS_MODE_AUTO,
                    parameters.getSupportedFocusModes())) {
                targetFocus = Camera.Parameters.FOCUS_MODE_AUTO;
            } else {
                targetFocus = parameters.getFocusMode();
            }
        }
        parameters.setFocusMode(targetFocus);

        camera.setParameters(parameters);
        // Any running autofocus loop is stopped first. It is restarted with a 2 s delay only when
        // the mode is not continuous-picture, since that mode refocuses on its own.
        handler.removeMessages(100);
        if (!TextUtils.equals(targetFocus, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            handler.sendEmptyMessageDelayed(100, 2000);
        }
    }

    private void showCameraError() {

        // No dialog is shown once the activity is gone or already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.recog_lib_camera_unauth))
                .setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitPage();
            }
        }).create().show();
    }

    private void showEngineError(Integer result) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        new AlertDialog.Builder(activity).setMessage("Error " + result)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitPage();
                    }
                }).setCancelable(false).create().show();
    }

    private void exitPage() {

        if(activity != null && !activity.isFinishing()){

            activity.finish();

        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled return goes back to live scanning on the scan tab. Any other result code is
        // passed to the presenter with the original request code and data.
        if (resultCode == Activity.RESULT_CANCELED) {
            updateTabState(mViewState.SCAN, "");
            scanController.resetScan();
        } else {
            scanController.onCameraResult(requestCode, resultCode, data, activity);
        }
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            if ("CALLBACK_INPUT_MESSAGE_K".equalsIgnoreCase(intent.getAction())) {

                // The payload is a Serializable CallBackData under DATA_CALLBACK_K. A missing
                // extra yields null and is ignored.
                CallBackData mCallBackData = (CallBackData) intent.getSerializableExtra("DATA_CALLBACK_K");

                if (mCallBackData != null) {

                    // FAIL maps to message 770 and OK to 771, both handled by the handler. A null
                    // result_code posts nothing.
                    if (mCallBackData.result_code == RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL) {

                        // 扫描失败
                        handler.sendEmptyMessage(770);

                    } else if (mCallBackData.result_code == RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK) {

                        // 扫描成功
                        handler.sendEmptyMessage(771);

                    }
                }
            }
        }
    };

    private enum mViewState {
        SCAN, CAMERA
    }

    private void setViewsVisibility(int visibility, View... views) {
        // Any value other than the three View visibility constants is turned into GONE.
        if (visibility != View.VISIBLE && visibility != View.INVISIBLE && visibility != View.GONE) {
            visibility = View.GONE;
        }
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    private void updateTabState(mViewState viewState, String viewString) {

        // Assumes onCreateView has run, since the tab views are used without null checks. Every
        // call in this class passes "", so the scan label below is never replaced.
        if (viewState == mViewState.SCAN) {// 扫描
            scanIcon.setImageResource(R.drawable.recog_scan_selected);
            scanText.setTextColor(activity.getResources().getColor(R.color.recog_select_text_color));
            switchCameraIcon.setImageResource(R.drawable.recog_camera_unselected);
            switchCameraText.setTextColor(activity.getResources().getColor(R.color.recog_unselect_text_color));
        } else if (viewState == mViewState.CAMERA) {// 相机
            scanIcon.setImageResource(R.drawable.recog_scan_unselected);
            scanText.setTextColor(activity.getResources().getColor(R.color.recog_unselect_text_color));
            switchCameraIcon.setImageResource(R.drawable.recog_camera_selected);
            switchCameraText.setTextColor(activity.getResources().getColor(R.color.recog_select_text_color));
        }
        if (!TextUtils.isEmpty(viewString) && scanText != null) {
            scanText.setText(viewString);
        }
    }

    public void showLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is created once and reused. A call while it is already showing is ignored.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.setMessage(R.string.recog_lib_bc_recoging).setCancelable(false).show();
    }

    public void hideLoading() {
        Log.d("BcRecognitionActivity", "hideLoadingDialog " + loadingDialog);
        try {
            if (null != loadingDialog) {
                // Nulling the field makes the next showLoading build a new dialog.
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResultDialog(int type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (messageDialog == null) {
            messageDialog = new CommonDialog(activity);
        }
        // An open dialog is dismissed first, so the same instance is reconfigured and shown again
        // with the new type's content.
        if (messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        // Type 1 is a failure notice whose only button closes the page. Type 2 is the timeout
        // prompt: the left button restarts scanning and the right one simulates a tap on the photo
        // tab. Any other value shows the dialog as last configured.
        if (type == 1) {
            messageDialog.setTitle(activity.getString(R.string.recog_lib_bc_recog_fail)).setLeftButtonEnabled(false)
                    .setRightButton(activity.getString(R.string.recog_lib_bc_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPage();
                }
            }).setCancelable(false);
        } else if (type == 2) {
            messageDialog.setTitle(activity.getString(R.string.recog_lib_bc_timeout)).setLeftButtonEnabled(true)
                    .setLeftButton(activity.getString(R.string.recog_lib_bc_scan_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTabState(mViewState.SCAN, "");
                    scanController.resetScan();
                }
            }).setRightButton(activity.getString(R.string.recog_lib_bc_input_manual), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchCameraLayout.performClick();
                }
            }).setCancelable(false);
        }
        messageDialog.show();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It is shared with the
     * presenter, and each case returns true to mark the message handled.
     */
    private Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case 100:// 请求自动对焦
                    autoFocusOnce();
                    // This loop stops when removed in onPause, configureCamera, onDestroy or on 772.
                    handler.sendEmptyMessageDelayed(100, 2000);
                    break;
                case 769:// 显示loading
                    showLoading();
                    break;
                case 770:
                    // 扫描失败，提示后退出
                    hideLoading();
                    // If a dialog is already showing, the failure does not open a second one over
                    // it.
                    if (messageDialog != null && messageDialog.isShowing()) {
                        ;
                    } else
                        showResultDialog(1);
                    break;
                case 771:
                    // 扫描成功，退出页面
                    hideLoading();
                    // Success closes the page only when no dialog is showing. With one open, the
                    // user's choice in that dialog decides what happens next.
                    if (messageDialog != null && messageDialog.isShowing()) {
                        ;
                    } else {
                        exitPage();
                    }
                    break;
                case 772:
                    // Clears every queued message, including the autofocus loop, before showing
                    // the failure dialog. Unlike 770, it shows the dialog even when one is already
                    // open, because showResultDialog dismisses and reuses it.
                    handler.removeCallbacksAndMessages(null);
                    hideLoading();
                    showResultDialog(1);
                    break;
                default:
                    break;
            }
            return true;
        }
    });
}
