package com.elveza.linkface.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.linkface.R;
import com.elveza.linkface.util.LFConstants;
import com.elveza.recognize.views.LoadingDialog;

/**
 * The overlay of the ID-card scan screen (LFIDCardActivity), over the SDK's camera preview: the
 * scan frame with its moving line and the side tip, the result panel (card image, confirm, rescan
 * and retake buttons), the timeout error and a loading view while the next side is decided. It
 * uses the views of the recognize module's ID-card scan (recog_fragment_id_scan) and reports the
 * buttons to a ScanViewListener.
 */
public class LFIdScanView extends FrameLayout implements View.OnClickListener {

    public interface ScanViewListener {
        void onConfirmClick();

        void onTakePhotoClick();

        void onRescanClick();

        void onBackClick();
    }

    private ScanViewListener listener;

    private final View scanLayout;
    private final View resultLayout;
    private final TextView headTipTv;
    private final TextView middleTipTv;
    private final TextView successTipTv;
    private final ImageView frontIconIv;
    private final ImageView rearIconIv;
    private final ImageView animLineIv;
    private final View animAreaView;
    private final ImageView resultIv;
    private final TextView resultFailTv;
    private final TextView resultOkTips;
    private final Button resultOkBtn;
    private final Button resultRescanBtn;
    private final Button resultRetakeBtn;

    private ObjectAnimator lineAnim;
    private ObjectAnimator tipAnim;
    private ObjectAnimator successAnim;
    private LoadingDialog loadingDialog;

