// Stand-in for the OPPO push SDK's AppMessage, its app message (not served by any registry).
package com.heytap.mcssdk.mode;

public class AppMessage {
    @Override
    public String toString() {
        return "AppMessage{}";
    }
}
