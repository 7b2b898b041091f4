package com.elveza.emlive.player;

public class PlayerFactory {

    public static PlayerHandle create(String arg0) {
        return null;
    }
}
