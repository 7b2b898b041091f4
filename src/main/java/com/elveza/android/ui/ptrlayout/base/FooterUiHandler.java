package com.elveza.android.ui.ptrlayout.base;

import android.view.View;

/**
 * Shows the states of a load-more footer.
 */
public interface FooterUiHandler {

    void onUIPrepare(View frame, String tips);

    void onUILoading(View frame);

    void onUIFailed(View frame, String retryTip);

    void onUINoMore(View frame, String noMoreTip);

    void setOnRetryClickListener(View.OnClickListener clickListener);
}
