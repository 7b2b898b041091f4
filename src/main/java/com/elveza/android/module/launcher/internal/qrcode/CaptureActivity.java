package com.elveza.android.module.launcher.internal.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫一扫: reads a QR code from a picture the user picks (the camera preview is the device's and is
 * not part of this build). Started for a result, it hands the text back under "result"; started
 * from a route, it opens the code's link.
 */
public class CaptureActivity extends BaseActivity {

    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            try {
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            } catch (Exception e) {
                finishWith(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        String text = resultCode == RESULT_OK && data != null ? decode(data.getData()) : null;
        finishWith(text);
    }

    private void finishWith(String text) {
        if (TextUtils.isEmpty(text)) {
            setResult(RESULT_CANCELED);
        } else if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } else if (CustomURL.canHandle(text)) {
            CustomURL.handle(text);
        } else {
            EMToast.show(text);
        }
        finish();
    }

    private String decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
