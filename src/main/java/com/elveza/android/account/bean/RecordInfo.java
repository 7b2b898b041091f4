/*
 * Plain record whose title, level and status are fixed at construction, plus an optional extra
 * string that starts null and can be set later.
 */
package com.elveza.android.account.bean;

public class RecordInfo {
    private String title;
    private int level;
    private String extra;
    private int status;

    public RecordInfo(String title, int level, int status) {
        this.title = title;
        this.level = level;
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }
}
