/*
 * Shared constants: the fragment names for five self-news tabs, plus typed DataKey handles for a
 * share-info string map and a content user id.
 */
package com.elveza.android.news.base;

import com.elveza.android.data.DataKey;

import java.util.Map;

public class NewsConstants {
    public static final String[] tabFragmentNames = new String[]{
        "mTabSelfNewsFragmentForAll",
        "mTabSelfNewsFragmentForNews",
        "mTabSelfNewsFragmentForNotice",
        "mTabSelfNewsFragmentForReport",
        "mTabSelfNewsFragmentForGuba"};

    public static final DataKey<Map<String, String>> shareInfoMapKey = DataKey.of("$SHAREINFO_MAP");
    public static final DataKey<String> contentUserIdKey = DataKey.of("$CONTENT_USERID");

}
