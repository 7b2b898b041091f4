// Small working replacement of a short-named device-compatibility helper (no registry serves this name): tells whether a WebView should draw in a software layer.
package device.compat;

import android.os.Build;

public final class DeviceCompat {
    private DeviceCompat() {
    }

    /** True before Android 4.4, whose pre-Chromium WebView draws wrongly in a hardware layer. */
    public static boolean needsSoftwareLayer() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
