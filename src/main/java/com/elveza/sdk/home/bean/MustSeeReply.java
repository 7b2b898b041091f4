/*
 * Reply carrying a code, a message and two optional items, each with a content string plus an
 * optional pattern and parameter list. success() is true only for code 0, and code starts at -1.
 * The two item getters return null when the item is missing or its content is empty. Otherwise
 * they stamp it with TAG_NEW_STOCK or TAG_ZI_XUAN before returning it.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

public class MustSeeReply {
    public static final String TAG_ZI_XUAN = "zi_xuan_gu";
    public static final String TAG_NEW_STOCK = "new_stock";
    int code = -1;
    @Nullable
    String message;
    @Nullable
    MustSeeItem new_stock;
    @Nullable
    MustSeeItem zi_xuan_gu;

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public MustSeeItem getNew_stock() {
        // Reading has a side effect: the held item's tag is overwritten on each call that returns
        // it.
        return new_stock != null && !TextUtils.isEmpty(new_stock.getContent()) ? new_stock.setTag(TAG_NEW_STOCK) : null;
    }

    @Nullable
    public MustSeeItem getZi_xuan_gu() {
        return zi_xuan_gu != null && !TextUtils.isEmpty(zi_xuan_gu.getContent()) ? zi_xuan_gu.setTag(TAG_ZI_XUAN) : null;
    }

    public boolean success() {
        return code == 0;
    }

    public static class MustSeeItem {
        String content;
        String pattern;
        List<ItemParam> paramList;
        String tag;

        @Nullable
        public String getContent() {
            return content;
        }

        @Nullable
        public String getPattern() {
            return pattern;
        }

        @Nullable
        public List<ItemParam> getParamList() {
            return paramList;
        }

        /**
         * Returns this so the getters can tag and return the item in one expression.
         */
        public MustSeeItem setTag(@NonNull String tag) {
            this.tag = tag;
            return this;
        }

        @Nullable
        public String getTag() {
            return tag;
        }
    }

    public static class ItemParam {
        String param;
        String color;

        @Nullable
        public String getColor() {
            return color;
        }

        @Nullable
        public String getParam() {
            return param;
        }
    }
}
