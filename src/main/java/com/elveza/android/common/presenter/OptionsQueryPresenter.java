/*
 * Options query presenter contract: quick login from a khdmPrefix, a TradeResultView target, and
 * callback release.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.TradeResultView;

public interface OptionsQueryPresenter {
    void quickLogin(String khdmPrefix);

    void setView(TradeResultView view);

    void unregister();
}
