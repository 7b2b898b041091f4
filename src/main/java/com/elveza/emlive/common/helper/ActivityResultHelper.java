package com.elveza.emlive.common.helper;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

public class ActivityResultHelper {

    public static void animateFromRect(Rect arg0, View arg1) {
    }

    public static void showViewFromRect(Rect arg0, View arg1) {
    }

    public static void applyResult(Intent arg0, View arg1) {
    }

    public static void handleResult(Intent arg0, View arg1) {
    }
}
