package com.elveza.service.portfolio.bean.base;

/**
 * 组合操作接口的返回值，extend 为操作的对象（如被删除组合的id）。
 */
public class PfExtDR extends PfDR<Object> {
    private String extend;

    public String getExtend() {
        return extend;
    }
}
