package com.elveza.android.activity.configactivity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Lists the names of the classes packed in the app's own APK (its dex entries), so that the
 * config classes can be loaded and their static fields register.
 */
public class DexUtils {

    public static List<String> getClassNames(Context context) throws PackageManager.NameNotFoundException, IOException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        List<String> names = new ArrayList<>();
        DexFile dexFile = new DexFile(info.sourceDir);
        try {
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                names.add(entries.nextElement());
            }
        } finally {
            dexFile.close();
        }
        return names;
    }
}
