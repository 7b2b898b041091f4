/*
 * Turns a JSON manifest string into a BundleManifest. The object under the "Data" key is read
 * field by field. Each server base URL is joined with the resource path to form the archive
 * download URLs, and the optional metadata object is flattened to string pairs. Malformed JSON or
 * a missing required key surfaces as a ManifestException whose message contains the full input
 * text.
 */
package com.elveza.android.lib.bundle;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManifestParser {

    /**
     * Gives callers a RegistryUrlBuilder, whose constructor is package-private.
     */
    public static RegistryUrlBuilder createRegistryBuilder(final Context context) {
        return new RegistryUrlBuilder(context);
    }

    public static BundleManifest parseManifest(final String jsonManifest) throws ManifestException {
        try 
		{
            JSONObject jsObj = new JSONObject(jsonManifest);
            return parseManifestData(jsObj.getJSONObject("Data"));

        } catch (final JSONException e) {
            throw new ManifestException("Failed to parse manifest:" + jsonManifest, e);
        }
    }

    private static BundleManifest parseManifestData(final JSONObject data) throws JSONException {
        final BundleManifest manifest = new BundleManifest();
        // Keys read with getString (id, group, version, format, md5, servers, path) are required
        // and throw when absent. Fields read with optString fall back to an empty string, and
        // cacheMaxAge falls back to 0.
        manifest.id = data.getString("id");
        manifest.group = data.getString("group");
        manifest.version = data.getString("version");
        manifest.icon = data.optString("icon");
        manifest.title = data.optString("title");
        manifest.fallback = data.optString("fallback");
        manifest.developer = data.optString("developer");
        manifest.description = data.optString("description");
        manifest.cacheMaxAge = data.optLong("cacheMaxAge", 0);
        manifest.cachePolicy = data.optString("cachePolicy");
        manifest.archiveFormat = data.getString("format");
        manifest.archiveDigest = data.getString("md5");
        manifest.archiveSources = buildServerUrls(
                data.getJSONArray("servers"),
                data.getString("path"));
        manifest.metadata = parseMetadata(data.optJSONObject("metadata"));
        return manifest;
    }

    /**
     * Example: base URLs b1 and b2 with path "/a//b/" split into "", "a", "", "b". The empty
     * segments are skipped, so each base gets a and b appended as path segments. The result holds
     * one URL per server, in the input order.
     */
    private static String[] buildServerUrls(final JSONArray jsonServers, final String resPath) throws JSONException {
        final int serverCount = jsonServers.length();
        // An empty list is rejected, so a parsed manifest always has at least one download source.
        if (serverCount == 0) {
            throw new JSONException("Servers list cannot be empty");
        }

        final String[] serverArr = new String[serverCount];
        for (int i = 0; i < serverCount; i++) {
            final Uri.Builder builder = Uri.parse(jsonServers.getString(i)).buildUpon();
            for (final String segment : resPath.split("/")) {
                if (segment.length() > 0) {
                    builder.appendPath(segment);
                }
            }
            final Uri uri = builder.build();
            serverArr[i] = uri.toString();
        }

        return serverArr;
    }

    /**
     * Absent metadata yields an empty map, never null. Each value is stored through toString, so
     * numbers and nested JSON become their text form.
     */
    private static Map<String, String> parseMetadata(final JSONObject jsonMetadata) {
        final Map<String, String> metadata = new HashMap<String, String>();
        if (jsonMetadata != null) {
            for (final Iterator<?> iter = jsonMetadata.keys(); iter.hasNext(); ) {
                final String key = (String) iter.next();
                if (key != null) {
                    final Object val = jsonMetadata.opt(key);
                    if (val != null) {
                        metadata.put(key, val.toString());
                    }
                }
            }
        }
        return metadata;
    }
}
