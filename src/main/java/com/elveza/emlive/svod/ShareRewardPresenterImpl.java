package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Once a share of the view's scene (a short video, scene 13, unless given) has gone out, asks the
 * live server for the share's reward and hands the answer to the view; shares of other scenes and
 * shares that failed or were cancelled ask nothing.
 */
public class ShareRewardPresenterImpl implements ShareRewardPresenter {

    public static final int SCENE_SMALL_VIDEO = 13;

    private final int sceneId;
    private ShareRewardView view;

    public ShareRewardPresenterImpl(ShareRewardView view) {
        this(SCENE_SMALL_VIDEO, view);
    }

    public ShareRewardPresenterImpl(int sceneId, ShareRewardView view) {
        this.sceneId = sceneId;
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onShareEvent(ShareBusEvent event) {
        if (view != null && event.getType() == ShareBusEvent.TYPE_SUCCEED && event.getId() == sceneId) {
            requestReward(event.getPlatform());
        }
    }

    private void requestReward(int platform) {
        ApiClient.post("share/reward", ApiClient.params("type", sceneId, "platform", platform),
                GetShareRewardResponse.class, new ApiClient.ResultCallback<GetShareRewardResponse>() {
                    @Override
                    public void onResult(boolean ok, GetShareRewardResponse response) {
                        if (ok && view != null) {
                            view.onShareRewardSucceed(response);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        view = null;
        EventBus.getDefault().unregister(this);
    }
}
