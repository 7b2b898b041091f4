package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 图片上传接口的返回: result为1表示成功, filename为上传后图片的地址
 */
public class UploadImageResult implements Serializable {

	private int result;
	private String message;
	private String filename;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Override
	public String toString() {
		return "UploadImageResult{result=" + result + ", message=" + message + ", filename=" + filename + "}";
	}
}
