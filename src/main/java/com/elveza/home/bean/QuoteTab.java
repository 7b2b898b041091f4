/*
 * Gson-mapped description of a tab, which can hold nested child tabs of the same type under
 * children. Two custom adapters convert the wire values: the linktype string becomes a TabType
 * constant, and the hasred string becomes a boolean. The other fields map directly from their JSON
 * keys.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * 行情Tab信息实体
 */

public class QuoteTab {

    public enum TabType {
        /**
         * 原生
         */
        Native("native"),
        /**
         * h5
         */
        H5("h5"),
        /**
         * rn
         */
        RN("rn");

        /**
         * The wire string written by TabTypeAdapter; the adapter's read switch matches these same
         * strings.
         */
        final String type;

        TabType(String type) {
            this.type = type;
        }
    }

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("md")
    private
    String md;
    /**
     * Null when linktype is absent, JSON null, or not one of the three known strings.
     */
    @JsonAdapter(TabTypeAdapter.class)
    @SerializedName("linktype")
    private TabType tabType;
    @SerializedName("linkurl")
    private String linkUrl;
    /**
     * True only for the value 1; HasRedAdapter does the conversion.
     */
    @JsonAdapter(HasRedAdapter.class)
    @SerializedName("hasred")
    private boolean hasRed;
    @SerializedName("children")
    private List<QuoteTab> children;

    public QuoteTab() {
    }

    /**
     * Leaves md, linkUrl and children null and hasRed false.
     */
    public QuoteTab(String code, String name, TabType type) {
        this.code = code;
        this.name = name;
        tabType = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TabType getTabType() {
        return tabType;
    }

    public void setTabType(TabType tabType) {
        this.tabType = tabType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isHasRed() {
        return hasRed;
    }

    public void setHasRed(boolean hasRed) {
        this.hasRed = hasRed;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    @Nullable
    public List<QuoteTab> getChildren() {
        return children;
    }

    public void setChildren(List<QuoteTab> children) {
        this.children = children;
    }

    private static class TabTypeAdapter extends TypeAdapter<QuoteTab.TabType> {

        @Override
        public void write(JsonWriter out, TabType value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // Writes the lowercase wire string, so a TabType written here reads back as the same
            // constant.
            out.value(value.type);
        }

        @Override
        public TabType read(JsonReader in) throws IOException {
            // Matching is exact and case-sensitive, so upper-case H5 or an unknown type maps to
            // null instead of failing the parse. nextString also accepts a numeric token, which
            // then falls to the default case.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String type = in.nextString();
            if (type == null) {
                type = "";
            }
            switch (type) {
                case "native":
                    return TabType.Native;
                case "h5":
                    return TabType.H5;
                case "rn":
                    return TabType.RN;
                default:
                    return null;
            }
        }

    }

    private static class HasRedAdapter extends TypeAdapter<Boolean> {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // Writes a JSON boolean, not the string form that read expects.
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            // A JSON null reads as false rather than null, because the field is a primitive
            // boolean.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return false;
            }
            // Only the text 1 counts as true; "0", "2" or "true" give false. A numeric 1 also
            // comes back from nextString as 1 and gives true.
            String value = in.nextString();
            return "1".equals(value);
        }
    }
}
