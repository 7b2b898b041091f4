package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;

public class IAVEMLiveTakePictureListener {

    public void onPictureTaked(Bitmap arg0, int arg1, int arg2) {
    }
}
