package com.elveza.haitunlive.push.sdk;

import com.elveza.haitunlive.push.sdk.model.LiveSettingData;
import java.util.List;

public class PushSettingManager {

    public static List<LiveSettingData> getLiveSettings() {
        return null;
    }

    public static void init() {
    }

    public static LiveSettingData getSetting(String arg0) {
        return null;
    }
}
