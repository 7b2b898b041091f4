package com.elveza.emlive.svod;

import android.os.Bundle;

public interface OnPlayProgressUpdateListener {

    void onPlayProgressUpdate(Bundle param);
}
