/*
 * Holds shared state and helpers for ad sections on a stock detail page: the current stock and a
 * set of position codes whose ads were closed. Subclasses fetch an ad through loadAd, which skips
 * closed codes, and record a close through closeAd, so a later reload leaves that slot empty until
 * reset clears the set.
 */
package com.elveza.android.stockdetail.otcfund;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.stock.bean.Stock;

import java.util.HashSet;
import java.util.Set;

public abstract class AdSectionBase {

    // Position codes of ads the user has closed; they are not loaded again
    private final Set<String> closedAds = new HashSet<>();

    private Stock stock = null;

    /**
     * Forgets every closed code, so ads closed earlier can load again on the next showAds.
     */
    public void reset() {
        closedAds.clear();
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    protected Stock getStock() {
        return stock;
    }

    /**
     * Returns null for an empty code or a code already closed; otherwise returns whatever
     * AdManager.findItem finds for that code in the given positions.
     */
    protected ADItem loadAd(ADPosition[] adPositions, String code) {
        if (TextUtils.isEmpty(code) || closedAds.contains(code)) {
            return null;
        }
        return AdManager.findItem(adPositions, code);
    }

    /**
     * Records the code only when the item's own close() reports true, so a failed close leaves the
     * ad eligible to load again. A null item or an empty code returns false without calling
     * close().
     */
    protected boolean closeAd(ADItem adItem, String code) {
        if (adItem == null || TextUtils.isEmpty(code)) {
            return false;
        }
        boolean closeResult = adItem.close();
        if (closeResult) {
            closedAds.add(code);
        }
        return closeResult;
    }

    protected void setViewVisibility(View group, int visibility) {
        if (group == null) {
            return;
        }
        group.setVisibility(visibility);
    }

    public void onCleared() {
    }
}
