/*
 * Holds the cache name under which NewsVoteUtil stores the vote record.
 */
package com.elveza.android.news.util;

public class NewsVoteCacheKey {
    static String cacheName;
    static {
        cacheName = "LatestNewsVoteRecord";
    }

}
