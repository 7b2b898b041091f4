package com.elveza.service.portfolio.bean.base;

/**
 * 组合接口的返回值：result 为 "0" 表示成功，message 为提示，data 为数据（T 表示 Data 的类型）。
 */
public class PfDR<T> {
    private String result;
    private String message;
    private T data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return "0".equals(result);
    }
}
