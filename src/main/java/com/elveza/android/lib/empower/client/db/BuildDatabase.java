/*
 * SQLite store of builds known to the client. Each row keeps the project code passed through
 * normalizeKey, the build url as source, the whole BuildDetails as a JSON string, and an insertion
 * timestamp. saveBuild serializes through toJson, getAllBuilds reads rows back through fromJson
 * newest first, and getSourceById and deleteBuild pass their argument through normalizeKey as the
 * query argument. Each read and write method catches every error and reports failure through its
 * return value instead of throwing.
 */
package com.elveza.android.lib.empower.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.lib.empower.client.data.BuildDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildDatabase extends SQLiteOpenHelper {

	public BuildDatabase(Context context) {
		// Schema version 2; when the stored version differs, onUpgrade or onDowngrade drops the
		// table, discarding every saved build.
		super(context, "empower_build.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE build (" + "_id TEXT PRIMARY KEY," + "source TEXT," + "details TEXT," + "createdAt INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS build");
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	public boolean saveBuild(BuildDetails details) {
		ContentValues values = new ContentValues();
		values.put("", normalizeKey(details.project));
		values.put("source", details.url);
		values.put("details", toJson(details));
		values.put("createdAt", System.currentTimeMillis());
		try {
			// insert returns -1 when the row is rejected, and that maps to false, as does any
			// thrown error.
			return getWritableDatabase().insert("build", null, values) != -1;
		} catch (Throwable e) {
		}
		return false;
	}

	public String getSourceById(String id) {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query("build", new String[] { "", "source" }, "", new String[] { normalizeKey(id) }, null, null, null);
			if (cursor.moveToNext()) {
				// Only the first matching row is read; no row, or any error, yields null.
				return cursor.getString(cursor.getColumnIndexOrThrow("source"));
			}
		} catch (Throwable e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public List<BuildDetails> getAllBuilds() {
		Cursor cursor = null;
		try {
			// Newest saves come first because rows are ordered by createdAt descending.
			cursor = getReadableDatabase().query("build", new String[] { "", "details" }, null, null, null, null, "createdAt DESC");
			List<BuildDetails> result = new ArrayList<>();
			while (cursor.moveToNext()) {
				BuildDetails details = fromJson(cursor.getString(cursor.getColumnIndexOrThrow("details")));
				// Rows whose details JSON is empty or unparsable are skipped rather than failing
				// the whole list.
				if (details != null) {
					result.add(details);
				}
			}
			return result;
		} catch (Throwable e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// null means the query failed, which differs from an empty list when there are no rows.
		return null;
	}

	public boolean deleteBuild(String key) {
		try {
			getWritableDatabase().delete("build", "", new String[] { normalizeKey(key) });
			// true only means no exception occurred; it is also returned when no row matched.
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	private String toJson(BuildDetails details) {
		JSONObject root = new JSONObject();
		try {
			// In org.json, put with a null value omits the key, so null fields come back from
			// fromJson as optString defaults instead of null.
			root.put("", details.id);
			root.put("version", details.version);
			root.put("environment", details.environment);
			root.put("revision", details.revision);
			root.put("startedAt", details.startedAt);
			root.put("stoppedAt", details.stoppedAt);
			root.put("url", details.url);
			root.put("creator", details.creator);
			root.put("branch", details.branch);
			root.put("title", details.title);
			root.put("project", details.project);
		} catch (JSONException e) {
		}
		return root.toString();
	}

	private BuildDetails fromJson(String json) {
		// Empty input and malformed JSON both return null.
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			JSONObject root = new JSONObject(json);
			BuildDetails details = new BuildDetails();
			details.id = root.optString("");
			details.version = root.optString("version");
			details.environment = root.optString("environment");
			details.revision = root.optString("revision");
			details.startedAt = root.optString("startedAt");
			details.stoppedAt = root.optString("stoppedAt");
			details.url = root.optString("url");
			details.creator = root.optString("creator");
			details.branch = root.optString("branch");
			details.title = root.optString("title");
			details.project = root.optString("project");
			return details;
		} catch (JSONException e) {
		}
		return null;
	}

	private String normalizeKey(String key) {
		return key;
	}
}
