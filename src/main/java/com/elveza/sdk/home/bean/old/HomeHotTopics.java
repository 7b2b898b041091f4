/*
 * Models a hot-topic card of the old home feed. parse deserializes a JSON array of cards and posts
 * the list on the default EventBus as a successful HomeEvent tagged "home_old_flow".
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * hotTopics 热门话题
 */
@FlowItemType(2501)
public class HomeHotTopics {

    int htid;
    String rectangleImg;
    String nickname;
    String introduction;
    String jumpUrl;

    public int getHtid() {
        return htid;
    }

    public String getRectangleImg() {
        return rectangleImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * tag is copied unchanged into the event's type, and the receiving instance's own fields are
     * ignored.
     */
    public void parse(int tag, @NonNull String data) {
        List<HomeHotTopics> topicsList = JsonUtil2.fromJson(data, new TypeToken<List<HomeHotTopics>>() {
        });
        EventBus.getDefault().post(new HomeEvent().type(tag).ext("home_old_flow").data(topicsList).success());
    }

}
