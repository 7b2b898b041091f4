package com.elveza.android.stocktable.bean;

import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;

/**
 * One option of a warrants filter tab (剩余期限 <3个月, 权证类型 认购 ...): the label shown and the
 * filter criterion it stands for (field, condition and its values; none for 全部).
 */
public class WarrantsFilterTabItemData {
    private final String label;
    private final FilterType filterType;
    private final FilterCondition filterCondition;
    private final String[] filterContents;

    public WarrantsFilterTabItemData(String label, FilterType filterType, FilterCondition filterCondition,
                                     String... filterContents) {
        this.label = label;
        this.filterType = filterType;
        this.filterCondition = filterCondition;
        this.filterContents = filterContents;
    }

    public String getLabel() {
        return label;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public String[] getFilterContents() {
        return filterContents;
    }
}
