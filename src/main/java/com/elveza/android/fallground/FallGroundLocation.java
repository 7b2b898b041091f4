package com.elveza.android.fallground;

import java.io.File;

public enum FallGroundLocation {
    LOCATION_A("a"),
    LOCATION_B("b");

    private String zipDirPath, unzipDirPath;

    FallGroundLocation(String location) {
        if (location != null) {
            // Paths are built once, when the enum first loads, from FallGroundManager.rootDir.
            // For example, LOCATION_A gives root/zip/a and root/unzip/a.
            zipDirPath = FallGroundManager.rootDir + File.separator + "zip" + File.separator + location;
            unzipDirPath = FallGroundManager.rootDir + File.separator + "unzip" + File.separator + location;
        }
    }

    public String getUnzipDirPath() {
        return unzipDirPath;
    }

    public String getZipDirPath() {
        return zipDirPath;
    }
}
