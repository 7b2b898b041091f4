/*
 * Adapts an ADItem to the AdEntry interface. Image URLs, jump URL, buried point, group, weight and
 * the close state are read from or delegated to the wrapped item. Log events, ad id, permissions
 * and start and end times come back as null, and onShow does nothing.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.ad.AdEntry;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;

import java.util.Map;

public class AdItemWrapper implements AdEntry {

    /**
     * Set once by the constructor. Every getter except the null-returning ones dereferences it, so
     * a null item fails on first use.
     */
    private final ADItem adItem;

    public AdItemWrapper(ADItem adItem) {
        this.adItem = adItem;
    }

    @Override
    public String getImageUrl() {
        return adItem.imageurl;
    }

    @Override
    public String getImageUrl2() {
        return adItem.imageurl2;
    }

    @Override
    public String getImageUrl3() {
        return adItem.imageurl3;
    }

    @Override
    public String getJumpUrl() {
        return adItem.jumpurl;
    }

    @Override
    public String getBuriedPoint() {
        return adItem.buriedpoint;
    }

    @Override
    public EmAppLogEventInfo getShowLogEvent() {
        return null;
    }

    @Override
    public EmAppLogEventInfo getClickLogEvent() {
        return null;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public boolean canClose() {
        return adItem.canClose();
    }

    @Override
    public boolean isClosed() {
        return adItem.isClosed();
    }

    @Override
    public void close() {
        adItem.close();
    }

    @Override
    public void onShow() {
    }

    @Override
    public String group() {
        return adItem.group;
    }

    @Override
    public int weight() {
        // Weight arrives as text. A null, empty or non-numeric value makes parseInt throw, the
        // trace is printed and 0 is returned; for example "5" gives 5 and "abc" gives 0.
        try {
            return Integer.parseInt(adItem.weight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Map<String, String> getPermission() {
        return null;
    }

    @Override
    public String getStartTime() {
        return null;
    }

    @Override
    public String getEndTime() {
        return null;
    }
}
