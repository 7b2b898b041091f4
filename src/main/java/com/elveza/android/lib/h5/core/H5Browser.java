package com.elveza.android.lib.h5.core;

import android.content.Intent;

/**
 * H5容器的生命周期: 页面(Activity或Fragment)把自己的生命周期和activity结果转给它
 */
public interface H5Browser {

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
