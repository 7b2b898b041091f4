/*
 * Describes what a detail page host supplies to presenters: views, fragment, request manager,
 * title bar and portfolio code, plus callbacks to open pages and report loaded content. The base
 * presenter reads the code, root view, title bar and fragment in its constructor.
 */
package com.elveza.android.porfolio.app.detail.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.titlebar.EMTitleBar;

public interface PfDetailPageHost {
    LoadingView getLoadingView();

    Fragment getFragment();

    View getRootView();

    RequestManager getReqModelManager();

    EMTitleBar getTitleBar();

    String getPortfolioCode();

    void openPage(String codes, String names, int types);

    void onContentLoaded();
}
