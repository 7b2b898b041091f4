/*
 * Gson model for one theme entry, the same shape as BlockItem: a code, a name, a ratio and five
 * counts, all kept as strings. Getters other than code and name swap an empty or missing value for
 * the dash symbol. merge copies every field except the code from a newer item whose code matches.
 */
package com.elveza.android.stocktable.ui.fragment.decision.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.google.gson.annotations.SerializedName;

public class ThemeItem {
    /**
     * "Code" and the short "c" both land here, so full and compact replies share this model.
     */
    @SerializedName(value = "Code", alternate = {"c"})
    private String code;

    @SerializedName(value = "Name", alternate = {"n"})
    private String name;

    @SerializedName("r")
    private String ratio;

    /**
     * Counts stay unparsed strings, so no arithmetic happens in this class.
     */
    @SerializedName("u")
    private String upCount;

    @SerializedName("d")
    private String downCount;

    @SerializedName("f")
    private String flatCount;

    @SerializedName("z")
    private String zeroCount;

    @SerializedName("m")
    private String totalCount;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRatio() {
        return TextUtils.isEmpty(ratio) ? DataFormatter.SYMBOL_DASH : ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getUpCount() {
        return TextUtils.isEmpty(upCount) ? DataFormatter.SYMBOL_DASH : upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    public String getDownCount() {
        return TextUtils.isEmpty(downCount) ? DataFormatter.SYMBOL_DASH : downCount;
    }

    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }

    public String getFlatCount() {
        return TextUtils.isEmpty(flatCount) ? DataFormatter.SYMBOL_DASH : flatCount;
    }

    public void setFlatCount(String flatCount) {
        this.flatCount = flatCount;
    }

    public String getZeroCount() {
        return TextUtils.isEmpty(zeroCount) ? DataFormatter.SYMBOL_DASH : zeroCount;
    }

    public void setZeroCount(String zeroCount) {
        this.zeroCount = zeroCount;
    }

    public String getTotalCount() {
        return TextUtils.isEmpty(totalCount) ? DataFormatter.SYMBOL_DASH : totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    // Copies the values of an item with the same code into this one.
    public boolean merge(@NonNull ThemeItem other) {
        // The match is exact and case-sensitive. A null code on the other item, or a null code
        // here, makes the check fail and nothing is copied.
        final String otherCode = other.getCode();
        if (otherCode == null || !otherCode.equals(this.code)) return false;

        // Values come through the getters. For example, an item lacking "z" leaves zeroCount
        // holding the dash symbol afterwards, and a later merge will copy that dash onward.
        setName(other.getName());
        setRatio(other.getRatio());
        setUpCount(other.getUpCount());
        setDownCount(other.getDownCount());
        setFlatCount(other.getFlatCount());
        setZeroCount(other.getZeroCount());
        setTotalCount(other.getTotalCount());
        return true;
    }
}
