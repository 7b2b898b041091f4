/*
 * Describes one column of a stock list as read from JSON through Gson. The type and unit strings
 * go through the nested adapters into the Type and Unit enums. The is* predicates turn those enums
 * into layout decisions such as sorting or multi-line text. FIXED_COLUMN is one shared instance
 * marking the name column, recognized by identity rather than by its text.
 */
package com.elveza.service.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 用于包装股票列表所需要的列信息
 */
public class Column {

    /**
     * isNameCode compares references, so only this exact instance counts as the name column; a new
     * Column built with the same text does not.
     */
    public static final Column FIXED_COLUMN = new Column("名称");

    @SerializedName("quoteId")
    private Integer quoteId;

    @SerializedName("text")
    private String name;

    @SerializedName("type")
    @JsonAdapter(TypeAdapter.class)
    private Type type;


    @SerializedName("unit")
    @JsonAdapter(UnitAdapter.class)
    private Unit unit;

    @SerializedName("extInfo")
    private String extInfo;


    public Column(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Unit getUnit() {
        return unit;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    @Nullable
    public Integer getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(Integer quoteId) {
        this.quoteId = quoteId;
    }

    @Nullable
    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Sortable covers the three numeric kinds plus DATE; a null or unrecognized type is not
     * sortable.
     */
    public boolean isSortable() {
        return type == Type.NUMBER || type == Type.RMB || type == Type.PERCENT || type == Type.DATE;
    }

    public boolean isNameCode() {
        return this == FIXED_COLUMN;
    }

    public boolean isMultiline() {
        return type == Type.MTEXT;
    }

    public boolean isQuote() {
        return quoteId != null;
    }

    /**
     * Unlike isSortable this excludes DATE, so a date column sorts but is not treated as a number.
     */
    public boolean isNumber() {
        return type == Type.NUMBER || type == Type.RMB || type == Type.PERCENT;
    }

    public boolean isPercentage() {
        return type == Type.PERCENT;
    }

    /**
     * Reads an Integer from a JSON string, or a bare number, which nextString also accepts, via
     * Integer.parseInt, so non-numeric text throws NumberFormatException; write emits nothing.
     */
    static class IdAdapter extends com.google.gson.TypeAdapter<Integer> {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            // do nothing
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            // The null token is consumed with nextNull before returning so the reader moves past
            // it.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String value = in.nextString();
            return Integer.parseInt(value);
        }
    }

    static class UnitAdapter extends com.google.gson.TypeAdapter<Unit> {
        @Override
        public void write(JsonWriter out, Unit value) throws IOException {
            // Do nothing
        }

        @Override
        public Unit read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Unit.of yields null for text outside the seven known symbols, so an unknown unit
            // deserializes as no unit rather than failing.
            return Unit.of(in.nextString());
        }
    }

    static class TypeAdapter extends com.google.gson.TypeAdapter<Type> {
        @Override
        public void write(JsonWriter out, Type value) throws IOException {
            //do nothing
        }

        @Override
        public Type read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Type.of is case-sensitive and yields null for unknown names, which the type-based
            // predicates treat as matching none of their types.
            return Type.of(in.nextString());
        }
    }


    public enum Type {
        TEXT,       // 文本，例如股票名称
        MTEXT,      // 多行文本，例如概念，地区
        NUMBER,     // 数字
        RMB,        // 数字，但是带有货币符号，比如元/股
        PERCENT,    // 百分比
        DATE,       // 日期
        EMAIL,      //邮箱
        POSTCODE,   //邮编
        PHONE;      //电话

        static Type of(String type) {
            // The null guard is required because a switch on a null String throws
            // NullPointerException.
            if (type == null) return null;
            switch (type) {
                case "text":
                    return TEXT;
                case "mtext":
                    return MTEXT;
                case "number":
                    return NUMBER;
                case "rmb":
                    return RMB;
                case "percent":
                    return PERCENT;
                case "date":
                    return DATE;
                case "email":
                    return Type.EMAIL;
                case "postcode":
                    return Type.POSTCODE;
                // The wire name here is "phoneNum", not "phone".
                case "phoneNum":
                    return Type.PHONE;
                default:
                    return null;
            }
        }
    }

    public enum Unit {
        // 数量
        HU("户"),       //户
        DAY("天"),      //天
        TIME("次"),     //次

        // 比例
        PERCENTAGE("%"),    //百分数
        PERMILLAGE("‰"),    //千分数

        // 钱
        YUAN("元"),
        SHARE("股");


        /**
         * Display symbol; Unit.of maps each of these symbols back to its constant, so of(u.unit)
         * returns u for every constant.
         */
        @NonNull
        public final String unit;

        Unit(@NonNull String unit) {
            this.unit = unit;
        }

        static Unit of(String unit) {
            if (unit == null) return null;
            switch (unit) {
                case "户":
                    return HU;
                case "天":
                    return DAY;
                case "次":
                    return TIME;
                case "%":
                    return PERCENTAGE;
                case "‰":
                    return PERMILLAGE;
                case "元":
                    return YUAN;
                case "股":
                    return SHARE;
                default:
                    return null;
            }
        }
    }
}
