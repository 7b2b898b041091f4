package com.elveza.service.hk.trade.bean;

import java.util.List;

/**
 * 列表返回对象：{"Status":0,"Message":"","Data":[...]}，Status 为 0 表示成功。
 */
public class BaseListResponse<T> {
    public int Status;
    public String Message;
    public List<T> Data;
}
