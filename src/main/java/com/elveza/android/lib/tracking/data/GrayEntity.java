/*
 * Response shape with a code, a message and a data block of filter lists. The data holds string
 * sets for manual, main-page and child-page black and white lists, plus black and white lists of
 * TrackDataEntity.ConfigData entries.
 */
package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.core.data.BaseEntity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

public class GrayEntity extends BaseEntity implements Serializable {

    public String code;
    public String msg;
    public Data data;

    public static class Data extends BaseEntity implements Serializable {
        public HashSet<String> manualBlackList;
        public HashSet<String> manualWhiteList;
        public List<TrackDataEntity.ConfigData> trackedBlackList;
        public List<TrackDataEntity.ConfigData> trackedWhiteList;
        public HashSet<String> mainPageWhite;
        public HashSet<String> mainPageBlack;
        public HashSet<String> childPageWhite;
        public HashSet<String> childPageBlack;
    }
}
