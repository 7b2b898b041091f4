package com.elveza.emlive.million.presenter.impl;

import com.elveza.emlive.million.presenter.MillionPresenter;
import com.elveza.emlive.million.view.contract.MillionLiveView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.million.model.MillionChannel;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.elribex.android.util.ConfigHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * One show place of the million show. The place and the player's state come from the live
 * server; the questions, results and the end of the show come from the show's IM client (posted on
 * the EventBus) and go to the room due at once when the stream has already played up to their
 * time, else held by the room until its stream gets there.
 */
public class MillionPresenterImpl extends MillionPresenter {

    private MillionLiveView view;
    private final int placeId;
    private int reviveCardCount;
    private boolean eliminated;

    static class ChannelResult {
        int code;
        String msg;
        MillionChannel data;
    }

    static class UserStateResult {
        int code;
        String msg;
        MillionUserState data;
    }

    static class Winners {
        List<MillionWinner> list;
        int count;
        MillionWinner me;
    }

    static class WinnersResult {
        int code;
        String msg;
        Winners data;
    }

    public MillionPresenterImpl(MillionLiveView view, int placeId) {
        this.view = view;
        this.placeId = placeId;
        EventBus.getDefault().register(this);
    }

    @Override
    public void enterChannel(int channelId) {
        ApiClient.post("million/enter", ApiClient.params("placeid", placeId, "channelid", channelId),
                ChannelResult.class, new ApiClient.ResultCallback<ChannelResult>() {
                    @Override
                    public void onResult(boolean ok, ChannelResult result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0 && result.data != null) {
                            view.onMillionChannelEntered(result.data);
                        } else {
                            view.onMillionChannelError(ok ? result.code : -1, ok ? result.msg : null);
                        }
                    }
                });
        // The player's revive cards and share page; a player who comes after the first question
        // only watches.
        loadUserState(new ApiClient.ResultCallback<MillionUserState>() {
            @Override
            public void onResult(boolean ok, MillionUserState state) {
                if (!ok || view == null) {
                    return;
                }
                reviveCardCount = state.getReliveNum();
                view.onReviveCountChanged(reviveCardCount);
                view.setShareUrl(state.getSharedUrl());
                if (state.getCurrentQuestion() > 0) {
                    eliminated = true;
                    view.sendPermissionResult(true);
                }
            }
        });
    }

    private void loadUserState(final ApiClient.ResultCallback<MillionUserState> callback) {
        ApiClient.post("million/userstate", ApiClient.params("placeid", placeId), UserStateResult.class,
                new ApiClient.ResultCallback<UserStateResult>() {
                    @Override
                    public void onResult(boolean ok, UserStateResult result) {
                        boolean loaded = ok && result.code == 0 && result.data != null;
                        callback.onResult(loaded, loaded ? result.data : null);
                    }
                });
    }

    @Override
    public void submitAnswer(String placeId, String questionId, String itemId, String cacheKey) {
        ConfigHelper.putString(cacheKey, itemId);
        ApiClient.post("million/answer", ApiClient.params("placeid", placeId, "questionid", questionId,
                "itemid", itemId), ChannelResult.class, null);
    }

    @Override
    public int getReviveCardCount() {
        return reviveCardCount;
    }

    @Override
    public void useReviveCard() {
        if (reviveCardCount > 0) {
            reviveCardCount--;
            ApiClient.post("million/revive", ApiClient.params("placeid", placeId), ChannelResult.class, null);
        }
    }

    @Override
    public void markEliminated() {
        if (eliminated) {
            return;
        }
        eliminated = true;
        loadUserState(new ApiClient.ResultCallback<MillionUserState>() {
            @Override
            public void onResult(boolean ok, MillionUserState state) {
                if (ok && view != null) {
                    view.onUserStateResult(state, true);
                }
            }
        });
    }

    @Override
    public void fetchUserState() {
        loadUserState(new ApiClient.ResultCallback<MillionUserState>() {
            @Override
            public void onResult(boolean ok, MillionUserState state) {
                if (ok && view != null) {
                    view.onUserStateReceived(state);
                }
            }
        });
    }

    @Override
    public void handlePlayFinish() {
        ApiClient.post("million/winners", ApiClient.params("placeid", placeId), WinnersResult.class,
                new ApiClient.ResultCallback<WinnersResult>() {
                    @Override
                    public void onResult(boolean ok, WinnersResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onWinnerNetworkError();
                        } else if (result.code == 0 && result.data != null) {
                            view.onWinnersReceived(result.data.list, result.data.count, result.data.me, eliminated);
                        } else {
                            view.onWinnerError(result.msg);
                        }
                    }
                });
    }

    /** Due when the stream has already played up to the given time. */
    private boolean isDue(long time) {
        long playTime = view.getPlayTime();
        return playTime > 0 && time <= playTime;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestion(Question question) {
        if (view != null) {
            view.onQuestionReceived(question, eliminated, isDue(question.getTime()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionResult(QuestionResult result) {
        if (view != null) {
            view.onQuestionResultReceived(result, isDue(result.getQuestionInfo().getTime()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayFinish(PlayFinishNotice notice) {
        if (view != null) {
            view.onPlayFinishReceived(notice);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineCount(WealthSummitPCU pcu) {
        if (view != null) {
            view.onOnlineUserCountReceived(pcu);
        }
    }

    @Override
    public void destroy() {
        view = null;
        EventBus.getDefault().unregister(this);
    }
}
