/*
 * Shows a bundled HTML explanation page for one account type, under a title bar whose back button
 * finishes the activity. onCreate reads the type from the "bundle_key_is_cash" argument, with 0 as
 * the default: the value 1 selects the cash page and title, and any other value selects the
 * financing page and the general title. onCreateView loads the page and onActivityCreated sets the
 * title, so both depend on accountType having been read in onCreate first.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.NoticeWebView;
import com.elveza.android.ui.titlebar.EMTitleBar;

public class TradeLocalH5Fragment extends TradeBaseFragment {
    /**
     * Read once in onCreate; a missing bundle leaves it at 0, which picks the non-cash page and
     * title.
     */
    private int accountType;
    private View rootView;
    private NoticeWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountType = bundle.getInt("bundle_key_is_cash", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_localh5, container, false);
        webView = (NoticeWebView)rootView.findViewById(R.id.content);
        if (accountType == 1){
            webView.loadUrl("file:////android_asset/cash-android.html");
        } else {
            webView.loadUrl("file:////android_asset/financing-android.html");
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);

        if (accountType == 1){
            titleBar.setTitleText("现金账户说明");
        } else {
            titleBar.setTitleText("账户说明");
        }

        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }
}
