package com.elveza.android.gubainfo.replylist.multilevel.bean;

/**
 * Marker item for the sort row (hottest / newest / earliest) above the child replies of the reply
 * detail list.
 */
public class MultiReplyDetailSort {
}
