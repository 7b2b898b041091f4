/*
 * Contract for adding a user id to a blacklist, removing one, and reading one boolean flag about
 * it.
 */
package com.elveza.d.navigation;

public interface BlackListManager {
    /**
     * 添加至黑名单
     */
    void addToBlackNameList(String cfhUid);

    /**
     * 从黑名单中移除
     */
    void removeFromBlackNameList(String cfhUid);

    public boolean getCFHUserIsAddToBlackList();
}
