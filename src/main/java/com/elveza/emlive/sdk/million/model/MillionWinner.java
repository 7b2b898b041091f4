package com.elveza.emlive.sdk.million.model;

public class MillionWinner implements java.io.Serializable {
    private int rank;
    private int price;
    private String nickname;
    private String avatarUrl;

    public int getRank() {
        return rank;
    }

    public int getPrice() {
        return price;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
