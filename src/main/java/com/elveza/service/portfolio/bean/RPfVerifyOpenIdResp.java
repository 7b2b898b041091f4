package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 实盘组合开户OpenId校验的返回，T 为校验结果（RPfVerifyResult）。
 */
public class RPfVerifyOpenIdResp<T> extends PfDR<T> {
}
