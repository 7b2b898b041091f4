// Stand-in for the OPPO push SDK's app message under its short name (not served by any registry).
package com.heytap.mcssdk.d;

public class a_2 {
    @Override
    public String toString() {
        return "AppMessage{}";
    }
}
