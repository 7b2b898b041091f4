package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.model.RewardInfo;

public interface SocialAdapter {

    public interface OnItemActionListener {
    }

    int getData();

    int getHeaderLayoutCount();

    void setAutoLoadMoreSize(int arg0);

    void setBottomActionListener(BottomActionListener arg0);

    void setOnItemActionListener(OnItemActionListener arg0);

    void setStatPrefix(String arg0);

    void setLiked(int arg0, boolean arg1);

    void addReward(RewardInfo arg0);

    void setLabelId(int arg0);

    void setHasTitleImage(boolean arg0);

    void addHeaderView(TitleImage arg0);

    void setHeaderAndEmpty(boolean arg0);

    void applyFilter(String arg0);

    void setLoadMoreView(Object arg0);
}
