package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 股吧搜索结果中的一个吧; stockbar_quote 为 1 时可加为自选
 */
public class HotGubaData implements Serializable {

    public int stockbar_type;
    public String stockbar_code;
    public String stockbar_name;
    public String stockbar_market;
    public int stockbar_quote;
    public int stockbar_exchange;
    public String stockbar_search_type;
}
