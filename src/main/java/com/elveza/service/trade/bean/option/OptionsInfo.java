package com.elveza.service.trade.bean.option;

import java.io.Serializable;

/**
 * 期权下单页的合约信息。页面只保存和传递它、不读字段; 本版本中没有发出它的请求(交易 presenter 的消息 4 无人发送)。
 */
public class OptionsInfo implements Serializable {
}
