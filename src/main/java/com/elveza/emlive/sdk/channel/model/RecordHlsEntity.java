package com.elveza.emlive.sdk.channel.model;

import java.util.List;

public class RecordHlsEntity {
    private List<VideoFile> videoFiles;

    public List<VideoFile> getVideoFiles() {
        return videoFiles;
    }
}
