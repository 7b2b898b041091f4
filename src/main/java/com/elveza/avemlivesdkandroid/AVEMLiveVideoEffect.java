/*
 * Holds four int constants, 0 through 3, that identify the types of live video effect.
 */
package com.elveza.avemlivesdkandroid;

// 直播视频基本效果
public class AVEMLiveVideoEffect {
    
    public static final int VIDEO_EFFECT_TYPE_SHAKE             =   0;  //抖动效果
    public static final int VIDEO_EFFECT_TYPE_SOUL_OUT          =   1;  //灵魂出窍
    public static final int VIDEO_EFFECT_TYPE_LENS              =   2;  //镜像镜头
    public static final int VIDEO_EFFECT_TYPE_TIMEELAPS         =   3;  //离屏镜头
}
