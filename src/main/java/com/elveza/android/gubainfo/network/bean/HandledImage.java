/*
 * Public mutable fields with no checks; nothing here derives width or height from bytes.
 */
package com.elveza.android.gubainfo.network.bean;

/**
 * 处理过得image bean，包含size信息
 * 
 */
public class HandledImage{
	 public byte[] bytes;
	 public int width;
	 public int height;
	 public String imageType;
}
