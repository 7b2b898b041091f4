package com.elveza.emlive.common.animation;

import android.app.Fragment;
import android.graphics.Bitmap;

public interface AnimationCallbacks {

    public interface AnimationListener {
    }

    void resume();

    void destroy();

    void show(Bitmap arg0, Fragment arg1, boolean arg2, boolean arg3);

    void setImagePath(String imagePath);

    void onSaveSucceed();

    void onSaveFailed();

    void reset();

    void release();

    void show(Bitmap arg0, Fragment arg1, boolean arg2, boolean arg3);

    void showSavedPath(String arg0);

    void dismiss();

    void showFailure();
}
