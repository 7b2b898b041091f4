/*
 * Plain bean of six text fields and an int color index, each reached through a getter and setter
 * with no checks or derived values; the strings start as null and colorIndex as 0 until set.
 */
package com.elveza.android.stockdetail.bean;

public class SimpleInfo {
    private String title;
    private int colorIndex;
    private String secondary;
    private String tertiary;
    private String note;
    private String hint;
    private String tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * Stored as given; nothing here maps the index to a color or checks its range.
     */
    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
