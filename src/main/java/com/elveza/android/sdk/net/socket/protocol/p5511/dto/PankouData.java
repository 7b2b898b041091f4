/*
 * Holds one decoded display item: its id, its name, a single-line flag, and the color and decimal
 * count copied from its PankouItemDataType at construction. The parser fills in the text value and
 * the extra later.
 */
package com.elveza.android.sdk.net.socket.protocol.p5511.dto;

public class PankouData {
    private int color;
    private String extra;
    private int id;
    private boolean isSingleLine = false;
    private String name;
    private PankouItemDataType pankouItemDataType;
    private int price;
    private String value;

    /**
     * pankouItemDataType is dereferenced here, so it must not be null; price receives the type's
     * decimal-places count, not an amount.
     */
    public PankouData(int id, String name, PankouItemDataType pankouItemDataType, boolean isSingleLine) {
        this.id = id;
        this.name = name;
        this.pankouItemDataType = pankouItemDataType;
        this.color = pankouItemDataType.getColor();
        this.price = pankouItemDataType.getDecimal();
        this.isSingleLine = isSingleLine;
    }

    public int getId() {
        return this.id;
    }

    public int getColor() {
        return this.color;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * STRING2 items use this to store both of the strings read from the stream.
     */
    public void setValueWithExtra(String value, String extra) {
        this.value = value;
        setExtra(extra);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isSingleLine() {
        return this.isSingleLine;
    }

    @Override
    public String toString() {
        return "PankouData [id=" + this.id + ", name=" + this.name + ", value=" + this.value + ", color=" + this.color + ", isSingleLine=" + this.isSingleLine + "]";
    }
}
