package com.elveza.emlive;

public class PlayType {

    public static int LIVE;

    public static int VOD;
}
