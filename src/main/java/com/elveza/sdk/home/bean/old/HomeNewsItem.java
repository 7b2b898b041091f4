/*
 * Models a news entry of the old home feed, including its list of linked special topics
 * (NewsTopic). parse turns a JSON array of entries into a list posted on the default EventBus as a
 * successful HomeEvent. Most reference fields are @Nullable, so callers must handle a missing
 * title, image, source or topic list. The primitive fields commentCount and updateTime stay 0 if
 * never set.
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@FlowItemType(1200)
public class HomeNewsItem {
    @Nullable
    String code;
    int commentCount;
    @Nullable
    String imgUrl;
    @Nullable
    String infoCode;
    @Nullable
    String title;
    long updateTime;
    @Nullable
    List<NewsTopic> simpleSpecial;
    @Nullable
    String source;

    @Nullable
    public String getCode() {
        return code;
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Nullable
    public String getImgUrl() {
        return imgUrl;
    }

    @Nullable
    public String getInfoCode() {
        return infoCode;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Nullable
    public List<NewsTopic> getSimpleSpecial() {
        return simpleSpecial;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    /**
     * Like the other old-feed beans, parse ignores this instance, reuses the fixed ext
     * "home_old_flow" and passes type straight through as the event type.
     */
    public void parse(int type, @NonNull String data) {
        List<HomeNewsItem> newsItems = JsonUtil2.fromJson(data, new TypeToken<List<HomeNewsItem>>() {
        });
        EventBus.getDefault().post(new HomeEvent().type(type).ext("home_old_flow").data(newsItems).success());
    }

    /**
     * Represents one special-topic link of a news entry. Unlike the outer bean it has setters, so
     * its values can be changed after parsing.
     */
    public static class NewsTopic {
        @Nullable
        String name;
        @Nullable
        String code;
        @Nullable
        @SerializedName(value = "class")
        String clazz;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getCode() {
            return code;
        }

        public void setName(@Nullable String name) {
            this.name = name;
        }

        public void setCode(@Nullable String code) {
            this.code = code;
        }

        @Nullable
        public String getClazz() {
            return clazz;
        }

        public void setClazz(@Nullable String clazz) {
            this.clazz = clazz;
        }
    }
}
