package com.elveza.emlive.sdk.label.model;

public class LabelEntity {
    private String name;
    private boolean id;

    public String getName() {
        return name;
    }

    public boolean getId() {
        return id;
    }
}
