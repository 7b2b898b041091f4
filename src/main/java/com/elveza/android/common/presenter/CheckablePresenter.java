/*
 * Contract for a DialogView-bound presenter that checks per-key rate queries and fetches lending
 * configuration.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.DialogView;

public interface CheckablePresenter {

    void setView(DialogView view);

    boolean isRateNotQueried(String key);

    void queryLendConfig();
}
