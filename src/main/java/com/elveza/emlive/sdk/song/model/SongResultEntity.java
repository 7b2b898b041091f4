/*
 * One search hit: the song plus a list of its singers, since a song can have several; Gson maps
 * them from the song and singer keys by field name.
 */
package com.elveza.emlive.sdk.song.model;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

/**
 * 查询结果实体
 */
public class SongResultEntity {
    private SongInfo song;
    private List<SingerInfo> singer;

    public SongResultEntity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SongInfo getSong() {
        return song;
    }

    public void setSong(SongInfo song) {
        this.song = song;
    }

    public List<SingerInfo> getSinger() {
        return singer;
    }

    public void setSinger(List<SingerInfo> singer) {
        this.singer = singer;
    }
}
