// Stand-in for the OPPO push SDK's CommandMessage, its command message (not served by any registry).
package com.heytap.mcssdk.mode;

public class CommandMessage {
    @Override
    public String toString() {
        return "CommandMessage{}";
    }
}
