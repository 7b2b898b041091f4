package com.elveza.emlive.common.statistics;

import com.elveza.emlive.sdk.statistics.model.SessionDataObject;

public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public Object recordSession(SessionDataObject arg0) {
        return null;
    }

    public Object recordClick(String arg0) {
        return null;
    }
}
