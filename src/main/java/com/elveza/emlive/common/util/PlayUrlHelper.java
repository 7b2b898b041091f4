package com.elveza.emlive.common.util;

import android.util.Pair;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

public class PlayUrlHelper {

    public static Pair<String, Integer> getPlayUrl(RecordEntity arg0) {
        return null;
    }
}
