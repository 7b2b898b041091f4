/*
 * Keeps a local record of the user's recent votes in CommonCache, under the name from
 * NewsVoteCacheKey, and supplies the share image. saveVote appends an entry stamped with the
 * current time. getLatestVote first drops entries older than a week and writes the pruned record
 * back, then finds the vote by id. isSpecialVoteType decides whether a special topic counts as a
 * vote.
 */
package com.elveza.android.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elveza.android.content.R;
import com.elveza.android.news.bean.NewsLatestVote;
import com.elveza.android.news.bean.NewsLatestVoteRecord;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.ShareImageCache;
import com.elveza.library.cache.db.CommonCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsVoteUtil {
    /**
     * One week in milliseconds: 604,800,000.
     */
    private static final long VOTE_CAN_CHANGE_ONE_WEEK = 7 * 24 * 3600 * 1000L;


    public static Bitmap getShareBitmap(Context context) {
        Bitmap logoBitmap = ShareImageCache.getInstance().loadBitmap(
                AppConfigManager.getInstance().getAdvisoryLogo());
        // The cached advisory logo is preferred. The bundled share drawable is decoded only when
        // the cache has none.
        if (logoBitmap != null) {
            Logger.info("em_adv", "get share bitmap from cache, bitmap size:" + logoBitmap.getByteCount());
            return logoBitmap;
        } else {
            logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixin_share);
            Logger.info("em_adv", "get share bitmap from drawable, bitmap size:" + logoBitmap.getByteCount());
            return logoBitmap;
        }
    }

    public static NewsLatestVote getLatestVote(String voteId) {
        if (StringUtil.isBlank(voteId)) return null;
        NewsLatestVoteRecord record = CommonCache.where(NewsVoteCacheKey.cacheName)
                .type(1).get(NewsLatestVoteRecord.class);
        if (record == null || CollectionUtils.isEmpty(record.getNewsLatestVoteList())) return null;
        List<NewsLatestVote> votedList = record.getNewsLatestVoteList();

        // 移除超过一周的投票记录
        long currentMills = System.currentTimeMillis();
        // Entries timed before now minus one week are removed. Null entries are skipped and kept.
        for (Iterator<NewsLatestVote> ite = votedList.iterator(); ite.hasNext();) {
            NewsLatestVote vote = ite.next();
            if (vote == null) continue;
            if (vote.getVotedTime() < (currentMills - VOTE_CAN_CHANGE_ONE_WEEK)) ite.remove();
        }
        // The record is written back on every call, whether or not anything was pruned.
        CommonCache.where(NewsVoteCacheKey.cacheName).type(1).put(record);
        if (CollectionUtils.isEmpty(votedList)) return null;
        // Returns the first entry with this id. Since saveVote only appends, that is the oldest
        // vote still within the week.
        for (int i = 0; i < votedList.size(); ++i) {
            NewsLatestVote vote = votedList.get(i);
            if (vote == null) continue;
            if (TextUtils.equals(voteId, vote.getVoteId())) return vote;
        }

        return null;
    }

    public static void saveVote(String voteId, String selectOptions) {
        NewsLatestVoteRecord record = CommonCache.where(NewsVoteCacheKey.cacheName).type(1).get(NewsLatestVoteRecord.class);
        // With no stored record a new one is created, and its list is created when first needed.
        if (record == null) record = new NewsLatestVoteRecord();
        NewsLatestVote vote = new NewsLatestVote();
        vote.setVotedTime(System.currentTimeMillis());
        vote.setVoteId(voteId);
        vote.setSelectOptions(selectOptions);
        if (record.getNewsLatestVoteList() == null) record.setNewsLatestVoteList(new ArrayList<NewsLatestVote>());
        // Nothing checks for an existing entry with the same id, so voting again adds a second
        // entry.
        record.getNewsLatestVoteList().add(vote);
        CommonCache.where(NewsVoteCacheKey.cacheName).type(1).put(record);
    }

    /**
     * 判断是否是投票专属类型
     * @param name {@link com.elveza.service.news.bean.NewsListItemBean.SimpleSpecialBean#getName()}
     * @param clazz {@link com.elveza.service.news.bean.NewsListItemBean.SimpleSpecialBean#getClazz()}
     * @return 是否是投票或投票性专题
     */
    public static boolean isSpecialVoteType(String name, String clazz) {
        if (TextUtils.isEmpty(name)) return false;
        // Requires a non-empty name and a clazz equal to "10" or "11". A null clazz never matches.
        return TextUtils.equals("10", clazz) || TextUtils.equals("11", clazz);
    }
}
