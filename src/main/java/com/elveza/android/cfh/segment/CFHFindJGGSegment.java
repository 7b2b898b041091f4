package com.elveza.android.cfh.segment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.ViewStub;

import com.elveza.android.news.segment.TabCFHTopSegment;
import com.elveza.android.news.util.NewsNavigator;

/**
 * 发现页的入口宫格: 我的订阅, 推荐, 我的收藏 (and my own page when that switch is on).
 * A logged-out tap on "my subscriptions" asks for a login; once logged in, it goes on to the
 * subscriptions page the tap asked for.
 */
public class CFHFindJGGSegment extends TabCFHTopSegment {

    public CFHFindJGGSegment(Fragment fragment, @NonNull ViewStub viewStub) {
        super(fragment, viewStub);
    }

    @Override
    public void onLoggedIn() {
        NewsNavigator.openCfhHome(getContext());
    }
}
