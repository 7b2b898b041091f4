/*
 * Builds the registry request URL used for bundle lookup. The constructor records app and device
 * details from the Context, the fluent setters add values supplied by the caller, and buildUrl
 * appends every non-empty pair as a query parameter to the registry base. A setter overwrites any
 * earlier value stored under the same key. buildUrl first checks that the registry and five
 * required keys are present.
 */
package com.elveza.android.lib.bundle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class RegistryUrlBuilder {
    /**
     * Keys become query parameter names. A HashMap has no fixed iteration order, so the order of
     * parameters in the built URL can vary.
     */
    private final Map<String, String> queryParams = new HashMap<String, String>();
    private String registry;

    /**
     * With a null Context, or when the package lookup fails, version, appId, appVersionCode and
     * carrier are stored as null. buildUrl later drops these, except that a null version makes it
     * throw.
     */
    RegistryUrlBuilder(final Context context) {
        queryParams.put("version", readVersionName(context));
        queryParams.put("platform", "android");
        queryParams.put("appId", readPackageName(context));
        queryParams.put("appVersionCode", readVersionCode(context));
        queryParams.put("osVersion", Build.VERSION.RELEASE);
        queryParams.put("deviceBrand", Build.BRAND);
        queryParams.put("deviceModel", Build.MODEL);
        queryParams.put("carrier", readCarrierName(context));
    }

    public RegistryUrlBuilder setRegistry(final String urlString) {
        registry = urlString;
        return this;
    }

    public RegistryUrlBuilder setId(final String id) {
        queryParams.put("id", id);
        return this;
    }

    public RegistryUrlBuilder setProduct(final String product) {
        queryParams.put("product", product);
        return this;
    }

    public RegistryUrlBuilder setCapacities(final String capacities) {
        queryParams.put("capacities", capacities);
        return this;
    }

    public RegistryUrlBuilder setUid(final String uid) {
        queryParams.put("uid", uid);
        return this;
    }

    public RegistryUrlBuilder setEuid(final String euid) {
        queryParams.put("euid", euid);
        return this;
    }

    public RegistryUrlBuilder setChannel(final String channel) {
        queryParams.put("channel", channel);
        return this;
    }

    /**
     * Throws ManifestException when the registry is null or empty, or when id, product,
     * capacities, version or platform is missing. Any other null or empty value is left out
     * instead of being sent as a blank parameter.
     */
    public String buildUrl() throws ManifestException {
        if (isEmpty(registry)) {
            throw new ManifestException("Registry cannot be empty");
        }

        requireQueryParam("id");
        requireQueryParam("product");
        requireQueryParam("capacities");
        requireQueryParam("version");
        requireQueryParam("platform");

        // Uri.Builder encodes each key and value, and it keeps any query already present in the
        // registry string.
        final Uri.Builder uriBuilder = Uri.parse(registry).buildUpon();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();

            if (isEmpty(key) || isEmpty(value)) {
                continue;
            }

            uriBuilder.appendQueryParameter(key, value);
        }

        Uri uri = uriBuilder.build();
        return uri.toString();
    }

    private void requireQueryParam(final String name) throws ManifestException {
        if (isEmpty(queryParams.get(name))) {
            throw new ManifestException("Query '" + name + "' cannot be empty");
        }
    }

    private static boolean isEmpty(final String value) {
        return (value == null || value.length() == 0);
    }

    private static String readPackageName(final Context context) {
        return context != null ? context.getPackageName() : null;
    }

    /**
     * versionName in the PackageInfo may itself be null. Any lookup failure is swallowed and
     * yields null.
     */
    private static String readVersionName(final Context context) {
        try {
            if (context != null) {
                final PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return (pkgInfo != null ? pkgInfo.versionName : null);
            }
        } catch (final Throwable e) {
        }
        return null;
    }

    /**
     * The integer versionCode is converted to text; for example, 42 becomes "42".
     */
    private static String readVersionCode(Context context) {
        try {
            if (context != null) {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return (pkgInfo != null ? String.valueOf(pkgInfo.versionCode) : null);
            }
        } catch (final Throwable e) {
        }
        return null;
    }

    @SuppressLint("HardwareIds, MissingPermission")
    private static String readCarrierName(final Context context) {

        try {
            if (context != null) {
                // granted permission: READ_PHONE_STATE
                int ret = context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid());
                if (ret == PackageManager.PERMISSION_GRANTED) {
                    final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telMgr != null) {
                        final String imsi = telMgr.getSubscriberId();
                        if (imsi != null) {
                            // The prefixes fall into three groups, each mapped to one fixed label.
                            // Matching uses string prefixes, tested in this order.
                            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007")) {
                                return "中国移动";

                            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                                return "中国联通";

                            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                                return "中国电信";
                            }
                        }
                    }
                }
            }
        } catch (final Throwable e) {
        }
        return null;
    }
}
