package com.elveza.android.minute;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sub-chart quotas of one instrument class of the minute chart: the options in the order the
 * slot fill walks them (indexList), one QuotaItemData per option (indexMap, keyed by the option
 * name) and the option shown in each sub-chart slot (quotaArray, slot -> option name).
 */
public class QuotaConfigData implements Serializable {
    public List<String> indexList = new ArrayList<>();
    public HashMap<String, QuotaItemData> indexMap = new HashMap<>();
    private SparseArray<String> quotaArray = new SparseArray<>();

    public List<String> getIndexList() {
        return indexList;
    }

    public HashMap<String, QuotaItemData> getIndexMap() {
        return indexMap;
    }

    public SparseArray<String> getQuotaArray() {
        if (quotaArray == null) {
            quotaArray = new SparseArray<>();
        }
        return quotaArray;
    }
}
