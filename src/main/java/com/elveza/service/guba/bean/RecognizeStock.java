package com.elveza.service.guba.bean;

/**
 * 图片里识别出的一只股票：市场与代码
 */
public class RecognizeStock {
    private String market;
    private String code;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }
}
