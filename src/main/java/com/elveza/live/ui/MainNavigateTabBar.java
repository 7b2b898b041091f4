package com.elveza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.os.Bundle;
import com.elveza.emlive.home.view.activity.HomeActivity;

public interface MainNavigateTabBar {

    public interface OnTabSelectListener {
    }

    public static class TabHolder {
    private int currentSelectedTab;
    private HomeActivity tabSelectListener;
    private int defaultSelectedTab;

    }

    public static class TabParam {
    }

    int getCurrentSelectedTab();

    void restoreState(Bundle arg0);

    void setTabSelectListener(HomeActivity tabSelectListener);

    void setDefaultSelectedTab(int defaultSelectedTab);

    void setCurrentSelectedTab(int currentSelectedTab);

    Object currentSelectedTab = null;
}
