/*
 * Shows an image in a zoomable view under a crop border and saves the square the user frames. The
 * source path arrives in cropFilePathExtra. The Use button cuts a square as wide as the border's
 * crop width, writes it to PhotoPaths.tempPhotoPath, and returns the success flag and path as
 * extras with RESULT_OK. Cancel finishes with the default RESULT_CANCELED.
 */
package com.elveza.android.h5.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elveza.android.h5.R;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.h5.util.PhotoPaths;
import com.elveza.android.h5.view.ui.CropBorderView;
import com.elveza.android.h5.view.ui.CropZoomImageView;

import java.io.File;

/**
 * 图片 裁剪
 */
public class PhotoCropActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String cropFilePathExtra = "cropFilePath";
    public static final String cropResultFlagExtra = "CROP_RESULT_FLAG";
    public static final String savePathFlagExtra = "CROP_SAVE_PATH_FLAG";

    private CropZoomImageView zoomImageView;
    private CropBorderView borderView;

    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);

        initViews();
        initData();
    }

    public void initViews() {
        zoomImageView = (CropZoomImageView) findViewById(R.id.crop_iv);
        borderView = (CropBorderView) findViewById(R.id.crop_bv);

    }

    public void initData() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.use).setOnClickListener(this);

        // The same temp path that PhotoActivity hands to the camera and album helpers, so a
        // successful save replaces that file.
        savePath = new File(PhotoPaths.tempPhotoPath).getAbsolutePath();
        String cropFilePath = getIntent().getStringExtra(cropFilePathExtra);
        // A null or empty path closes the screen at once with no result set. A valid path only
        // records the file; the view loads it on its first draw.
        if (cropFilePath != null && !cropFilePath.equals("")) {
            zoomImageView.setPicFilePath(cropFilePath);
        } else {
            // 路径错误
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.use) {
            // RESULT_OK is returned even when saving fails. The boolean extra carries the real
            // outcome.
            boolean result = saveCroppedImage();
            Intent intent = new Intent();
            intent.putExtra(cropResultFlagExtra, result);
            intent.putExtra(savePathFlagExtra, savePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 保存裁剪后的图片
     */
    public boolean saveCroppedImage() {
        boolean isSuccess = true;
        try {
            int width = borderView.getCropWidth();
            // Returns null when the width is not positive or no picture has been loaded yet. Both
            // cases are reported as failure.
            Bitmap bitmap = zoomImageView.cropPic(width);
            if (bitmap == null) {
                isSuccess = false;
            } else {
                isSuccess = BitmapUtil.saveBitmap(bitmap, savePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

}
