// Stand-in for the OPPO push SDK's command message under its short name (not served by any registry).
package com.heytap.mcssdk.d;

public class b_2 {
    @Override
    public String toString() {
        return "CommandMessage{}";
    }
}
