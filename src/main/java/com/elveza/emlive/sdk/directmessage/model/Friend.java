/*
 * Stores one friend entry in the local dm_friend table. It is keyed by the friend's uid together
 * with the owning account id, so the same uid can be a friend of several accounts.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;

/**
 * 好友 - 本地表
 */
@Table(name = Friend.TABLE_NAME)
public class Friend extends TableEntry {

    public static final String TABLE_NAME = "dm_friend";
    @Table.Column(name = "uid", isUnionKey = true)
    private String uid;
    /**
     * Holds the same text as the uid column name, so code can refer to that column by constant.
     */
    public static final String COLUME_UID = "uid";

    /**
     * 所属账号
     */
    @Table.Column(name = "account_id", isUnionKey = true)
    private String accountId;

    public Friend(String uid, String accountId) {
        this.uid = uid;
        this.accountId = accountId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
