package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.live.ui.MainNavigateTabBar;

public interface HomeView {

    void refreshVersion();

    void bindListeners();

    void onChannelChanged(Channel channel);

    void onVersionChecked(VersionCheck versionCheck);

    void onDownloadFailed();

    void onDownloadError();

    void onTabSelected(MainNavigateTabBar.TabHolder tabInfo);
}
