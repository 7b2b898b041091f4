/*
 * Inserts one weighted, randomly chosen advertisement per ad slot into the page of post items
 * being built. The chain must be an IAllPostListChain; its ad list is pruned in place of null
 * entries and of ads failing the platform, user-state, time-window and OS checks, then sorted by
 * slot. For each run of ads sharing a slot, one is picked in proportion to its weight, translated
 * to a view object and inserted at the slot's offset within the new page. The whole run is then
 * flagged as inserted, so later requests skip that slot.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IAllPostListChain;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.PostRetAdTranslator;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.util.GbTimeUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class InsertMultiAdFilter extends AbsListFilter<PostList> {
    private static final String AD_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Converts the chosen PostRetAd into the PostRetAdVo that is placed into the processed list.
     */
    private Translator<PostRetAd, PostRetAdVo> translator = new PostRetAdTranslator();

    @Override
    protected void onIntercept(List<Object> processedList, ListFilter.Chain<PostList> sourceList) {
        // Only this chain type carries an ad list, so any other chain leaves the page without ads.
        if (!(sourceList instanceof IAllPostListChain)) {
            return;
        }
        IAllPostListChain allPostListChain = (IAllPostListChain) sourceList;
        insertAd(sourceList.isFirstRequest(), allPostListChain.getRetAdList(),
                processedList, sourceList.currentList(), translator);
    }

    /**
     * adList is filtered and re-sorted in place. Slots are absolute positions counted over the
     * earlier items in locals plus the new items in voList; on a first request only voList counts.
     */
    private static void insertAd(boolean isFirstRequest, ArrayList<PostRetAd> adList, List<Object> voList, List<Object> locals, Translator<PostRetAd, PostRetAdVo> translator) {
        if (adList == null || adList.size() == 0) return;
        // 遍历广告, 根据条件筛掉不合格的广告
        for (int i = 0; i < adList.size(); i++) {
            PostRetAd ad = adList.get(i);
            // After removing at i, stepping i back makes the element that shifted into i get
            // checked on the next pass.
            if (ad == null) {
                adList.remove(i);
                i--;
                continue;
            }
            AdvertiseResp adResp = ad.getAdvertiseResp();
            if (adResp == null) {
                adList.remove(ad);
                i--;
            } else {
                boolean isQualifiePlatform = isQualifiePlatform(adResp);
                boolean isQualifiedUser = isQualifiedUser(adResp);
                boolean isQualifiedTime = isQualifiedTime(adResp);
                boolean isQualifiedOs = isQualifiedOs(adResp);
                // All four checks are evaluated before this test, so isQualifiedTime's preference
                // cleanup runs even when another check rejects the ad.
                if (!(isQualifiePlatform && isQualifiedUser && isQualifiedTime && isQualifiedOs)) {
                    adList.remove(ad);
                    i--;
                }
            }
        }
        // 广告数目为0，不插入广告
        if (adList.size() == 0) return;

        // 为广告数组按照插入位置进行排序
        Collections.sort(adList, new Comparator<PostRetAd>() {
            @Override
            public int compare(final PostRetAd o1, final PostRetAd o2) {
                // Ascending by slot, so ads with the same slot sit next to each other; the
                // grouping loop below depends on that adjacency.
                return o1.getAdvertiseResp().getAdPlace() - o2.getAdvertiseResp().getAdPlace();
            }
        });
        int i = 0;
        while (i < adList.size()) {
            // 计算权重
            int weightSum = adList.get(i).getAdvertiseResp().getAdAdvWeight();
            int start = i;
            i++;
            // Extends the run while the slot matches. On exit i is the first index of the next
            // slot, for example slots [3,3,5] give a run 0..1 with end 2, then a run starting at
            // 2.
            for (i = start + 1; i < adList.size(); i++) {
                // 插入位置相同的广告
                if (adList.get(start).getAdvertiseResp().getAdPlace() == adList.get(i).getAdvertiseResp().getAdPlace()) {
                    weightSum += adList.get(i).getAdvertiseResp().getAdAdvWeight();
                } else {
                    break;
                }
            }
            int end = i;
            // Random.nextInt rejects a non-positive bound, so such a run is skipped. Restarting at
            // start + 1 regroups the rest of the same slot without its first ad.
            if (weightSum <= 0) {
                i = start + 1;
                continue;
            }
            // mod falls in [0, weightSum).
            int mod = new Random().nextInt(weightSum);
            int insertPos = end - 1;
            int currentSum = 0;
            // Walks cumulative weights until they pass mod. With weights 2 and 3, mod 0–1 picks
            // the first ad and mod 2–4 picks the second. insertPos starts at end - 1 as a
            // fallback.
            for (int j = start; j < end; j++) {
                currentSum += adList.get(j).getAdvertiseResp().getAdAdvWeight();
                if (currentSum > mod) {
                    insertPos = j;
                    break;
                }
            }
            // Highest slot this request can reach: the new items alone on a first request, or
            // earlier plus new items otherwise.
            int totalPostSize = 0;
            if (isFirstRequest) {
                if (voList != null) {
                    totalPostSize = voList.size();
                }
            } else {
                if (locals != null) {
                    totalPostSize = locals.size() + voList.size();
                }
            }

            PostRetAd ad = adList.get(insertPos);
            int adPlace = ad.getAdvertiseResp().getAdPlace();
            // Count of earlier items, subtracted from the slot to get an index within voList.
            int allPostSize = 0;
            if (locals != null && !isFirstRequest) {
                allPostSize = locals.size();
            }
            // 插入广告
            if (adPlace <= totalPostSize &&
                    voList != null &&
                    adPlace - allPostSize <= voList.size() &&
                    !ad.isHasInserted()) {
                // Example: 20 earlier items, 20 new ones and slot 25 give totalPostSize 40 and
                // index 5. A slot that lies inside the earlier items gives a negative index, and
                // the ad is then clamped to the top of the new page.
                int insertIndex = adPlace - allPostSize;
                voList.add(Math.max(insertIndex, 0), translator.translate(ad));
                // The whole run is flagged, not just the chosen ad, so a later request that
                // happens to pick a different ad of this slot is still blocked by the hasInserted
                // check.
                for (int k = start; k < end; k++) {
                    adList.get(k).setHasInserted(true);
                }
            }
        }
    }

    /**
     * 检查广告时间是否在有效期内
     * **/
    private static boolean isQualifiedTime(final AdvertiseResp advertiseResp) {
        // A missing start or end time rejects the ad outright.
        if (!StringUtil.isNotBlank(advertiseResp.getAdStartTime()) ||
                !StringUtil.isNotBlank(advertiseResp.getAdEndTime())) {
            return false;
        }
        String startTime = advertiseResp.getAdStartTime();
        String endTime = advertiseResp.getAdEndTime();
        // 广告开始或结束时间为空，或者id为空, 不显示广告
        if (!StringUtil.isNotBlank(startTime) ||
                !StringUtil.isNotBlank(endTime) ||
                !StringUtil.isNotBlank(advertiseResp.getAdId())) {
            return false;
        }

        // Both bounds are parsed with AD_TIME_FORMAT and compared directly against
        // currentTimeMillis below.
        long startSeconds = GbTimeUtil.dateToTime(startTime,AD_TIME_FORMAT);
        long endSeconds = GbTimeUtil.dateToTime(endTime,AD_TIME_FORMAT);
        long nowSeconds = System.currentTimeMillis();
        // A timestamp stored under this per-ad key suspends the ad until adHideTime hours have
        // passed since that time.
        String key = "GB_DELETED_AD_TIME_" + advertiseResp.getAdId();
        if (!PrefsHelper.containsKey(key)) {
            // With no stored timestamp, only the window applies, and both bounds are exclusive.
            return nowSeconds > startSeconds && nowSeconds < endSeconds;
        }
        long deletedSeconds = PrefsHelper.getLong(key, 0);
        int adHideTime = advertiseResp.getAdHideTime();
        // For types 8 and 9 a zero hide time becomes 24 hours. For other types, zero means any
        // elapsed time ends the suspension.
        if (advertiseResp.getAdType() == 8 || advertiseResp.getAdType() == 9) {
            // 类型8、9的广告隐藏时长为0时默认24小时
            if (adHideTime == 0) {
                adHideTime = 24;
            }
        }
        // Example: adHideTime 24 requires more than 86,400,000 ms since the stored time, and the
        // ad must also be inside its window.
        if (nowSeconds - deletedSeconds > adHideTime * 60L * 60 * 1000 &&
                nowSeconds > startSeconds &&
                nowSeconds < endSeconds) {
            // Dropping the key once the suspension is over sends later checks down the plain
            // window path.
            PrefsHelper.removeKey(key);
            return true;
        }
        // The ad is rejected while suspended or outside its window, and the key is kept.
        return false;
    }

    /**
     * 检查投放用户
     */
    private static boolean isQualifiedUser(AdvertiseResp advertiseResp) {
        // A null or empty audience list rejects the ad.
        if (advertiseResp.getAdTouser() == null || advertiseResp.getAdTouser().length <= 0) {
            return false;
        }
        String[] userStatus = advertiseResp.getAdTouser();
        // Codes outside this set are ignored. The ad qualifies as soon as any one listed code's
        // condition holds for the current user.
        String[] needUserStatus = {"1", "2", "3", "4", "5", "6", "11", "12", "17", "18", "19", "20"};
        for (String status : userStatus) {
            if (Arrays.asList(needUserStatus).contains(status)) {
                if (isShowUserAd(status)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查投放的操作系统，需包含2
     */
    private static boolean isQualifiedOs(AdvertiseResp advertiseResp) {
        // A null or empty list rejects the ad.
        if (advertiseResp.getAdAdvAddtype() == null || advertiseResp.getAdAdvAddtype().length <= 0) {
            return false;
        }
        int[] adAdvAddtype = advertiseResp.getAdAdvAddtype();
        for (int addType : adAdvAddtype) {
            if (addType == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查投放平台, 需包含"1"
     */
    private static boolean isQualifiePlatform(AdvertiseResp advertiseResp) {
        // A null or empty platform list rejects the ad. Otherwise the exact string "1" must be
        // present.
        if (advertiseResp.getAdToPlatform() == null || advertiseResp.getAdToPlatform().length <= 0) {
            return false;
        }
        String[] adType = advertiseResp.getAdToPlatform();
        return Arrays.asList(adType).contains("1");
    }

    /**
     * 检查该用户状态下是否显示广告
     * **/
    private static boolean isShowUserAd(String status) {
        // Codes come in complementary pairs: 1/2 on TradeConfig.isVisible, 3/4 on login, 5/6 on
        // isOffline, 11/12 on isEnabled(1), 18/17 on isEnabled(2), and 19/20 on isEnabled(4) and
        // isEnabled(5) both being true versus either being false. Any other code gives false.
        if ("1".equals(status)) {
            return ModuleRouter.getService(TradeConfig.class).isVisible();
        } else if ("2".equals(status)) {
            return !ModuleRouter.getService(TradeConfig.class).isVisible();
        } else if ("3".equals(status)) {
            return AccountManager.isLoggedIn();
        } else if ("4".equals(status)) {
            return !AccountManager.isLoggedIn();
        } else if ("5".equals(status)) {
            return ModuleRouter.getService(TradeConfig.class).isOffline();
        } else if ("6".equals(status)) {
            return !ModuleRouter.getService(TradeConfig.class).isOffline();
        } else if ("11".equals(status)) {
            return ModuleRouter.getService(TradeConfig.class).isEnabled(1);
        } else if ("12".equals(status)) {
            return !ModuleRouter.getService(TradeConfig.class).isEnabled(1);
        } else if ("17".equals(status)) {
            return !ModuleRouter.getService(TradeConfig.class).isEnabled(2);
        } else if ("18".equals(status)) {
            return ModuleRouter.getService(TradeConfig.class).isEnabled(2);
        } else if ("19".equals(status)) {
            return ModuleRouter.getService(TradeConfig.class).isEnabled(4) && ModuleRouter.getService(TradeConfig.class).isEnabled(5);
        } else if ("20".equals(status)) {
            return !ModuleRouter.getService(TradeConfig.class).isEnabled(4) || !ModuleRouter.getService(TradeConfig.class).isEnabled(5);
        }
        return false;
    }

}
