// Stand-in for the OPPO push SDK's data message under its short name (not served by any registry).
package com.heytap.mcssdk.d;

public class e {
    @Override
    public String toString() {
        return "SptDataMessage{}";
    }
}
