// Stand-in for the Mars network library's Mars (not served by any registry): there is no native long-link stack to shut down.
package com.tencent.mars;

public class Mars {
    public static void onDestroy() {
    }
}
