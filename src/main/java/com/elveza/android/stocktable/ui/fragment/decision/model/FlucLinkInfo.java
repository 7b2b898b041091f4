/*
 * Gson model for a link with display text and an address, both read-only after parsing.
 */
package com.elveza.android.stocktable.ui.fragment.decision.model;

import com.google.gson.annotations.SerializedName;

public class FlucLinkInfo {
    @SerializedName("Text")
    private String text;

    @SerializedName("Address")
    private String address;

    public String getText() {
        return text;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        // Labels the address as "link" in the output, which differs from the field name.
        return "FlucLinkInfo{" +
                "text='" + text + '\'' +
                ", link='" + address + '\'' +
                '}';
    }
}
