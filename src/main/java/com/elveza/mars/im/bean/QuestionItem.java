package com.elveza.mars.im.bean;

public class QuestionItem implements java.io.Serializable {
    private String itemContent;
    private String itemId;
    private int selectCount;

    public String getItemContent() {
        return itemContent;
    }

    public String getItemId() {
        return itemId;
    }

    public int getSelectCount() {
        return selectCount;
    }
}
