package com.elveza.emlive.live;

import java.util.ArrayList;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import java.util.List;

public class RecordListHelper {

    public static ArrayList<RecordEntity> getEntityList(RecordEntity arg0, boolean arg1, int arg2, int arg3) {
        return null;
    }

    public static java.util.List getRoteEntities(RecordEntity arg0) {
        return null;
    }
}
