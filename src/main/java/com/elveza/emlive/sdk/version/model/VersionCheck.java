/*
 * Holds the server's answer to an update check as a serializable bean: int flags for whether a
 * newer build exists and whether it is mandatory, the texts to show, a download URL, a package
 * checksum and the server version string. The flags are read as booleans through isNew and
 * isForce, and getServerVersion turns the dotted version string into a plain integer.
 */
package com.elveza.emlive.sdk.version.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 版本检查实体类
 */
public class VersionCheck implements Serializable {

    /**
     * Only the value 1 counts as true; isNew and isForce compare against it, so any other number,
     * including 2, reads as false.
     */
    private int has_new;
    private int is_force;
    private String update_message;
    private String update_description;
    private String update_url;
    private String package_md5;
    private String current_version;
    private int aecOffset;

    public int getHas_new() {
        return has_new;
    }

    public void setHas_new(int has_new) {
        this.has_new = has_new;
    }

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }

    public String getUpdate_message() {
        return update_message;
    }

    public void setUpdate_message(String update_message) {
        this.update_message = update_message;
    }

    public String getUpdate_description() {
        return update_description;
    }

    public void setUpdate_description(String update_description) {
        this.update_description = update_description;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public boolean isForce() {
        return is_force == 1;
    }

    public boolean isNew() {
        return has_new == 1;
    }

    public String getPackage_md5() {
        return package_md5;
    }

    public void setPackage_md5(String package_md5) {
        this.package_md5 = package_md5;
    }

    /**
     * 获取版本号
     */
    public String getCurrent_version() {
        return this.current_version;
    }

    public int getAECOffset() {
        return aecOffset;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    /**
     * 获取服务器端版本号（去掉"."后的整数，解析失败返回0）
     */
    public int getServerVersion() {
        // Stays 0 when the string is null or empty, or when it cannot be parsed.
        int serverVersion = 0;
        if (!TextUtils.isEmpty(current_version)) {
            try {
                // Every dot is dropped before parsing, so "2.3.1" becomes "231" and then 231;
                // "2.3b" fails to parse and the method returns 0.
                serverVersion = Integer.parseInt(current_version.replace(".", ""));
            } catch (NumberFormatException e) {
                // Ignored.
            }
        }

        return serverVersion;
    }

}
