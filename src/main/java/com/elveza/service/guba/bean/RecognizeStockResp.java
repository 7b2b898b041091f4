package com.elveza.service.guba.bean;

import java.util.List;

/**
 * 图片识别股票（OCR）的返回：识别出的股票列表
 */
public class RecognizeStockResp {
    private List<RecognizeStock> resultObj;

    public List<RecognizeStock> getResultObj() {
        return resultObj;
    }
}
