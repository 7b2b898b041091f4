package com.elveza.emlive.live.presenter;

import com.elveza.android.im.bean.SendGiftCache;
import com.elveza.emlive.live.view.VodView;
import com.elveza.emlive.live.view.LiveEventListener;
import com.elveza.emlive.live.view.LiveFinishView;
import com.elveza.emlive.live.view.LiveStatusListener;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.gift.GiftItemFinder;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.svod.ShareRewardPresenterImpl;
import com.elveza.emlive.svod.ShareRewardView;

import java.util.List;

/**
 * The server calls of a live room and of its end screen: the channel and its anchor, entering
 * and leaving, gifts, danmu and following, and the reward of the screen's shares. Each answer goes
 * to the screen through the view interface it has (LiveView, VodView, LiveFinishView,
 * LiveStatusListener, LiveEventListener); a screen that has gone hears nothing.
 */
public abstract class ChannelPresenter {

    protected LiveView liveView;
    protected VodView chatView;
    protected LiveFinishView finishView;
    protected LiveStatusListener statusView;
    protected LiveEventListener eventView;
    private ShareRewardPresenterImpl shareReward;
    private boolean registered;
    private String anchorId;

    protected static class Result {
        public int code;
        public String msg;
    }

    protected static class ChannelResult extends Result {
        public Channel data;
    }

    protected static class GiftsResult extends Result {
        public List<GiftItem> data;
    }

    protected static class TicketResult extends Result {
        public long data;
    }

    /** The viewer's coins after the gift and the anchor's tickets with it. */
    protected static class GiftSendResult extends Result {
        public long coin;
        public long ticket;
    }

    /** The viewer's state in the room's chat; retry: whether a refused entry may be tried again. */
    protected static class ImEnterResult extends Result {
        public IntegratedUser data;
        public boolean retry;
    }

    protected ChannelPresenter(Object view) {
        attach(view);
    }

    protected final void attach(Object view) {
        if (view instanceof LiveView) {
            liveView = (LiveView) view;
        }
        if (view instanceof VodView) {
            chatView = (VodView) view;
        }
        if (view instanceof LiveFinishView) {
            finishView = (LiveFinishView) view;
        }
        if (view instanceof LiveStatusListener) {
            statusView = (LiveStatusListener) view;
        }
        if (view instanceof LiveEventListener) {
            eventView = (LiveEventListener) view;
        }
    }

    // the life of the presenter

    /** The live room's shares (scene 1) are rewarded from now on. */
    public void register() {
        listenForShareReward(1);
    }

    public void unregister() {
        if (shareReward != null) {
            shareReward.destroy();
            shareReward = null;
        }
    }

    public void bind() {
        registered = true;
    }

    public void unbind() {
        registered = false;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void release() {
        unbind();
        unregister();
        liveView = null;
        chatView = null;
        finishView = null;
        statusView = null;
        eventView = null;
    }

    /** A share of the scene that goes out asks for its reward, which the screen shows. */
    protected final void listenForShareReward(int sceneId) {
        unregister();
        shareReward = new ShareRewardPresenterImpl(sceneId, new ShareRewardView() {
            @Override
            public void onShareRewardSucceed(GetShareRewardResponse response) {
                if (eventView != null) {
                    eventView.onShareReward(response);
                }
                if (finishView != null) {
                    finishView.showShareReward(response);
                }
            }
        });
    }

    // the channel

    public void loadChannel(int channelId) {
        requestChannel(channelId);
    }

    /** The channel as it is now; the end screen shows it, a live room takes its status. */
    public void requestChannel(int channelId) {
        ApiClient.post("channel/info", ApiClient.params("channelid", channelId), ChannelResult.class,
                new ApiClient.ResultCallback<ChannelResult>() {
                    @Override
                    public void onResult(boolean ok, ChannelResult result) {
                        if (!ok || result.code != 0 || result.data == null) {
                            if (finishView != null) {
                                finishView.showError(ok ? result.msg : null);
                            }
                            return;
                        }
                        if (finishView != null) {
                            finishView.onChannelLoaded(result.data);
                        }
                        if (liveView != null) {
                            liveView.onLiveStatusChecked();
                        }
                    }
                });
    }

    /** The channel with the records merged into it (the replays of the same live). */
    public void requestMergedChannel(int channelId, boolean refresh) {
        ApiClient.post("channel/merged", ApiClient.params("channelid", channelId, "refresh", refresh), ChannelResult.class,
                new ApiClient.ResultCallback<ChannelResult>() {
                    @Override
                    public void onResult(boolean ok, ChannelResult result) {
                        if (finishView == null) {
                            return;
                        }
                        if (ok && result.code == 0 && result.data != null) {
                            finishView.onChannelUpdated(result.data);
                        } else {
                            finishView.showError(ok ? result.msg : null);
                        }
                    }
                });
    }

    /** The anchor of the room; kept for following. */
    public void loadAnchor(String anchorId) {
        this.anchorId = anchorId;
    }

    public void enterChannel(int channelId, String password, int from) {
        ApiClient.post("channel/enter", ApiClient.params("channelid", channelId, "password", password, "from", from),
                ChannelResult.class, new ApiClient.ResultCallback<ChannelResult>() {
                    @Override
                    public void onResult(boolean ok, ChannelResult result) {
                        if (statusView != null) {
                            if (ok && result.code == 0 && result.data != null) {
                                statusView.onChannelLoaded(result.data);
                            } else {
                                statusView.onEnterError(ok ? result.code : -1, ok ? result.msg : null);
                            }
                        }
                        if (chatView == null) {
                            return;
                        }
                        if (!ok) {
                            chatView.onPasswordCheckFailed(null);
                        } else if (result.code == 0) {
                            chatView.onPasswordChecked(result.msg);
                        } else {
                            chatView.onPasswordWrong(result.msg);
                        }
                    }
                });
    }

    /**
     * Tells the server the user is in the room's chat; the answer is the user's state in the room
     * (manager, gagged). A call that got no answer may be tried again.
     */
    public void enterImChannel(int channelId) {
        ApiClient.post("channel/enterim", ApiClient.params("channelid", channelId), ImEnterResult.class,
                new ApiClient.ResultCallback<ImEnterResult>() {
                    @Override
                    public void onResult(boolean ok, ImEnterResult result) {
                        if (statusView == null) {
                            return;
                        }
                        if (ok && result.code == 0 && result.data != null) {
                            statusView.onImEnterSuccess(result.data);
                        } else if (ok) {
                            statusView.onImEnterFailed(result.msg, result.code, result.retry);
                        } else {
                            statusView.onImEnterFailed(null, -1, true);
                        }
                    }
                });
    }

    public void closePublishChannel(int channelId) {
        ApiClient.post("channel/close", ApiClient.params("channelid", channelId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (liveView != null) {
                            liveView.onLeaveChannel();
                        }
                    }
                });
    }

