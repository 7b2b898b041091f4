package com.elveza.emlive.million.view.contract;

import com.elveza.emlive.sdk.million.model.MillionWinner;
import java.util.List;

public interface RankView {

    void onRankLoaded(List<MillionWinner> millionWinners, MillionWinner me, int eliminatedRank);

    void onAllRankLoaded(List<MillionWinner> millionWinners, MillionWinner me, int eliminatedRank);

    void handleLogout(String msg);

    void applyStatusBarColor();
}
