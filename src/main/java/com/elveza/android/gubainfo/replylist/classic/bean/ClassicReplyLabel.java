package com.elveza.android.gubainfo.replylist.classic.bean;

/**
 * Marker item for the label row between the hot replies and the other replies of the classic list.
 */
public class ClassicReplyLabel {
}
