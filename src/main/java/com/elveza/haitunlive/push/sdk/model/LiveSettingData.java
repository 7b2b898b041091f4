/*
 * Holds one notification setting row that is read from JSON through Gson and stored through the
 * ORM's TableEntry. Type, describe and state have both a JSON key and a table column. A local
 * on/off change goes through changeStatus, which also flips the isChanged marker that callers read
 * back.
 */
package com.elveza.haitunlive.push.sdk.model;

import android.text.TextUtils;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通知设置信息
 */
@Table(name = LiveSettingData.TABLE_NAME)
public class LiveSettingData extends TableEntry {
    public static final String TABLE_NAME = "push";

    // type为必有字段
    @SerializedName("Type")
    @Table.Column(name = "type")
    private String type;
    @SerializedName("Describe")
    @Table.Column(name = "describe")
    private String describe;
    @Table.Column(name = "state")
    @SerializedName("State")
    private int state; // 0:处于关闭状态,1:处于开启状态
    @SerializedName("Explain")
    private String explain;
    private boolean isChanged;// 是否发生状态变换

    private List<UserSetting> UserSettings;
    private int UserCount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isOk() {
        // A null or empty type gives false, since type is the required field.
        return !TextUtils.isEmpty(type);
    }

    public boolean isSwitchOn() {
        // Only 1 counts as on; 0 or any other value, such as 2, reads as off.
        return state == 1;
    }

    /**
     * 改变开通状态
     *
     * @param isSwitchOn 是否开启
     */
    public void changeStatus(boolean isSwitchOn) {
        state = isSwitchOn ? 1 : 0;
        // Flips on every call rather than comparing against an earlier state, and setState never
        // touches it. For example, starting from false, changeStatus(true) gives state 1 and true,
        // then changeStatus(false) gives state 0 and false.
        isChanged = !isChanged;
    }

    /**
     * 用该方法判断 state 是否发生变化；变化为 true 不变化为 false
     *
     * @return 是否发生变化
     */
    public boolean isChanged() {
        return isChanged;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public List<UserSetting> getUserSettings() {
        return UserSettings;
    }

    public void setUserSettings(List<UserSetting> setting) {
        UserSettings = setting;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

}
