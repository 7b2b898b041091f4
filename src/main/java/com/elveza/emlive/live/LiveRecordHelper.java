package com.elveza.emlive.live;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The lives a play screen can swipe through: the ones that came with the current one (its video
 * infos), the current one among them; only the current one when swiping is off.
 */
public final class LiveRecordHelper {

    private LiveRecordHelper() {
    }

    /**
     * @param from first place taken from the list
     * @param to   place after the last one taken, -1 for the end of the list
     */
    public static ArrayList<RecordEntity> buildRecordList(RecordEntity current, boolean canScroll, int from, int to) {
        ArrayList<RecordEntity> list = new ArrayList<>();
        List<RecordEntity> infos = current.getVideoInfos();
        if (canScroll && infos != null && !infos.isEmpty()) {
            int end = to < 0 || to > infos.size() ? infos.size() : to;
            int start = Math.max(0, Math.min(from, end));
            boolean hasCurrent = false;
            for (RecordEntity record : infos.subList(start, end)) {
                list.add(record);
                hasCurrent |= record.getId() == current.getId();
            }
            if (!hasCurrent) {
                list.add(0, current);
            }
        } else {
            list.add(current);
        }
        return list;
    }
}
