package com.elveza.android.ad;

import android.text.TextUtils;

import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将首页配置的广告数据转换为轮播广告条目
 */
public class AdDataConverter {

    /**
     * Null entries are skipped; a null list gives an empty one.
     */
    public static List<AdEntry> convert(List<HomePageData> dataList) {
        List<AdEntry> entries = new ArrayList<>();
        if (dataList == null) {
            return entries;
        }
        for (HomePageData data : dataList) {
            if (data != null) {
                entries.add(new HomePageAdEntry(data));
            }
        }
        return entries;
    }

    /**
     * One configured image ad: the web or the app link opens, whichever the data prefers and has.
     */
    private static class HomePageAdEntry extends AdEntryBase {
        private final HomePageData data;

        HomePageAdEntry(HomePageData data) {
            this.data = data;
        }

        @Override
        public String getImageUrl() {
            return data.getImageUrl();
        }

        @Override
        public String getImageUrl2() {
            return null;
        }

        @Override
        public String getImageUrl3() {
            return null;
        }

        @Override
        public String getJumpUrl() {
            String first = data.getIsJumpWebFirst() ? data.getJumpWebUrl() : data.getJumpAppUrl();
            String second = data.getIsJumpWebFirst() ? data.getJumpAppUrl() : data.getJumpWebUrl();
            return TextUtils.isEmpty(first) ? second : first;
        }

        @Override
        public String getBuriedPoint() {
            return data.getLogeventStr();
        }

        @Override
        public String group() {
            return null;
        }

        @Override
        public int weight() {
            return 0;
        }

        @Override
        public String getStartTime() {
            return data.getStartTime();
        }

        @Override
        public String getEndTime() {
            return data.getEndTime();
        }

        @Override
        public Map<String, String> getPermission() {
            return data.getPermission();
        }
    }
}