    /** The anchor's tickets for the score just shown. */
    public void fetchTickets(long score) {
        ApiClient.post("channel/tickets", ApiClient.params("anchorid", anchorId, "score", score), TicketResult.class, null);
    }

    /** Fetches the gifts the room did not know, so their messages can show them. */
    public void requestRankList(List<Integer> giftIds) {
        StringBuilder ids = new StringBuilder();
        for (Integer id : giftIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        ApiClient.post("gift/items", ApiClient.params("giftids", ids), GiftsResult.class,
                new ApiClient.ResultCallback<GiftsResult>() {
                    @Override
                    public void onResult(boolean ok, GiftsResult result) {
                        if (ok && result.code == 0 && result.data != null) {
                            GiftItemFinder.prepareGiftItems(result.data);
                            if (liveView != null) {
                                liveView.onGiftListUpdated(result.data);
                            }
                        }
                    }
                });
    }

    /** The viewers with the most given. */
    public void requestTopUsers(int channelId) {
        ApiClient.post("channel/topusers", ApiClient.params("channelid", channelId), GetTopUserResponse.class,
                new ApiClient.ResultCallback<GetTopUserResponse>() {
                    @Override
                    public void onResult(boolean ok, GetTopUserResponse response) {
                        if (ok && liveView != null) {
                            liveView.onTopUserResponse(response);
                        }
                    }
                });
    }

    // what the viewer does

    /**
     * The screen hears the gift back as sent, with the viewer's coins and the anchor's tickets
     * after it (a lucky, combo send is one batch of several), or as refused with the server's code.
     */
    public void sendGift(GiftItem gift, int channelId, String anchorId, int count, final boolean isLucky,
                         int multiGroupCount, int multiSendCount) {
        final SendGiftCache cache = new SendGiftCache(String.valueOf(gift.getGiftNo()), gift.getGiftName(), count);
        ApiClient.post("gift/send", ApiClient.params("giftno", gift.getGiftNo(), "channelid", channelId,
                "anchorid", anchorId, "count", count, "lucky", isLucky, "groupcount", multiGroupCount,
                "sendcount", multiSendCount), GiftSendResult.class, new ApiClient.ResultCallback<GiftSendResult>() {
            @Override
            public void onResult(boolean ok, GiftSendResult result) {
                if (ok && result.code == 0) {
                    if (UserManager.getUser() != null) {
                        UserManager.getUser().setCoin((int) result.coin);
                        UserManager.saveUser();
                    }
                    if (eventView != null) {
                        eventView.onGiftSent(cache, result.coin, result.ticket, isLucky);
                    }
                } else if (eventView != null) {
                    eventView.onGiftSendFailed(cache, ok ? result.code : -1, ok ? result.msg : null);
                }
            }
        });
    }

    public void sendDanmu(final String content, int channelId) {
        ApiClient.post("channel/danmu", ApiClient.params("channelid", channelId, "content", content), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (liveView != null) {
                            liveView.onSendMessageResult(content, ok ? result.code : -1, ok ? result.msg : null);
                        }
                    }
                });
    }

    public void follow(int channelId) {
        ApiClient.post("user/follow", ApiClient.params("touid", anchorId, "channelid", channelId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (liveView == null) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            liveView.onFollowSucceed(result.msg);
                        } else {
                            liveView.onFollowFailed(ok ? result.msg : null);
                        }
                    }
                });
    }

    public void unfollow() {
        ApiClient.post("user/unfollow", ApiClient.params("touid", anchorId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (liveView == null) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            liveView.onUnfollowSucceed(result.msg);
                        } else {
                            liveView.onUnfollowFailed(ok ? result.msg : null);
                        }
                    }
                });
    }
}
