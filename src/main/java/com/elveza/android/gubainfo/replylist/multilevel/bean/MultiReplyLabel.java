package com.elveza.android.gubainfo.replylist.multilevel.bean;

/**
 * 回复列表中的分组标签（全部评论/热门评论）
 */
public class MultiReplyLabel {

    private String label;
    private boolean allReply;
    private boolean needSuspend;
    private boolean needSortView;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 全部评论标签可以悬停，并带排序切换
     */
    public boolean isAllReply() {
        return allReply;
    }

    public void setAllReply(boolean allReply) {
        this.allReply = allReply;
        this.needSuspend = allReply;
        this.needSortView = allReply;
    }

    public boolean isNeedSuspend() {
        return needSuspend;
    }

    public boolean isNeedSortView() {
        return needSortView;
    }
}
