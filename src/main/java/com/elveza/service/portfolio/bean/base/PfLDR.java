package com.elveza.service.portfolio.bean.base;

/**
 * 组合列表接口的返回值，T 为列表类型（如 List&lt;VPfRankItem&gt;）。
 */
public class PfLDR<T> extends PfDR<T> {
}
