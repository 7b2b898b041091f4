/*
 * Keeps a most-recent-first history of searched users for each account in CommonCache, all under
 * one cache id with the uid plus a fixed suffix as the key. saveSearchTxt drives the flow: it
 * reads the current account's list, removes an entry with the same uid, inserts the user at the
 * front, cuts the list to the size limit and writes it back. The other static methods are the
 * read, write, clear and uid-match helpers it relies on.
 */
package com.elveza.android.gubainfo.util.db;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索@用户历史记录
 */
public class SearchHistoryCache {

    private static final String CACHE_ID = "guba_search";

    private static final String CACHE_SEARCH_TEXT = "guba_search_data_list";

    /**
     * Upper bound on how many users are kept in the saved history.
     */
    private static final int List_Size = 20;
    public static final int CACHE_VERSION = 1;
    
    public static void saveSearchTextHistory(String uid, List<SearchUser> list) {
        CommonCache.where(CACHE_ID)
                   .key(uid + CACHE_SEARCH_TEXT)
                   .version(CACHE_VERSION)
                   .put(list);
    }

    public static List<SearchUser> getSearchTextHistory(String uid) {
        List<SearchUser> list = CommonCache.where(CACHE_ID)
                                           .key(uid + CACHE_SEARCH_TEXT)
                                           .version(CACHE_VERSION)
                                           .get(new TypeToken<List<SearchUser>>(){});
        return list;
    }

    public static void clearSearchTextHistory(String uid) {
        CommonCache.where(CACHE_ID)
                   .key(uid + CACHE_SEARCH_TEXT)
                   .version(CACHE_VERSION)
                   .force(true)
                   .clear();
    }

    /**
     * Linear scan comparing uids with equals, so two SearchUser objects count as the same when
     * their uids match.
     */
    public static boolean isContainer(SearchUser source, List<SearchUser> target) {
        for (SearchUser summary : target) {
            if (summary.getUid().equals(source.getUid())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Iterates a copy of target and removes from the original. It returns right after the first
     * uid match, so at most one entry is removed, and it returns false when none matches.
     */
    public static boolean removeTxt(SearchUser source, List<SearchUser> target) {
        List<SearchUser> tempList = new ArrayList<>();
        tempList.addAll(target);
        for (SearchUser summary : tempList) {
            if (summary.getUid().equals(source.getUid())) {
               return target.remove(summary);
            }
        }

        return false;
    }

    public static void saveSearchTxt(SearchUser user) {
        if (user != null) {
            List<SearchUser> sendList = new ArrayList<>();
            List<SearchUser> mysendsearch = SearchHistoryCache.getSearchTextHistory(AccountManager.accountInfo.getUID());
            if (mysendsearch == null) {
                mysendsearch = new ArrayList<>();
            }
            if (isContainer(user, mysendsearch)) {
                removeTxt(user, mysendsearch);
            }
            // Index 0 is the newest entry, which keeps the history most-recent-first.
            mysendsearch.add(0, user);
            // Example: with 20 stored users and a new uid, the list grows to 21 and subList(0, 20)
            // drops the oldest, last entry. addAll copies those elements into sendList, so what is
            // saved is a separate list.
            sendList.addAll(mysendsearch.size() >= List_Size ? mysendsearch.subList(0, List_Size) : mysendsearch);
            SearchHistoryCache.saveSearchTextHistory(AccountManager.accountInfo.getUID(), sendList);
        }
    }
    
}
