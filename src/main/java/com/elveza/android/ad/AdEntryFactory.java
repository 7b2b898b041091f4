package com.elveza.android.ad;

import android.text.TextUtils;

import com.elveza.sdk.home.ad.NormalAdPosition;

/**
 * 将行情广告位的广告条目包装为 AdEntry
 */
public class AdEntryFactory {

    /**
     * Returns null when there is no item. Closing the entry closes its position.
     */
    public static AdEntry create(final NormalAdPosition position, final NormalAdPosition.AdItem item) {
        if (item == null) {
            return null;
        }
        return new AdEntryBase() {
            @Override
            public String getImageUrl() {
                return item.getImageurl();
            }

            @Override
            public String getImageUrl2() {
                return item.getImageurl2();
            }

            @Override
            public String getImageUrl3() {
                return item.getImageurl3();
            }

            @Override
            public String getJumpUrl() {
                return item.getJumpurl();
            }

            @Override
            public String getBuriedPoint() {
                return item.getBuriedpoint();
            }

            @Override
            public String getEid() {
                return item.getEid();
            }

            @Override
            public String group() {
                return item.getGroup();
            }

            @Override
            public int weight() {
                try {
                    return Integer.parseInt(item.getWeight());
                } catch (Exception e) {
                    return 0;
                }
            }

            @Override
            public String getStartTime() {
                return join(item.getAd_date_start(), item.getAd_time_start());
            }

            @Override
            public String getEndTime() {
                return join(item.getAd_date_end(), item.getAd_time_end());
            }

            @Override
            public boolean canClose() {
                return position != null && position.canClose();
            }

            @Override
            public boolean isClosed() {
                return super.isClosed() || (position != null && position.isClose());
            }

            @Override
            public void markClosed() {
                if (position != null) {
                    position.close();
                }
            }
        };
    }

    /**
     * "yyyy-MM-dd" and "HH:mm" give "yyyy-MM-dd HH:mm", the form TimeRangeFilter reads; a missing
     * time leaves the date alone.
     */
    private static String join(String date, String time) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        return TextUtils.isEmpty(time) ? date : date + " " + time;
    }
}
