package com.elveza.sdk.home.bean;

/**
 * 首页流里折叠起来的股吧帖子: 只记折叠的条数, 以及折叠的是已展示过的帖子(fake)还是待展示的帖子
 */
public class GubaFoldItem extends BaseFlowItem {

    private int foldCount;
    private boolean fake;

    public int getFoldCount() {
        return foldCount;
    }

    public void setFoldCount(int foldCount) {
        this.foldCount = foldCount;
    }

    public boolean isFake() {
        return fake;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }
}
