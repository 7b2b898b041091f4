package com.elveza.android.common.view;

import android.os.Bundle;

import com.elveza.android.trade.ui.TradeLogoutDialogFragment;

/**
 * The logout dialog of the Hong Kong / US trade screens.
 */
public class HkTradeLogoutDialogFragment extends TradeLogoutDialogFragment {

    public HkTradeLogoutDialogFragment() {
    }

    public static HkTradeLogoutDialogFragment newInstance(String close, String title, String message,
                                                          LogoutCallback logoutCallback) {
        HkTradeLogoutDialogFragment fragment = new HkTradeLogoutDialogFragment();
        fragment.setLogoutCallback(logoutCallback);
        Bundle args = new Bundle();
        args.putSerializable("title", title);
        args.putSerializable("close", close);
        args.putSerializable("message", message);
        fragment.setArguments(args);
        return fragment;
    }
}
