/*
 * Tagged parse result: type selects whether build or upload is filled.
 */
package com.elveza.android.lib.empower.client.data;

public class Envelope {

	public static final int TYPE_BUILD = 1;
	public static final int TYPE_LOG_UPLOAD_INFO = 2;

	public int type;

	public BuildDetails build;

	public UploadInfo upload;

}
