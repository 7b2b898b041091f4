package com.elveza.emlive.sdk.label.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public class LabelSocialEntity {
    private List<RecordEntity> socialList;

    public List<RecordEntity> getSocialList() {
        return socialList;
    }
}
