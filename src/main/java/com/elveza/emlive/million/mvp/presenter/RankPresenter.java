package com.elveza.emlive.million.mvp.presenter;

import com.elveza.emlive.million.view.contract.RankView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.million.model.MillionWinner;

import java.util.List;

/**
 * The million show's rankings, of the week and of all time, each with the user's own row.
 * A refusal from the server reaches the view as handleLogout(message), a failed request as
 * applyStatusBarColor().
 */
public class RankPresenter {

    private RankView view;

    static class RankData {
        List<MillionWinner> list;
        MillionWinner me;
        int eliminatedRank;
    }

    static class RankResult {
        int code;
        String msg;
        RankData data;
    }

    public RankPresenter(RankView view) {
        this.view = view;
    }

    public void loadWeekRank() {
        load("week", false);
    }

    public void loadAllRank() {
        load("all", true);
    }

    private void load(String range, final boolean all) {
        ApiClient.post("million/rank", ApiClient.params("range", range), RankResult.class,
                new ApiClient.ResultCallback<RankResult>() {
                    @Override
                    public void onResult(boolean ok, RankResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.applyStatusBarColor();
                        } else if (result.code != 0 || result.data == null || result.data.list == null) {
                            view.handleLogout(result.msg);
                        } else if (all) {
                            view.onAllRankLoaded(result.data.list, result.data.me, result.data.eliminatedRank);
                        } else {
                            view.onRankLoaded(result.data.list, result.data.me, result.data.eliminatedRank);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
