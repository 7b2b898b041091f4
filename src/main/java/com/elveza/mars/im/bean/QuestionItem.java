package com.elveza.mars.im.bean;

public class QuestionItem implements java.io.Serializable {
    private String itemContent;
    private String itemId;
    private long selectCount;

    public QuestionItem(String itemId, String itemContent, long selectCount) {
        this.itemId = itemId;
        this.itemContent = itemContent;
        this.selectCount = selectCount;
    }

    public String getItemContent() {
        return itemContent;
    }

    public String getItemId() {
        return itemId;
    }

    public long getSelectCount() {
        return selectCount;
    }
}
