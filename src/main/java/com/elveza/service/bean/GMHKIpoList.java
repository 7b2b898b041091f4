package com.elveza.service.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类港股新股：数量与股票列表
 */
public class GMHKIpoList {
    private int count;
    private List<GMHKIpoStock> list;

    public int getCount() {
        return count;
    }

    public List<GMHKIpoStock> getList() {
        return list != null ? list : new ArrayList<GMHKIpoStock>();
    }
}
