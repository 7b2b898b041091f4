package com.elveza.emlive.live;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The records a small video screen moves through: up and down, the videos that came with the one
 * opened (its video infos, of one record type); sideways, the videos of the post itself.
 */
public final class RecordListHelper {

    private RecordListHelper() {
    }

    /**
     * The records to page up and down through: only the current one when scrolling is off or no
     * list is named (dataType -1), else the current one's video infos of recordType, the current
     * one among them.
     */
    public static ArrayList<RecordEntity> getEntityList(RecordEntity current, boolean notScroll, int recordType, int dataType) {
        ArrayList<RecordEntity> list = new ArrayList<>();
        List<RecordEntity> infos = current.getVideoInfos();
        if (!notScroll && dataType != -1 && infos != null) {
            boolean hasCurrent = false;
            for (RecordEntity record : infos) {
                if (record.getType() == recordType) {
                    list.add(record);
                    hasCurrent |= record.getId() == current.getId();
                }
            }
            if (!hasCurrent) {
                list.add(0, current);
            }
        } else {
            list.add(current);
        }
        return list;
    }

    /**
     * The faces to turn through sideways: the record first, then its video infos.
     */
    public static List<RecordEntity> getRoteEntities(RecordEntity entity) {
        List<RecordEntity> list = new ArrayList<>();
        list.add(entity);
        if (entity.getVideoInfos() != null) {
            for (RecordEntity record : entity.getVideoInfos()) {
                if (record.getId() != entity.getId()) {
                    list.add(record);
                }
            }
        }
        return list;
    }
}
