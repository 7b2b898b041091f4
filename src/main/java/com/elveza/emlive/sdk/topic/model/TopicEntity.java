package com.elveza.emlive.sdk.topic.model;

public class TopicEntity {
    private String name;
    private String imageUrl;
    private String introduce;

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
