/*
 * Lets the user crop a picture, given as a file path in the "cropFilePath" extra, and saves the
 * crop to the path from UserManager.getCropSavePath. If the path is missing or empty, the screen
 * finishes at once without a result. Pressing use always returns RESULT_OK with a success flag and
 * the save path. Pressing cancel finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.crop.CropBorderView;
import com.elveza.android.account.view.CropZoomImageView;

import java.io.File;

public class AvatarCropActivity extends BaseActivity implements View.OnClickListener {

    private CropZoomImageView zoomImageView;

    private CropBorderView borderView;

    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pic);
    }

    @Override
    public void initTitle() {
        showTitleBar(false);
    }

    @Override
    protected void initStatusBar() {
        setTitleBarBackgroundColorRes(R.color.black);
    }

    @Override
    public void initViews() {
        zoomImageView = (CropZoomImageView) findViewById(R.id.crop_iv);
        borderView = (CropBorderView) findViewById(R.id.crop_bv);
    }

    @Override
    public void initData() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.use).setOnClickListener(this);
        // The path is resolved once here and reused both for writing the bitmap and for the path
        // returned to the caller.
        savePath = new File(UserManager.getCropSavePath()).getAbsolutePath();
        Intent intent = getIntent();
        String cropFilePath = intent.getStringExtra("cropFilePath");
        if (cropFilePath == null || cropFilePath.equals("") ) {
            finish();
        }
        else {
            zoomImageView.setPicFilePath(cropFilePath);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.use:
                boolean result = cropAndSave();
                Intent intent = new Intent();
                intent.putExtra("CROP_RESULT_FLAG", result);
                intent.putExtra("CROP_SAVE_PATH_FLAG", savePath);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Crops at the width the border view reports and writes the bitmap to savePath. Returns false
     * when no bitmap is produced or any exception is thrown, and true only after the save call
     * returns.
     */
    public boolean cropAndSave() {
        boolean result = false;
        try {
            int cropWidth = borderView.getCropWidth();
            Bitmap bitmap = zoomImageView.cropPic(cropWidth);
            if (bitmap == null) {
                return false;
            }
            BitmapUtil.saveBitmap(bitmap, savePath);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
