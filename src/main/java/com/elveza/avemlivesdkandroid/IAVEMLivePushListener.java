package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface IAVEMLivePushListener {

    void onPushEvent(int arg0, Bundle arg1);

    void onNetStatus(Bundle arg0);

    void onPushStreamBitmap(Bitmap arg0, int arg1, int arg2);

    void onSignSaved(String path);
}
