package com.elveza.android.minute;

import java.io.Serializable;

/**
 * One option of the minute chart's sub-chart quotas. isOn tells whether the option may be picked
 * for a sub-chart slot (the settings screen switches it).
 */
public class QuotaItemData implements Serializable {
    public String name;
    public boolean isOn = true;

    public QuotaItemData(String name) {
        this.name = name;
    }
}
