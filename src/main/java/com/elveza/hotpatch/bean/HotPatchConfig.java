/*
 * Holds a version string and a list of HotPatch entries. The setters store the given references
 * directly, and the getters return those same references.
 */
package com.elveza.hotpatch.bean;

import java.util.List;

/**
 * <ul>
 * <li>Title: 热修复补丁实体</li>
 * <li>Description: 热修复补丁配置对象</li>
 * </ul>
 */
public class HotPatchConfig {
    private String version;
    private List<HotPatch> data;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<HotPatch> getData() {
        return data;
    }

    public void setData(List<HotPatch> data) {
        this.data = data;
    }
}
