/*
 * Song query response: data holds one SongResultEntity per hit, each a song with its singers, and
 * the remaining fields come from the Response base.
 */
package com.elveza.emlive.sdk.song.model;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/**
 * 歌曲列表响应实体
 */
public class SongListResponse extends Response {
    List<SongResultEntity> data;

    public SongListResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<SongResultEntity> getData() {
        return data;
    }

    public void setData(List<SongResultEntity> data) {
        this.data = data;
    }
}
