/*
 * Picks a random ad from a list so that each eid is shown once per round before any repeats,
 * keeping the round's progress in static fields shared by every caller. A change in list size
 * starts a new round. The last eid of a finished round is remembered so the next round does not
 * open with it.
 */
package com.elveza.sdk.home.ad;

import android.text.TextUtils;

import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.ImageAdData;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 随机轮播广告时记录已展示eid的辅助类
 */
public class AdEidHelper {

    public static int lastLoopCount = 0;
    /**
     * 上一次循环的最后一个eid
     */
    public static String lastLoopEid = "";
    /**
     * 本次循环已经使用的eid
     */
    public static List<String> randomList = new LinkedList<>();

    /**
     * 随机取一个随机的广告&处理展示次数问题
     *
     * @param list imageAdDataList
     * @return 随机取一个随机的广告
     */
    public static ImageAdData getRandomImageAdData(List<ImageAdData> list) {
        // A list of a different length is treated as new data, so the round restarts.
        if (lastLoopCount != list.size()) {
            lastLoopCount = list.size();
            randomList.clear();
        }

        if (randomList.size() >= list.size()) {
            // 一次循环结束
            randomList.clear();
        }

        // 随机取一个eid
        Random random = new Random();
        int size = list.size();
        // Throws IllegalArgumentException on an empty list, because nextInt needs a positive
        // bound.
        int index = random.nextInt(size);
        ImageAdData imageAdData = list.get(index);
        if (randomList.isEmpty() && TextUtils.equals(imageAdData.getEid(), lastLoopEid)) {
            // 防止上一轮最后一条与本轮第一条连续显示
            imageAdData = list.get((index + 1) % size);
        }
        // Walks forward from the chosen index, wrapping at size, to the first eid not yet used
        // this round; with size 3 and index 2 already used, it checks 0 and then 1.
        if (isInRandomList(imageAdData.getEid())) {
            // 随机的数据已经存在要避免重复
            for (int i = 0; i < list.size(); i++) {
                index++;
                index = index % size;
                ImageAdData candidate = list.get(index);
                if (!isInRandomList(candidate.getEid())) {
                    randomList.add(candidate.getEid());
                    imageAdData = candidate;
                    break;
                }
            }
        } else {
            randomList.add(imageAdData.getEid());
        }
        // The eid is recorded only when the round fills up, so the check after the first pick of
        // the next round can avoid showing it twice in a row.
        if (randomList.size() == list.size()) {
            // 本轮最后一条数据
            lastLoopEid = imageAdData.getEid();
        }
        return imageAdData;
    }

    public static boolean isShowOnlyOnceList(List<ImageAdData> imageAdDataList) {
        if (!CollectionUtils.isEmpty(imageAdDataList) && imageAdDataList.size() == 1) {
            ImageAdData imageAdData = imageAdDataList.get(0);
            if (randomList.size() == 1) {
                return TextUtils.equals(randomList.get(0), imageAdData.getEid());
            }
        }
        return false;
    }

    private static boolean isInRandomList(String eid) {
        if (!CollectionUtils.isEmpty(randomList)) {
            for (String rEid : randomList) {
                if (TextUtils.equals(rEid, eid)) {
                    return true;
                }
            }
        }
        return false;
    }
}
