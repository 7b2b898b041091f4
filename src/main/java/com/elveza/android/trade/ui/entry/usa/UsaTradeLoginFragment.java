/*
 * Reuses the HK login fragment but points it at the US login activity.
 */
package com.elveza.android.trade.ui.entry.usa;

import com.elveza.android.trade.ui.hk.HkTradeLoginFragment;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivity;

public class UsaTradeLoginFragment extends HkTradeLoginFragment {
    @Override
    protected Class getLoginActivityClass() {
        return UsaTradeLoginActivity.class;
    }
}
