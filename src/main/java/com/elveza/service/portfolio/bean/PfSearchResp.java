package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

/**
 * 组合搜索的返回，data 为一页搜索结果。
 */
public class PfSearchResp extends PfDR<List<PfSearchItem>> {
}
