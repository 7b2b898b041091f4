/*
 * Lets the user crop the image whose path comes in the "cropFilePath" extra and writes the result
 * to a fixed em_crop.jpg in the external cache directory. The image is loaded into
 * CropZoomImageView, and a privacy permission check must pass or the page closes. On "use", the
 * crop width comes from CropBorderView and the saved file is reported back.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.account.R;
import com.elveza.android.account.view.CropBorderView;
import com.elveza.android.account.view.CropZoomImageView;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.log.Logger3;

import java.io.File;

/**
 * 裁剪图片
 */
public class CropActivity extends Activity implements View.OnClickListener {

    private CropZoomImageView cropView;
    private CropBorderView    borderView;
    private String            cropFilePath;
    private String            savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_crop_pic);
        //获取图片的路径
        Intent intent = getIntent();
        cropFilePath = intent.getStringExtra("cropFilePath");
        // Without a source path there is nothing to crop, so the page closes before any view is
        // set up.
        if (StringUtil.isBlank(cropFilePath)) {
            finish();
            return;
        }
        cropView = ((CropZoomImageView) findViewById(R.id.crop_iv));
        borderView = ((CropBorderView) findViewById(R.id.crop_bv));

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.use).setOnClickListener(this);
        //设置裁剪后的保存路径
        File file = new File(getExternalCacheDir(), "em_crop.jpg");
        savePath = file.getAbsolutePath();

        cropView.setPicFilePath(cropFilePath);

        PrivacyChecker.handlePrivacyPermissionCheck(this, new PrivacyChecker.PrivacyResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    EMToast.show("此功能需要访问您设备上的照片权限");
                    finish();
                } else {
                    // The view is redrawn only once the permission check succeeds.
                    cropView.invalidate();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            // Cancel sets no result, so the caller gets Android's default RESULT_CANCELED.
            finish();
        } else if (id == R.id.use) {
            boolean success = saveCroppedPic();
            Intent intent = new Intent();
            // RESULT_OK is sent even when saving failed; callers must check CROP_RESULT_FLAG
            // before reading the path.
            intent.putExtra("CROP_RESULT_FLAG", success);
            intent.putExtra("CROP_SAVE_PATH_FLAG", savePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public boolean saveCroppedPic() {
        boolean success = false;
        try {
            //获取裁剪的宽度
            int width = borderView.getCropWidth();
            Bitmap bitmap = cropView.cropPic(width);
            // A null crop or any exception during saving yields false; exceptions are only logged.
            if (bitmap == null) {
                return false;
            }
            BitmapUtil.saveToFile(bitmap, savePath);
            success = true;
        } catch (Exception e) {
            Logger3.d("", "gengerPic e:" + e);
        }
        return success;
    }
}
