/*
 * Captures a single photo with a camera surface inside the layout and returns its file path to the
 * caller. The screen switches between a capture state, which shows only the shutter button, and a
 * preview state, which shows the decoded photo with retake and next buttons. When the camera view
 * reports a photo, it is decoded at the preview's size and shown. Next puts the camera view's
 * imagePath into the result under EXTRA_FILEPATH and finishes, and leaving any other way returns
 * RESULT_CANCELED.
 */
package com.elveza.android.kaihu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.ui.CameraSurfaceView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;

public class KaihuTakePhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the key under which the result intent carries the saved photo path.
     */
    public static String EXTRA_FILEPATH = "filepath";
    private EMTitleBar titleBar;
    private FrameLayout cameraGroup;
    private CameraSurfaceView cameraView;
    private ImageView previewImage;
    private TextView takePicButton;
    private TextView retakeButton;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_takephoto);
        initViews();
        // The default result is cancel, so backing out before Next reports RESULT_CANCELED; only
        // submitResult replaces it.
        setResult(RESULT_CANCELED);
    }

    private void initViews() {
        titleBar = (EMTitleBar) findViewById(R.id.view_title_bar_layout);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        takePicButton = (TextView) findViewById(R.id.btn_takepic);
        takePicButton.setOnClickListener(this);
        retakeButton = (TextView) findViewById(R.id.btn_retakepic);
        retakeButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.btn_nextstep);
        nextButton.setOnClickListener(this);
        cameraGroup = (FrameLayout) findViewById(R.id.camera_group);
        cameraView = (CameraSurfaceView) findViewById(R.id.sf_camera);
        cameraView.setOnTakePhotoListener(new CameraSurfaceView.OnTakePhotoListener() {
            @Override
            public void onPhotoTaken(boolean success, String imgPath) {
                // A failed capture, an empty path or a file that decodes to null leaves the screen
                // in capture state.
                if (success && !TextUtils.isEmpty(imgPath)) {
                    // The photo is decoded for the preview's measured width and height, which are
                    // only valid once the preview has been laid out.
                    Bitmap bitmap = ImageUtil.decodeFileSampled(AppContextHolder.getContext(), imgPath, previewImage.getMeasuredWidth(), previewImage.getMeasuredHeight());
                    if (bitmap != null) {
                        previewImage.setImageBitmap(bitmap);
                        showPreview();
                    }
                }
            }
        });

        // The activity starts in capture state.
        resetCamera();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_takepic) {
            cameraView.takePicture();
        } else if (id == R.id.btn_retakepic) {
            // Retake only switches the buttons back; the earlier bitmap stays in the hidden
            // preview until a new photo replaces it.
            resetCamera();
        } else if (id == R.id.btn_nextstep) {
            submitResult();
        }
    }

    private void showPreview() {
        previewImage.setVisibility(View.VISIBLE);
        takePicButton.setVisibility(View.GONE);
        retakeButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    private void resetCamera() {
        // INVISIBLE, unlike GONE, keeps the preview in the layout, so its measured size stays
        // available for decoding the next photo.
        previewImage.setVisibility(View.INVISIBLE);
        takePicButton.setVisibility(View.VISIBLE);
        retakeButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    private void submitResult() {
        Intent intent = new Intent();
        // The path is read straight from the camera view's imagePath field at the moment Next is
        // pressed.
        intent.putExtra(EXTRA_FILEPATH, cameraView.imagePath);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }
}
