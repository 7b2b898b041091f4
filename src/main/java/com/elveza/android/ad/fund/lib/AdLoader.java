package com.elveza.android.ad.fund.lib;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.ad.AdRequester;
import com.elveza.android.ad.fund.NormalAdHolder;
import com.elveza.sdk.home.ad.FundAdPosition;
import com.elveza.sdk.home.ad.MarketAdEvent;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.ad.NormalAdPosition;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求一个页面的营销广告，并把广告位（普通广告位和基金广告位）显示到容器中
 */
public class AdLoader {

    private final ViewGroup container;
    private final String pageId;
    private final String market;
    /**
     * 要显示的广告位，null 时显示页面的所有广告位
     */
    private String positionCode;

    public AdLoader(ViewGroup container, String pageId) {
        this(container, pageId, null);
    }

    public AdLoader(ViewGroup container, String pageId, String market) {
        this.container = container;
        this.pageId = pageId;
        this.market = market;
    }

    /**
     * 加载页面的所有广告位
     */
    public void start() {
        load(null);
    }

    /**
     * 加载一个广告位
     */
    public void load(String positionCode) {
        this.positionCode = positionCode;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A cache hit is posted as an event as well, so both answers go through onEvent.
        AdRequester.request(pageId, market, 0);
    }

    public void loadAd(String positionCode) {
        load(positionCode);
    }

    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void destroy() {
        stop();
        container.removeAllViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarketAdEvent event) {
        if (event.type != 609 || pageId == null || !pageId.equals(event.ext)) {
            return;
        }
        if (event.success && event.data instanceof MarketAdResponse) {
            show((MarketAdResponse) event.data);
        }
    }

    private void show(MarketAdResponse response) {
        container.removeAllViews();
        for (NormalAdPosition position : normalPositions(response)) {
            if (position.getAdlist() != null && !position.getAdlist().isEmpty()) {
                addItem(new FundAdViewHolderBinder<NormalAdPosition>(new NormalAdHolder()), position);
            }
        }
        for (FundAdPosition position : fundPositions(response)) {
            if (position.getFundList() != null && !position.getFundList().isEmpty()) {
                addItem(new FundAdViewHolderBinder<FundAdPosition>(position.getAdType()), position);
            }
        }
        container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private <T> void addItem(FundAdViewHolderBinder<T> binder, T data) {
        final View itemView = binder.createView(container);
        binder.bind(itemView, data);
        binder.setCloseListener(itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(itemView);
                if (container.getChildCount() == 0) {
                    container.setVisibility(View.GONE);
                }
            }
        });
        container.addView(itemView);
    }

    private List<NormalAdPosition> normalPositions(MarketAdResponse response) {
        List<NormalAdPosition> positions = new ArrayList<>();
        if (positionCode != null) {
            NormalAdPosition position = response.getAdPosition(positionCode);
            if (position != null) {
                positions.add(position);
            }
        } else if (response.getData() != null && response.getData().getAdpositionidlist() != null) {
            positions.addAll(response.getData().getAdpositionidlist());
        }
        return positions;
    }

    private List<FundAdPosition> fundPositions(MarketAdResponse response) {
        List<FundAdPosition> positions = new ArrayList<>();
        if (positionCode != null) {
            FundAdPosition position = response.getAdPosition(positionCode, 1);
            if (position != null) {
                positions.add(position);
            }
        } else if (response.getData() != null && response.getData().getFundPositionList() != null) {
            positions.addAll(response.getData().getFundPositionList());
        }
        return positions;
    }
}
