package project.android.avimageprocessing.input;

import android.content.Context;

public class Camera2Source {

    public Camera2Source(Context arg0, int arg1, int arg2, Object arg3) {
    }
}
