package com.elveza.emlive.common.screenshot;

import android.app.Fragment;
import android.graphics.Bitmap;

public interface ScreenshotShareHelper {

    public interface OnSaveListener {
    }

    void restore();

    void show(Bitmap arg0, Fragment arg1, boolean arg2, boolean arg3);

    void setImagePath(String imagePath);

    void showShareDialog();

    void dismiss();
}
