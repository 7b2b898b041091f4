/*
 * Base presenter that checks a typed price against limits held as decimal strings and tells the
 * attached CommonView which message to show or hide. Subclasses supply the string resources
 * through the resource getters. queryStockInfo tests the upper limit before the lower, so a price
 * above max never reaches the min test. setView must run before filterStocks or queryStockInfo,
 * because view is used with no null check.
 */
package com.elveza.android.common.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;

public abstract class AbstractTradePresenter implements StockSearchPresenter {
    protected final String className = getClass().getSimpleName();
    protected CommonView view;
    protected String code;

    @Override
    public void setView(CommonView view) {
        this.view = view;
    }

    @Override
    public void filterStocks(String price) {
        // Example: price "12.5" against code "10" compares greater, so the exceed-max title is
        // shown. An empty code makes the test false, and the loading view is hidden.
        if (isLargerThan(price, code)) {
            view.showTitleRes(getExceedMaxMessageRes());
        } else {
            view.hideLoading();
        }
    }

    /**
     * @param max The maximum price that can be buy/sell
     * @param min The minimum price that can be buy/sell
     */
    @Override
    public void queryStockInfo(String price, String max, String min) {
        // A max that is not a positive decimal turns the upper check off rather than failing it.
        // The same holds for min on the next branch.
        if (TradeUtils.isDecimal(max) && TradeUtils.isPositive(max) && isLargerThan(price, max)) {
            view.showHintRes(getUpLimitMessageRes());
        } else if (TradeUtils.isDecimal(min) && TradeUtils.isPositive(min) && isLargerThan(min, price)) {
            view.showHintRes(getDownLimitMessageRes());
        } else {
            view.dismissDialog();
        }
    }


    boolean isLargerThan(String price, String max) {
        boolean result = false;
        try {
            // Empty input or any exception thrown by the comparison gives false, so a value that
            // cannot be parsed counts as within the limit.
            if (!TextUtils.isEmpty(price)
                    && !TextUtils.isEmpty(max)
                    && DecimalMath.compare(price, max) > 0) {
                result = true;
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    @StringRes
    protected int getUpLimitMessageRes() {
        // Zero unless a subclass overrides it; the buy and sell presenters return their own limit
        // messages.
        return 0;
    }


    @StringRes
    protected int getDownLimitMessageRes() {
        return 0;
    }

    @StringRes
    protected abstract int getInputHintRes();

    protected String getHint() {
        return "";
    }

    @NonNull
    @StringRes
    protected abstract int getExceedMaxMessageRes();
}
