// Stand-in for the OPPO push SDK's SptDataMessage, its data message (not served by any registry).
package com.heytap.mcssdk.mode;

public class SptDataMessage {
    @Override
    public String toString() {
        return "SptDataMessage{}";
    }
}
