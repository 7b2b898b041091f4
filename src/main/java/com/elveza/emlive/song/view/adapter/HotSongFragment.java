package com.elveza.emlive.song.view.adapter;

public class HotSongFragment {

    public Object sessionTracker;
}
