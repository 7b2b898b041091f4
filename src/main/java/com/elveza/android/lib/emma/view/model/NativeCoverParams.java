/*
 * Holds the parameters of a native cover element: its type, ids, clickability, layout box, visual
 * style and a free-form JSON property set. Most fields are nullable so that an absent value can be
 * told apart from a set one. The update methods merge a partial object onto an existing one by
 * copying only non-null fields, and the outer update hands position and style to the nested
 * merges. Getters on the boxed private fields supply defaults, so readers never see null for
 * those.
 */
package com.elveza.android.lib.emma.view.model;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

/**
 * 原生覆盖层参数
 */
@Keep
public class NativeCoverParams {

    /**
     * Visual style. The boxed private values have getters with defaults, while the public strings
     * and padding stay null when unset.
     */
    @Keep
    public static class Style {
        public String bgColor; // 背景色
        private Float borderRadius; // 边框半径
        private Float borderWidth; // 边框宽度
        public String borderColor; // 边框颜色
        public double[] padding; // 内边距
        private Float opacity; // 透明度
        public String color; // 文字颜色
        private Float fontSize; // 字体大小
        private Double lineSpace; //行间距
        public String textAlign; // 对齐方式
        public String fontWeight; // 字重
        public String lineBreak; //换行规则
        public String whiteSpace; //空白处理方式

        /**
         * Unset numeric style values read as 0 through these getters.
         */
        public Float getBorderRadius() {
            return borderRadius != null ? borderRadius : 0;
        }

        public Float getBorderWidth() {
            return borderWidth != null ? borderWidth : 0;
        }

        /**
         * Opacity is the one style getter whose default is 1 rather than 0.
         */
        public Float getOpacity() {
            return opacity != null ? opacity : 1;
        }

        public Float getFontSize() {
            return fontSize != null ? fontSize : 0;
        }

        public Double getLineSpace() {
            return lineSpace != null ? lineSpace : 0;
        }

        /**
         * Merges field by field: each non-null field of the argument wins and each null keeps the
         * current value. For example, {fontSize 14} applied to {fontSize 12, color "#fff"} gives
         * fontSize 14 and keeps color "#fff". A null argument changes nothing, and this is
         * returned for chaining.
         */
        public Style update(Style style) {
            if (style != null) {
                bgColor = style.bgColor == null ? this.bgColor : style.bgColor;
                borderRadius = style.borderRadius == null ? this.borderRadius : style.borderRadius;
                borderWidth = style.borderWidth == null ? this.borderWidth : style.borderWidth;
                borderColor = style.borderColor == null ? this.borderColor : style.borderColor;
                // The argument's padding array is taken by reference, as a whole, and not merged
                // element by element.
                padding = style.padding == null ? this.padding : style.padding;
                opacity = style.opacity == null ? this.opacity : style.opacity;
                color = style.color == null ? this.color : style.color;
                fontSize = style.fontSize == null ? this.fontSize : style.fontSize;
                lineSpace = style.lineSpace == null ? this.lineSpace : style.lineSpace;
                textAlign = style.textAlign == null ? this.textAlign : style.textAlign;
                fontWeight = style.fontWeight == null ? this.fontWeight : style.fontWeight;
                lineBreak = style.lineBreak == null ? this.lineBreak : style.lineBreak;
                whiteSpace = style.whiteSpace == null ? this.whiteSpace : style.whiteSpace;
            }
            return this;
        }
    }

    /**
     * Layout box. An unset fixed flag reads as false and unset coordinates or sizes read as 0.
     */
    @Keep
    public static class Position {
        private Boolean fixed;
        private Double x;
        private Double y;
        private Double width;
        private Double height;

        public Boolean isFixed() {
            return fixed != null ? fixed : false;
        }

        public Double getX() {
            return x != null ? x : 0;
        }

        public Double getY() {
            return y != null ? y : 0;
        }

        public Double getWidth() {
            return width != null ? width : 0;
        }

        public Double getHeight() {
            return height != null ? height : 0;
        }

        /**
         * Uses the same null-skipping merge as Style.update, so an update carrying only x moves
         * the box and keeps its size.
         */
        public Position update(Position position) {
            if (position != null) {
                this.fixed = position.fixed == null ? this.fixed : position.fixed;
                this.x = position.x == null ? this.x : position.x;
                this.y = position.y == null ? this.y : position.y;
                this.width = position.width == null ? this.width : position.width;
                this.height = position.height == null ? this.height : position.height;
            }
            return this;
        }
    }

    public String type; // 类型
    public String id; // 标识id
    public String onwerId; // 所属者id
    public String parent; // 父亲标签的标识id
    public String domId; // 对应的文档节点标识

    /**
     * Kept boxed and private so that an absent value stays null for the merge, while getClickable
     * reports it as false.
     */
    private Boolean clickable; // 是否可点击
    public Position position; // 布局参数
    public Style style; // 样式参数
    public JsonObject properties; // 属性集合

    public Boolean getClickable() {
        return clickable != null ? clickable : false;
    }

    /**
     * Copies each non-null scalar field from the source; a null source leaves this unchanged and
     * is still returned.
     */
    public NativeCoverParams update(NativeCoverParams source) {
        if (source != null) {
            type = source.type == null ? type : source.type;
            id = source.id == null ? id : source.id;
            parent = source.parent == null ? this.parent : source.parent;
            onwerId = source.onwerId == null ? this.onwerId : source.onwerId;
            domId = source.domId == null ? this.domId : source.domId;
            clickable = source.clickable == null ? this.clickable : source.clickable;
            // The property set is replaced as one object when present, not merged key by key.
            properties = source.properties == null ? this.properties : source.properties;
            // If a Position already exists, the source's values are merged into it. Otherwise the
            // source's own Position object is taken by reference, or stays null if the source has
            // none.
            position = this.position != null ? position.update(source.position) : source.position;
            // Style follows the same rule as position: merge into an existing object, otherwise
            // take the source's reference.
            style = this.style != null ? style.update(source.style) : source.style;
        }
        return this;
    }
}
