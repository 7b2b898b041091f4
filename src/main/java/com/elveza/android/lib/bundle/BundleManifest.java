/*
 * Bundle manifest held as public mutable fields and converted to and from the JSON that
 * BundleCache stores in metadata.json. fromJson requires archiveFormat, archiveDigest and a
 * non-empty archiveSources, and reads every other field as optional; toJson writes all fields
 * back. BundleLoader uses equals to decide whether a manifest with an unchanged digest still needs
 * its metadata rewritten.
 */
package com.elveza.android.lib.bundle;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleManifest {

  public String id;
  public String group;
  public String version;
  public String icon;
  public String title;
  public String fallback;
  public long cacheMaxAge;
  public String cachePolicy;
  public String description;
  public String developer;

  public String archiveFormat;
  public String archiveDigest;
  public String[] archiveSources;
  /**
   * Extra values, always stored as strings after parsing.
   */
  public Map<String, String> metadata;

  /* package */ static BundleManifest fromJson(JSONObject object) throws JSONException {
    BundleManifest manifest = new BundleManifest();
    // optString yields "" for absent keys, so these fields are never null after fromJson;
    // cacheMaxAge defaults to 0.
    manifest.id = object.optString("id");
    manifest.group = object.optString("group");
    manifest.version = object.optString("version");
    manifest.icon = object.optString("icon");
    manifest.title = object.optString("title");
    manifest.fallback = object.optString("fallback");
    manifest.description = object.optString("description");
    manifest.developer = object.optString("developer");
    manifest.cacheMaxAge = object.optLong("cacheMaxAge", 0L);
    manifest.cachePolicy = object.optString("cachePolicy");

    // getString and getJSONArray throw JSONException when the key is missing, and BundleCache then
    // treats the whole metadata as invalid.
    manifest.archiveFormat = object.getString("archiveFormat");
    manifest.archiveDigest = object.getString("archiveDigest");
    manifest.archiveSources = parseArchiveSources(object.getJSONArray("archiveSources"));
    manifest.metadata = parseMetadata(object.optJSONObject("metadata"));
    return manifest;
  }

  private static String[] parseArchiveSources(JSONArray jsonArray) throws JSONException {
    int length = jsonArray.length();
    // An empty array also fails the parse, e.g. "archiveSources": [].
    if (length == 0) {
      throw new JSONException("Archive sources cannot be empty");
    }
    String[] sources = new String[length];
    for (int i = 0; i < length; i++) {
      sources[i] = jsonArray.getString(i);
    }
    return sources;
  }

  private static Map<String, String> parseMetadata(JSONObject jsonObject) {
    Map<String, String> metadata = new HashMap<>();
    // A missing or non-object "metadata" entry gives an empty map.
    if (jsonObject != null) {
      Iterator<String> keys = jsonObject.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        if (key != null) {
          Object value = jsonObject.opt(key);
          if (value != null) {
            // Each value is stored via toString, so the number 3 becomes "3" and a nested object
            // becomes its JSON text.
            metadata.put(key, value.toString());
          }
        }
      }
    }
    return metadata;
  }

  /* package */ JSONObject toJson() throws JSONException {
    JSONObject object = new JSONObject();
    // Android's JSONObject drops a key whose value is null, so null fields are left out and
    // fromJson reads them back as "".
    object.put("id", id);
    object.put("group", group);
    object.put("version", version);
    object.put("icon", icon);
    object.put("title", title);
    object.put("fallback", fallback);
    object.put("cacheMaxAge", cacheMaxAge);
    object.put("cachePolicy", cachePolicy);
    object.put("description", description);
    object.put("developer", developer);
    object.put("archiveFormat", archiveFormat);
    object.put("archiveDigest", archiveDigest);
    object.put("archiveSources", archiveSourcesToJson());
    object.put("metadata", metadataToJson());
    return object;
  }

  private JSONArray archiveSourcesToJson() {
    JSONArray array = new JSONArray();
    // A null array is written as [], which fromJson rejects on the next restore.
    if (archiveSources != null) {
      for (String source : archiveSources) {
        array.put(source);
      }
    }
    return array;
  }

  private JSONObject metadataToJson() throws JSONException {
    JSONObject object = new JSONObject();
    if (metadata != null) {
      for (Map.Entry<String, String> entry : metadata.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        // Entries with a null key or value are left out.
        if (key != null && value != null) {
          object.put(key, value);
        }
      }
    }
    return object;
  }

  @NonNull
  @Override
  public String toString() {
    // Any failure yields an empty string, so logging a manifest never throws.
    try {
      return toJson().toString();
    } catch (Throwable t) {
      return "";
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof BundleManifest)) return false;

    BundleManifest manifest = (BundleManifest) o;
    // description and developer are not compared, so a change to only those two counts as equal
    // and BundleLoader finishes from cache without rewriting metadata; archiveSources compares by
    // content.
    return BundleUtils.objectsEqual((Object) this.id, (Object) manifest.id)
        && BundleUtils.objectsEqual((Object) this.group, (Object) manifest.group)
        && BundleUtils.objectsEqual((Object) this.version, (Object) manifest.version)
        && BundleUtils.objectsEqual((Object) this.icon, (Object) manifest.icon)
        && BundleUtils.objectsEqual((Object) this.title, (Object) manifest.title)
        && BundleUtils.objectsEqual((Object) this.fallback, (Object) manifest.fallback)
        && BundleUtils.longsEqual(this.cacheMaxAge, manifest.cacheMaxAge)
        && BundleUtils.objectsEqual((Object) this.cachePolicy, (Object) manifest.cachePolicy)
        && BundleUtils.objectsEqual((Object) this.archiveFormat, (Object) manifest.archiveFormat)
        && BundleUtils.objectsEqual((Object) this.archiveDigest, (Object) manifest.archiveDigest)
        && BundleUtils.arraysEqual(this.archiveSources, manifest.archiveSources)
        && BundleUtils.objectsEqual(this.metadata, manifest.metadata);
  }

  @Override
  public int hashCode() {
    // Hashes a subset of the compared fields, leaving out archiveSources, whose array hash would
    // be identity-based.
    return Arrays.hashCode(new Object[] {
        id, group, version, icon, title, fallback, cacheMaxAge, cachePolicy,
        archiveFormat, archiveDigest, metadata
    });
  }
}
