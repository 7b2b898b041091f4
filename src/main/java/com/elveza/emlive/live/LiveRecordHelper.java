package com.elveza.emlive.live;

import java.util.List;
import java.util.ArrayList;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

public class LiveRecordHelper {

    public static ArrayList<RecordEntity> buildRecordList(RecordEntity arg0, boolean arg1, int arg2, int arg3) {
        return null;
    }
}
