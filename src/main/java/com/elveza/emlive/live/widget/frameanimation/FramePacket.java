/*
 * Holds one segment of a frame animation: its ordering index, its start and end frame numbers, the
 * time each frame shows, the image name prefix from the ini file and its decoded frames. Ordering
 * uses only the index, so a PriorityBlockingQueue of packets hands them out in ascending index
 * order, and two packets with the same index compare as equal whatever their other fields hold.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 一段帧动画的配置
 *
 */

class FramePacket implements Comparable<FramePacket> {

    static final int INDEX_END = -1;

    private int index;
    private int start;
    private int end;
    private int perDuration;

    /* 在ini文件中的名字，用于找到对应图片 */
    private String nameStart;

    private List<Frame> frames;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    int getPerDuration() {
        return perDuration;
    }

    void setPerDuration(int perDuration) {
        this.perDuration = perDuration;
    }

    String getNameStart() {
        return nameStart;
    }

    void setNameStart(String nameStart) {
        this.nameStart = nameStart;
    }

    List<Frame> getFrames() {
        return frames;
    }

    void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    @Override
    public String toString() {
        return "FramePacket{" +
                "index=" + index +
                ", start=" + start +
                ", end=" + end +
                ", perDuration=" + perDuration +
                ", nameStart='" + nameStart + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull FramePacket other) {
        // An explicit three-way comparison avoids the overflow that subtracting large indices
        // could cause; index 2 against 5 gives -1.
        return index > other.getIndex() ? 1 : (index < other.getIndex() ? -1 : 0);
    }
}
