/*
 * Describes the other party in a direct-message conversation, both as a Gson model and as a
 * dm_user row. The row is keyed by uid together with account_id, so each account keeps its own
 * copy of a user. The two-argument constructor copies fields from a User; the no-argument one
 * leaves every field at its default.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 会话的另外一方用户
 */
@Table(name = DMUser.TABLE_NAME)
public class DMUser extends TableEntry implements Serializable {

    public static final String TABLE_NAME = "dm_user";

    public static final int STRANGER = 0;
    public static final int A_FOLLOW_B = 1;
    public static final int FRIEND = 2;
    /**
     * Values for relation; an int column holds one of these four.
     */
    public static final int BLACKLIST = 3;

    public static final String SYSTEM_UID = "100000000000000000";
    public static final String HONGBAO_UID = "1001034678799904";

    public static final int PUBLIC_ACCOUNT = 100;

    /**
     * Gson reads the uid from the IntegratedSysUserID JSON key; the uid column is half of the
     * union key.
     */
    @SerializedName(value = "IntegratedSysUserID")
    @Table.Column(name = "uid", isUnionKey = true)
    private String uid;
    @SerializedName(value = "Nickname")
    @Table.Column(name = "nickname")
    private String nickname;
    // 用户等级
    @SerializedName(value = "Level")
    @Table.Column(name = "level")
    private int level;

    // 用户认证类型
    @SerializedName(value = "Authenticated")
    @Table.Column(name = "authenticated")
    private int authenticated;

    // 与用户的关注关系
    @SerializedName(value = "Relation")
    @Table.Column(name = "relation")
    private int relation;

    /**
     * 所属账号
     */
    @Table.Column(name = "account_id", isUnionKey = true)
    private String accountId;

    /**
     * Mapped to the is_readed column and marked deprecated; it has no getter or setter.
     */
    @Table.Column(name = "is_readed")
    @Deprecated
    private boolean isReaded;

    public DMUser() {
    }

    /**
     * Copies id, nickname, level and identify (stored as authenticated) from the User. accountId
     * stays null until setAccountId is called, and it forms part of the row key.
     */
    public DMUser(User user, int relation) {
        this.uid = user.getId();
        this.nickname = user.getNickname();
        this.relation = relation;
        this.authenticated = user.getIdentify();
        this.level = user.getLevel();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(int authenticated) {
        this.authenticated = authenticated;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
