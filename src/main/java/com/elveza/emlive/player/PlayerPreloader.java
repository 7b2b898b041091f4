package com.elveza.emlive.player;

public class PlayerPreloader {

    public static PreloadedPlayer take(String arg0) {
        return null;
    }
}
