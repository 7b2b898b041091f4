/*
 * Home-page entry extending PfHome.PfHomeItem with nullable ranking, money, link, concern and rate
 * strings. getUidNick and getRate return the FAKE_DATA placeholder in place of null, while the
 * other getters return null unchanged.
 */
package com.elveza.service.portfolio.bean;

import android.support.annotation.Nullable;

public class HomePageContestItem extends PfHome.PfHomeItem {
    public static final String FAKE_DATA = "- - -";

    @Nullable String ranking;

    @Nullable String prtitnMoney;

    @Nullable String h5link;

    @Nullable String concerned;

    @Nullable
    public String getRanking() {
        return ranking;
    }

    @Nullable
    public String getConcerned() {
        return concerned;
    }

    @Nullable
    public String getPrtitnMoney() {
        return prtitnMoney;
    }

    @Nullable
    public String getH5link() {
        return h5link;
    }

    @Nullable
    String Rate;

    @Override
    public String getUidNick() {
        return uidNick == null ? FAKE_DATA : uidNick;
    }

    /**
     * ranking is the only field with a setter; the others are package-private.
     */
    public void setRanking(@Nullable String ranking) {
        this.ranking = ranking;
    }

    @Nullable
    public String getRate() {
        return Rate == null ? FAKE_DATA : Rate;
    }
}
