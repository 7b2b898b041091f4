/*
 * Holds one live-video entry of the old home feed. Through parse, it turns a JSON array of such
 * entries into a list that is broadcast on the default EventBus as a successful HomeEvent. Nothing
 * in the class writes its fields, which are only read through getters, so they get their values
 * from deserialization.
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
 * 直播
 */
@FlowItemType({2101, 2102})
public class ElribexVideoItem {
    String imgUrl;
    String nickname;
    int viewerCount;
    String likeCount;
    String channelName;
    String state;
    long endTime;
    String type;
    String avatarState;
    int channelId;
    String subjectId;
    String avatarUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getState() {
        return state;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public String getAvatarState() {
        return avatarState;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    // parse uses no instance state. It passes type through as the event type and adds the fixed
    // ext tag "home_old_flow", which the other beans in this package also use.
    public void parse(int type, @NonNull String data) {
        List<ElribexVideoItem> videoItems = JsonUtil2.fromJson(data, new TypeToken<List<ElribexVideoItem>>() {
        });
        EventBus.getDefault().post(new HomeEvent().type(type).ext("home_old_flow").data(videoItems).success());
    }

}
