package com.elveza.android.fallground.base;

import com.elveza.android.fallground.FallGroundLocation;

import java.io.File;

/**
 * 地面资源项: one module of the config ("fallgroundconfig" section, parsed from JSON), named by
 * its key, and the slot (A or B) its unzipped package sits in on this device, null when none.
 */
public abstract class AbsBaseFallGroundItem {

    private String name;

    /** Where the unzipped package is; null when the device holds none for this item. */
    protected FallGroundLocation location;

    /** Called once the item is parsed: its name is the key it was configured under. */
    public void init(String key) {
        this.name = key;
    }

    public String getName() {
        return name;
    }

    public FallGroundLocation getLocation() {
        return location;
    }

    public void setLocation(FallGroundLocation location) {
        this.location = location;
    }

    /** The folder of the unzipped package in the item's slot, null without a slot. */
    public String getUnzipDirectory() {
        if (location == null) {
            return null;
        }
        return location.getUnzipDirPath() + File.separator + name;
    }

    /** The folder under which the item type keeps its packages. */
    protected abstract String getRootDir();
}
