/*
 * Appends the videos from a response to the displayed list, dropping any whose ID matches a video
 * near the end of the current list. On the first request every video is added unchecked. On later
 * pages removeRepeated compares each incoming ID against at most the last 20 entries of
 * chain.currentList(). Null videos are dropped and videos without an ID are always kept.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.service.guba.bean.GbVideo;
import com.elveza.service.guba.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过ID来移除数组中的重复视频
 */
public class RemoveVideoRepeatedFilter extends AbsListFilter<GbVideo> {

    private static List<Video> removeRepeated(List<Video> list, List<Object> oldList) {
        if (list == null) {
            return null;
        }
        ArrayList<Video> result = new ArrayList<>();
        List<Object> oldTrancelist = new ArrayList<>(oldList);

        // Only the last defCount items of the current list are checked for duplicates
        int defCount = 20;
        int listSize = oldTrancelist.size();
        // For example, with 35 existing items the window is 20 and indices 34 down to 15 are
        // checked; with 8 items, all 8 are checked.
        int numcount = listSize < defCount ? listSize : defCount;

        for (Video video : list) {
            if (video == null) {
                continue;
            }
            // A video without an ID can't be matched, so it is kept.
            if (TextUtils.isEmpty(video.getId())) {
                result.add(video);
                continue;
            }

            boolean isExis = false;
            for (int i = 0; i < numcount; i++) {
                Object listobj = oldTrancelist.get(listSize - i - 1);
                // Entries in the window that are not Video instances are skipped, but they still
                // use up a slot of the window.
                if ((listobj instanceof Video)) {
                    Video tmp = (Video) listobj;
                    if (tmp != null && !TextUtils.isEmpty(tmp.getId())
                            && video.getId().equals(tmp.getId())) {
                        isExis = true;
                        break;
                    }
                }
            }
            if (!isExis) {
                result.add(video);
            }
        }
        return result;
    }

    @Override
    protected void onIntercept(List<Object> curDataList, ListFilter.Chain<GbVideo> chain) {
        List<Video> videoList = chain.getSourceData().getVideoList();
        if (videoList == null) {
            return;
        }
        // The first page adds every entry as-is, with no ID check and no null skipping.
        if (chain.isFirstRequest()) {
            curDataList.addAll(videoList);
        } else {
            curDataList.addAll(removeRepeated(videoList, chain.currentList()));
        }
    }
}
