// Stand-in for the Xiaomi push SDK's MiPushCommandMessage (not served by any registry).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


public class MiPushCommandMessage implements Serializable {
    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments = new ArrayList<>();

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
                + "}, commandArguments={" + commandArguments + "}";
    }
}
