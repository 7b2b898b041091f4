/*
 * Feed item registered under type value 1500 that holds a blog author id, article id, title, a
 * guYouChengHao string and an article time. It is parsed from item JSON with JsonUtil2, and its
 * identity adds author and article ids to the inherited infoCode.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import org.json.JSONObject;

@FlowItemType(value = 1500)
public class BlogStyleItem extends BaseFlowItem {
    @Nullable
    String blogerId;
    long articleTime;
    @Nullable
    String articleId;
    @Nullable
    String guYouChengHao;
    @Nullable
    String title;


    @Nullable
    public String getBlogerId() {
        return blogerId;
    }

    public long getArticleTime() {
        return articleTime;
    }

    @Nullable
    public String getArticleId() {
        return articleId;
    }

    @Nullable
    public String getGuYouChengHao() {
        return guYouChengHao;
    }

    @Nullable
    public String getTitle() {
        return title;
    }


    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Runs the base check first, so infoCode and exact class must match before the author and
        // article ids are compared.
        if (!super.equals(o)) return false;

        BlogStyleItem that = (BlogStyleItem) o;

        if (blogerId != null ? !blogerId.equals(that.blogerId) : that.blogerId != null) return false;
        return articleId != null ? articleId.equals(that.articleId) : that.articleId == null;
    }

    @Override
    public int hashCode() {
        // Starts from the base infoCode hash and folds in each id with the usual 31 multiplier, a
        // null id adding 0. Items equal under equals therefore share a hash.
        int result = super.hashCode();
        result = 31 * result + (blogerId != null ? blogerId.hashCode() : 0);
        result = 31 * result + (articleId != null ? articleId.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject item) {
        // Maps the whole JSON object onto a new BlogStyleItem and returns it as a one-element
        // array.
        return new BaseFlowItem[]{JsonUtil2.fromJson(item.toString(), BlogStyleItem.class)};
    }
}
