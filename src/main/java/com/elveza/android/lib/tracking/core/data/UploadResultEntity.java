/*
 * Holds an upload response's ip string and a reTry flag.
 */
package com.elveza.android.lib.tracking.core.data;

/**
 * 上传返回内容实体
 */
public class UploadResultEntity extends BaseEntity {

    public String ip;
    public boolean reTry;
}
