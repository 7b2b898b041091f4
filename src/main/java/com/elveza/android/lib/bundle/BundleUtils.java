/*
 * Static helpers for the bundle package: a Wi-Fi check, lookup of the process-name suffix, quiet
 * closing, directory creation and recursive deletion, relative paths, UTF-8 text I/O through Okio,
 * null-tolerant equality, lenient long parsing and MD5 file hashing. The system-service and
 * file-system helpers swallow failures and report them as false or null. readText, writeText and
 * md5 throw IOException instead.
 */
package com.elveza.android.lib.bundle;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import okhttp3.CacheControl;

class BundleUtils {

    /**
     * OkHttp Cache-Control value carrying the no-store directive; it is immutable, so one instance
     * is shared.
     */
    static final CacheControl NO_STORE_CACHE_CONTROL = new CacheControl.Builder().noStore().build();

    /**
     * Checks whether the active network is a Wi-Fi connection.
     */
    static boolean isNetworkAvailable(final Context context) {

        ConnectivityManager connectivity = null;

        // Any failure to obtain the service is treated as not being on Wi-Fi.
        try {
            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (final Throwable ignored) {
        }

        if (connectivity == null)
            return false;

        // From API 23 the check uses the active Network's capabilities, and before that the
        // deprecated NetworkInfo. Both paths return false when there is no active network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            final Network activeNetwork = connectivity.getActiveNetwork();

            if (activeNetwork == null) {
                return false;
            }

            final NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(activeNetwork);

            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);

        } else {

            @SuppressWarnings("deprecation")
            final NetworkInfo aNet = connectivity.getActiveNetworkInfo();

            return aNet != null && aNet.isConnected() && aNet.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }

    /**
     * Returns the part of the current process name after ':', or null if there is none.
     */
    static String getCurrentProcessName(final Context context) {

        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final String packageName;

            if (activityManager != null) {

                final int pid = android.os.Process.myPid();
                final List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();

                String processName = null;

                if (processList != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                        // The current process is found by matching its pid in the running-process
                        // list.
                        if (processInfo.pid == pid) {
                            processName = processInfo.processName;
                            break;
                        }
                    }
                }

                packageName = processName;

            } else {
                packageName = null;
            }

            if (packageName != null) {
                // For "pkg:worker" it returns "worker"; "pkg" and "pkg: " both give null.
                final int index = packageName.lastIndexOf(':');
                if (index != -1) {
                    return packageName.substring(index + 1).trim().length() == 0 ? null : packageName.substring(index + 1).trim();
                } else {
                    return null;
                }
            }
        } catch (final Throwable ignored) {
        }

        return null;
    }

    static void closeQuietly(final Closeable closeable) {

        if (closeable != null) {
            try {
                closeable.close();
            } catch (final Throwable ignored) {
            }
        }
    }

    static boolean ensureDirectory(final File directory) {

        // A null directory counts as success and nothing is done.
        if (directory == null)
            return true;

        boolean ok = true;
        boolean exists = directory.exists();

        // A regular file in the way is deleted so the directory can be created; if the delete
        // fails, the result is false.
        if (exists && directory.isFile()) {
            boolean removed = false;
            try {
                removed = directory.delete();
            } catch (final Throwable ignored) {
            }
            if (removed) {
                exists = false;
            } else {
                ok = false;
            }
        }

        // An existing directory returns true without calling mkdirs.
        if (!exists) {
            boolean success = false;
            try {
                success = directory.mkdirs();
            } catch (final Throwable ignored) {
            }
            ok = success;
        }

        return ok;
    }

    static boolean deleteRecursively(final File item) {

        if (item == null || !item.exists())
            return true;

        boolean ok = true;

        // Deletes depth-first. A failed child does not stop its siblings from being deleted, but
        // it keeps the parent from being deleted.
        if (item.isDirectory()) {
            final File[] children = item.listFiles();
            // listFiles returns null on an I/O error; the directory delete is still attempted and
            // fails if the directory is not empty.
            if (children != null) {
                for (final File child : children)
                    if (!deleteRecursively(child))
                        ok = false;
            }
        }

        if (ok)
            ok = item.delete();

        return ok;
    }

    /**
     * Returns null when dir is not an ancestor of item, and just the name when item sits directly
     * in dir.
     */
    static String relativePath(final File dir, final File item) {

        final StringBuilder builder = new StringBuilder(item.getName());
        File parent = item;

        while ((parent = parent.getParentFile()) != null) {
            // File.compareTo compares path strings, so dir and item must be written in the same
            // form. For example, dir /a and item /a/b/c.txt give "b" + separator + "c.txt".
            if (0 != parent.compareTo(dir)) {
                builder.insert(0, parent.getName() + File.separator);
            } else {
                return builder.toString();
            }
        }

        return null;
    }

    static String readText(final File file) throws IOException {
        okio.BufferedSource source = null;
        try {
            source = okio.Okio.buffer(okio.Okio.source(file));
            return source.readUtf8();
        } finally {
            closeQuietly(source);
        }
    }

    static void writeText(final File file, final String text) throws IOException {
        okio.BufferedSink sink = null;
        try {
            sink = okio.Okio.buffer(okio.Okio.sink(file));
            // A null text writes an empty file. Okio.sink on a File truncates existing content,
            // and closing the buffered sink writes out buffered bytes.
            sink.writeUtf8(text == null ? "" : text);
        } finally {
            closeQuietly(sink);
        }
    }

    static boolean objectsEqual(final Object left, final Object right) {
        return left != null ? left.equals(right) : right == null;
    }

    /**
     * Two null arrays are equal; otherwise elements are compared one by one with equals.
     */
    static boolean arraysEqual(final Object[] left, final Object[] right) {
        return Arrays.equals(left, right);
    }

    static boolean stringsEqualIgnoreCase(final String left, final String right) {
        return left != null ? left.equalsIgnoreCase(right) : right == null;
    }

    static boolean longsEqual(final long left, final long right) {
        return left == right;
    }

    /**
     * "42" gives 42, while null, "", " 42" and "4x" all give defaultValue, because parseLong does
     * not trim.
     */
    static long parseLongOr(final String value, final long defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }

        try {
            return Long.parseLong(value);
        } catch (final NumberFormatException ignored) {
            return defaultValue;
        }
    }

    static String md5(final File file) throws IOException {
        final MessageDigest md5;
        try {
            // A missing algorithm is reported as IOException, so callers handle a single exception
            // type.
            md5 = MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e) {
            throw new IOException(e);
        }

        okio.BufferedSource source = null;
        try {
            source = okio.Okio.buffer(okio.Okio.source(file));
            final byte[] buffer = new byte[1024];
            int read;
            // Reads 1 KB at a time, so memory use stays constant whatever the file size.
            while ((read = source.read(buffer)) != -1) {
                if (read > 0) {
                    md5.update(buffer, 0, read);
                }
            }
        } finally {
            closeQuietly(source);
        }

        return toHex(md5.digest());
    }

    private static String toHex(final byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length);
        for (byte value : bytes) {
            // Masking gives 0 to 255, and single digits are padded, so 0x0A becomes "0A". An MD5
            // digest of 16 bytes yields 32 uppercase hex characters.
            final int integer = value & 0xFF;
            final String hex = Integer.toHexString(integer);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString().toUpperCase();
    }

}
