package com.elveza.service.news.bean;

import java.io.Serializable;

/**
 * Reply of the opinion recommend list: the list itself is under "data".
 */
public class OpinionRecommendList implements Serializable {

    private OpinionRecommendListContent data;

    public OpinionRecommendListContent getData() {
        return data;
    }
}
