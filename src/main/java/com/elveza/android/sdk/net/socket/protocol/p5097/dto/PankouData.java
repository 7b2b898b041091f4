/*
 * Holds one decoded 盘口 item: its id, its name, the formatted value and an optional second value.
 * It also keeps the color, decimals and link bit, copied from its PankouItemType when constructed.
 */
package com.elveza.android.sdk.net.socket.protocol.p5097.dto;

public class PankouData {

    private int id;
    private String name;
    private String value;
    private String subValue;
    private int color;
    private int decimals;
    private int power;
    private PankouItemType type;
    private int flags;

    /**
     * The type must already be parsed, since these values are copied once here; the power field
     * holds the link bit, not the header's power.
     */
    public PankouData(int id, String name, PankouItemType type) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.color = type.getColor();
        this.decimals = type.getDecimals();
        this.power = type.getLink();
    }

    public int getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValues(String prop1, String prop2) {
        value = prop1;
        setSubValue(prop2);
    }

    public void setSubValue(String subValue) {
        this.subValue = subValue;
    }

    public int getPower() {
        return power;
    }

    public void setFlags(int flags) {
        // Only the low five bits are kept, so a reserve value of 0x00FF is stored as 0x1F.
        this.flags = flags & 0x1F;
    }

    @Override
    public String toString() {
        return "PankouData [id=" + id + ", name=" + name + ", value=" + value + ", color=" + color + "]";
    }

}
