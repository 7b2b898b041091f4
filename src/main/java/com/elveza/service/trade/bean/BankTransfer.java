package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 银证转账记录：getItems 的元素类型；现有的银行应答解析不产生此记录
 */
public class BankTransfer implements Serializable {
}
