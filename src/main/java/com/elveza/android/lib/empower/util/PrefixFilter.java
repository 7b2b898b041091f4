/*
 * Builds a filename filter that accepts names starting with any given prefix, or every name when
 * no prefixes are given. For example, with "log" and "crash", "log_1.txt" passes and "app.txt"
 * does not.
 */
package com.elveza.android.lib.empower.util;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixFilter {
    public static FilenameFilter forPrefixes(final String... prefixes) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (prefixes == null || prefixes.length == 0) {
                    return true;
                }
                for (String prefix : prefixes) {
                    if (filename.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
