package com.elveza.android.berlin.h5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 横屏展示的内嵌网页 (orientationType "landscape")，其余同 {@link WebH5Activity}
 */
public class WebH5LandscapeActivity extends WebH5Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    super.onCreate(savedInstanceState);
  }
}
