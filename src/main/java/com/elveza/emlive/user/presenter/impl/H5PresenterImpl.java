package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.home.presenter.H5Presenter;
import com.elveza.emlive.home.view.PageView;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A web page of the live module: times the page (its page name, the url and the channel it shows,
 * -1 for none) and hands the results of the shares it started (share scene shareId) back to the
 * page; release ends both.
 */
public class H5PresenterImpl extends H5Presenter {

    private final int shareId;
    private PageView view;
    private final String page;
    private boolean released;

    public H5PresenterImpl(int shareId, PageView view, String pageParam, String url, int channelId) {
        this.shareId = shareId;
        this.view = view;
        page = pageParam + "|" + url + (channelId == -1 ? "" : "|" + channelId);
        PageTracker.onPageStart(page);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareBusEvent event) {
        if (view != null && event.getId() == shareId) {
            view.onShareCallback(event.getId(), event.getType(), event.getPlatform(), event.getSource());
        }
    }

    @Override
    public void release() {
        if (!released) {
            released = true;
            view = null;
            EventBus.getDefault().unregister(this);
            PageTracker.onPageEnd(page);
        }
    }
}
