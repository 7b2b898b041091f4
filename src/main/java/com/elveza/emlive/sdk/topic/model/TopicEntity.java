package com.elveza.emlive.sdk.topic.model;

public class TopicEntity {
    private int id;
    private String name;
    private String imageUrl;
    private String introduce;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIntroduce() {
        return introduce;
    }
}
