package com.elveza.emlive.sdk.label.model;

import java.util.List;

public class LabelSocialEntity {
    private java.util.List socialList;

    public java.util.List getSocialList() {
        return socialList;
    }
}
