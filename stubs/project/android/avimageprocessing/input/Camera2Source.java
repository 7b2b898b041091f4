// Stand-in for the video SDK's camera2 source (a device, served by no registry): opens no camera, like FastCameraSource.
package project.android.avimageprocessing.input;

import android.content.Context;
import android.os.Handler;

public class Camera2Source extends FastCameraSource {

    /** handler: the thread for camera callbacks (null: the caller's). */
    public Camera2Source(Context context, int cameraPos, int oritation, Handler handler) {
        super(cameraPos, oritation);
    }
}