    public LFIdScanView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recog_fragment_id_scan, this, true);
        scanLayout = findViewById(R.id.scan_layout);
        resultLayout = findViewById(R.id.result_layout);
        headTipTv = (TextView) findViewById(R.id.scan_tip_head_tv);
        middleTipTv = (TextView) findViewById(R.id.scan_middle_tip_tv);
        successTipTv = (TextView) findViewById(R.id.scan_success_tip_tv);
        frontIconIv = (ImageView) findViewById(R.id.scan_front_icon_iv);
        rearIconIv = (ImageView) findViewById(R.id.scan_rear_icon_iv);
        animLineIv = (ImageView) findViewById(R.id.scan_anim_line_iv);
        animAreaView = findViewById(R.id.scan_ui_rl);
        resultIv = (ImageView) findViewById(R.id.result_ok_iv);
        resultFailTv = (TextView) findViewById(R.id.result_fail_tv);
        resultOkTips = (TextView) findViewById(R.id.result_ok_tips);
        resultOkBtn = (Button) findViewById(R.id.result_ok_btn);
        resultRescanBtn = (Button) findViewById(R.id.result_rescan_btn);
        resultRetakeBtn = (Button) findViewById(R.id.result_redo_takepic_btn);

        resultOkBtn.setOnClickListener(this);
        resultRescanBtn.setOnClickListener(this);
        resultRetakeBtn.setOnClickListener(this);
        findViewById(R.id.scan_scan_ll).setOnClickListener(this);
        findViewById(R.id.scan_switch_camera_ll).setOnClickListener(this);
        findViewById(R.id.operate_switch_camera_ib).setOnClickListener(this);
        findViewById(R.id.operate_exit_ib).setOnClickListener(this);
        // The screen starts scanning at once.
        showScanView();
    }

    public void setOnItemClickListener(ScanViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.result_ok_btn) {
            listener.onConfirmClick();
        } else if (id == R.id.operate_exit_ib) {
            listener.onBackClick();
        } else if (id == R.id.scan_switch_camera_ll || id == R.id.operate_switch_camera_ib
                || id == R.id.result_redo_takepic_btn) {
            listener.onTakePhotoClick();
        } else if (id == R.id.scan_scan_ll || id == R.id.result_rescan_btn) {
            listener.onRescanClick();
        }
    }

    /**
     * 正面或反面的图标与提示; REAR 以外(含 BOTH 与 null)都从正面开始
     */
    public void setScanMode(LFConstants.RECOG_MODE mode) {
        boolean rear = mode == LFConstants.RECOG_MODE.REAR;
        frontIconIv.setVisibility(rear ? View.GONE : View.VISIBLE);
        rearIconIv.setVisibility(rear ? View.VISIBLE : View.GONE);
        headTipTv.setText(Html.fromHtml(getContext().getString(
                rear ? R.string.recog_lib_scan_rear_tip : R.string.recog_lib_scan_front_tip)));
    }

    /** 识别结果的卡面图片; null 清空 */
    public void setPreViewBitmap(Bitmap bitmap) {
        resultIv.setImageBitmap(bitmap);
    }

    /** 扫描中: 扫描框与扫描线动画, 结果面板收起 */
    public void showScanView() {
        scanLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        startScanAnim();
    }

    /** 超时未识别: 失败提示与重新扫描/拍照两个按钮, 没有确认 */
    public void showScanErrorView() {
        stopScanAnim();
        setVisibility(View.GONE, scanLayout, resultOkBtn, successTipTv, resultOkTips);
        setVisibility(View.VISIBLE, resultLayout, resultIv, resultFailTv, resultRescanBtn, resultRetakeBtn);
        resultFailTv.setText(R.string.recog_lib_scan_timeout);
    }

    /**
     * 识别(或拍照、选图)得到卡面: 结果面板带确认与重新扫描; 扫描得到时成功提示淡出一次
     */
    public void showIdCardDataView(LFConstants.RECOG_CHANNEL channel) {
        stopScanAnim();
        resultOkTips.setText("");
        setVisibility(View.GONE, scanLayout, resultFailTv, resultRetakeBtn);
        setVisibility(View.VISIBLE, resultLayout, resultIv, resultRescanBtn, resultOkBtn, resultOkTips);
        if (channel == LFConstants.RECOG_CHANNEL.SCAN_CHANNEL) {
            startScanSuccessAnim();
        }
    }

    public void showLoadingView() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext()).setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The line runs from off the left edge to the right edge of the frame every 2 s, the side tip
     * fades in and out every 3.5 s; both repeat until stopScanAnim.
     */
    private void startScanAnim() {
        if (lineAnim == null) {
            animLineIv.post(new Runnable() {
                @Override
                public void run() {
                    lineAnim = ObjectAnimator.ofFloat(animLineIv, "translationX",
                            -animLineIv.getWidth(), animAreaView.getWidth());
                    lineAnim.setDuration(2000);
                    lineAnim.setRepeatCount(ObjectAnimator.INFINITE);
                    lineAnim.setRepeatMode(ObjectAnimator.RESTART);
                    lineAnim.setInterpolator(new LinearInterpolator());
                    lineAnim.start();
                }
            });
        } else if (!lineAnim.isRunning()) {
            lineAnim.start();
        }
        if (tipAnim == null) {
            tipAnim = ObjectAnimator.ofFloat(middleTipTv, "alpha", 0.0f, 1.0f, 0.0f);
            tipAnim.setDuration(1750 * 2);
            tipAnim.setRepeatCount(ObjectAnimator.INFINITE);
            tipAnim.setRepeatMode(ObjectAnimator.RESTART);
            tipAnim.setInterpolator(new LinearInterpolator());
        }
        if (!tipAnim.isRunning()) {
            tipAnim.start();
        }
    }

    public void stopScanAnim() {
        if (lineAnim != null && lineAnim.isRunning()) {
            lineAnim.cancel();
        }
        if (tipAnim != null && tipAnim.isRunning()) {
            tipAnim.cancel();
        }
    }

    /** 成功提示 2 s 内由不透明淡出, 只跑一次 */
    private void startScanSuccessAnim() {
        successTipTv.setVisibility(View.VISIBLE);
        if (successAnim == null) {
            successAnim = ObjectAnimator.ofFloat(successTipTv, "alpha", 1.0f, 0.0f);
            successAnim.setDuration(1000 * 2);
            successAnim.setInterpolator(new LinearInterpolator());
        }
        if (!successAnim.isRunning()) {
            successAnim.start();
        }
    }

    public void stopScanSuccessAnim() {
        if (successAnim != null && successAnim.isRunning()) {
            successAnim.cancel();
        }
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
