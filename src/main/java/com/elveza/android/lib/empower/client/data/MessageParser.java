/*
 * Turns a JSON message string into an Envelope. parse hands the object to parseObject, which
 * dispatches on type: build messages go through parseBuild, and cable.upload messages go through
 * parseUpload, which decrypts the upload field with CryptoUtil before reading it as JSON. A
 * missing required key, an unknown type or a failed decryption all reach callers as one
 * ParseException.
 */
package com.elveza.android.lib.empower.client.data;

import com.elveza.android.lib.empower.client.toolbox.CryptoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

	public static Envelope parse(String message) throws ParseException {
		try {
			return parseObject(new JSONObject(message));
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}

	private static Envelope parseObject(JSONObject root) throws JSONException {
		// getString throws when type is absent, so that case also ends in ParseException.
		String type = root.getString("type");
		Envelope envelop;
		if (type == null) {
			envelop = null;
		} else {
			switch (type) {
			case "build":
				envelop = new Envelope();
				envelop.type = Envelope.TYPE_BUILD;
				envelop.build = parseBuild(root);
				break;
			case "cable.upload":
				envelop = new Envelope();
				envelop.type = Envelope.TYPE_LOG_UPLOAD_INFO;
				envelop.upload = parseUpload(root);
				break;
			default:
				envelop = null;
				break;
			}
		}
		// Unknown types throw here, so parse never returns null.
		if (envelop == null) {
			throw new JSONException("Unknown type");
		}
		return envelop;
	}

	private static BuildDetails parseBuild(JSONObject root) throws JSONException {
		BuildDetails result = new BuildDetails();
		// The build and preview objects are both required; getString and getJSONObject throw on a
		// missing key, while optString falls back to a default.
		JSONObject build = root.getJSONObject("build");
		JSONObject preview = root.getJSONObject("preview");

		result.id = build.getString("");
		result.version = build.getString("version");
		result.environment = build.getString("environment");
		result.revision = build.optString("revision");
		result.startedAt = build.optString("startedAt");
		result.stoppedAt = build.optString("stoppedAt");
		result.url = preview.getString("url");

		// creator is optional; without it the creator field stays null.
		JSONObject creator = build.optJSONObject("creator");
		if (creator != null) {
			result.creator = creator.optString("username");
		}

		JSONObject branch = build.getJSONObject("branch");
		result.branch = branch.getString("code");

		JSONObject project = build.getJSONObject("project");
		result.title = project.getString("title");
		result.project = project.getString("code");

		return result;
	}

	private static UploadInfo parseUpload(JSONObject root) throws JSONException {
		String upload = root.getString("upload");

		String uploadJson;

		try {
			uploadJson = CryptoUtil.decryptRsa(upload, "");
		} catch (Throwable e) {
			throw new JSONException("Failed to decrypt upload info");
		}

		UploadInfo info = new UploadInfo();
		JSONObject uploadObj = new JSONObject(uploadJson);
		info.url = uploadObj.getString("url");
		info.secret = uploadObj.getString("secret");
		return info;
	}

}
