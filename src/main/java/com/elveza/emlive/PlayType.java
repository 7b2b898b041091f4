package com.elveza.emlive;

/**
 * How the player screen plays: a live stream or a recorded show.
 */
public class PlayType {

    public static final int LIVE = 0;

    public static final int VOD = 1;
}
