package com.elveza.android.gubainfo.qa.bean;

import com.elveza.service.guba.bean.qa.QATag;

import java.util.List;

/**
 * 问答列表中的标签行
 */
public class ListQATag {

    private List<QATag> list;

    public List<QATag> getList() {
        return list;
    }

    public void setList(List<QATag> list) {
        this.list = list;
    }
}
