/*
 * Gson model for one stock with a code, a name and a ratio string. The ratio getter returns the
 * dash symbol when the value is empty, and merge refreshes the name and ratio from an item with
 * the same code.
 */
package com.elveza.android.stocktable.ui.fragment.decision.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.google.gson.annotations.SerializedName;

public class StockItem2 {
    @SerializedName(value = "Code", alternate = {"c"})
    private String code;

    @SerializedName(value = "Name", alternate = {"n"})
    private String name;

    @SerializedName("r")
    private String ratio;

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

    // Copies the values of an item with the same code into this one.
    public boolean merge(@NonNull StockItem2 other) {
        final String otherCode = other.getCode();
        // A null code on either side, or any difference between the codes, returns false and
        // leaves this item unchanged.
        if (otherCode == null || !otherCode.equals(this.code)) return false;

        setName(other.getName());
        // Goes through getRatio, so an empty ratio on the other item is stored here as the dash
        // symbol rather than null.
        setRatio(other.getRatio());
        return true;
    }
}
