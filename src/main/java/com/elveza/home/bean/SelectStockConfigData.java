/*
 * Gson-mapped entry for the stock-selection configuration. Each entry carries display text, an
 * image address, app and web jump targets and a text block, and can nest more entries of the same
 * type under the JSON key children, which forms a tree. An entry may also hold a list of scrolling
 * ad texts, each with its own label and jump targets. Gson fills the fields by their serialized
 * names; setMd is the only setter, so every other value stays as parsed.
 */
package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectStockConfigData {
        /**
         * 左边一级列表title
         */
        private String title;
        /**
         * 策略名称
         */
        private String label;
        /**
         * 图片的URL 地址
         */
        @SerializedName("imageurl")
        private String imageUrl;
        /**
         * Read from the JSON key jumpappurl; if the key is absent, the field and its getter stay
         * null.
         */
        @SerializedName("jumpappurl")
        private String jumpAppUrl;
        /**
         * 策略文案
         */
        @SerializedName("md")
        private String md ;
        /**
         * Web-side jump target, kept next to jumpAppUrl so a caller can pick either; it is null
         * when jumpweburl is missing.
         */
        @SerializedName("jumpweburl")
        private String jumpWebUrl;
        /**
         * 二级目录
         */
        @SerializedName("children")
        private List<SelectStockConfigData> childList;
        /**
         * 广告文字滚动条 wzllist
         */
        @SerializedName("wzllist")
        private List<AdText> wzllist;

        public String getTitle() {
                return title;
        }

        public String getLabel() {
                return label;
        }

        public String  getImageUrl() {
                return imageUrl;
        }

        public String getJumpAppUrl() {
                return jumpAppUrl;
        }

        public String getJumpWebUrl() {
                return jumpWebUrl;
        }

        public String getMd() {
                return md;
        }

        /**
         * The only mutator in this class, so the text block can be replaced after parsing while
         * the other fields keep their parsed values.
         */
        public void setMd(String md) {
                this.md = md;
        }

        /**
         * Returns the nested entries parsed from children, or null when the key is absent, so
         * callers must check for null before walking the tree.
         */
        public List<SelectStockConfigData> getChildList() {
                return childList;
        }

        public List<AdText>  getWzllist() {
                return wzllist;
        }

        /**
         * One scrolling ad text; its JSON keys TextName and Label start with a capital letter,
         * unlike the lower-case keys of the outer entry, so a payload must match that case
         * exactly.
         */
        public class AdText {
                @SerializedName("TextName")
                private String textName;
                @SerializedName("Label")
                private String label;
                @SerializedName("jumpappurl")
                private String jumpAppUrl;
                @SerializedName("jumpweburl")
                private String jumpWebUrl;

                public String getTextName() {
                        return textName;
                }

                public String getLabel() {
                        return label;
                }

                public String getJumpAppUrl() {
                        return jumpAppUrl;
                }

                public String getJumpWebUrl() {
                        return jumpWebUrl;
                }
        }
}
