/*
 * Base feed item that adds label data: a list of marks, a list of sub-marks of which only the
 * first is exposed, a colour string and a source string, all nullable.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;

import java.util.List;

public class MarksFlowItem extends BaseFlowItem {
    /**
     * marks is protected so subclasses can reach it directly, and unlike the other fields it has
     * no setter.
     */
    @Nullable
    protected List<String> marks;
    @Nullable
    List<String> subMarks;
    @Nullable
    String marksColor;
    @Nullable
    String source;

    @Nullable
    public List<String> getMarks() {
        return marks;
    }

    @Nullable
    public String getSubMark() {
        // Returns only the first sub-mark; a null or empty list gives null, and later entries are
        // never read here.
        if (!CollectionUtils.isEmpty(subMarks)) {
            return subMarks.get(0);
        }
        return null;
    }

    public void setSubMarks(@Nullable List<String> subMarks) {
        this.subMarks = subMarks;
    }

    @Nullable
    public String getMarksColor() {
        return marksColor;
    }

    public void setMarksColor(@Nullable String marksColor) {
        this.marksColor = marksColor;
    }

    @Nullable
    public String getSource() {
        return source;
    }
}
