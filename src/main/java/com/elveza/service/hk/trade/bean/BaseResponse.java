/*
 * Generic JSON envelope for Gson; data's type comes only from the TypeToken passed to Gson.
 */
package com.elveza.service.hk.trade.bean;

/**
 * 统一返回对象
 * <p/>
 * {"data":{},"status":0,"message":""}
 */
public class BaseResponse<T> {
    public int status;
    public String message;
    public T data;
}
