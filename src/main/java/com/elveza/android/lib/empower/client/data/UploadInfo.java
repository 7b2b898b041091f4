/*
 * Decrypted upload target read from a cable.upload message by MessageParser.
 */
package com.elveza.android.lib.empower.client.data;

import java.io.Serializable;

public class UploadInfo implements Serializable {

	/**
	 * 上传地址
	 */
	public String url;
	/**
	 * 密钥
	 */
	public String secret;

}
