package com.elveza.service.guba.bean;

import java.util.List;

/**
 * 图片识别股票（OCR）的返回：识别出的股票列表
 */
public class RecognizeStockResp {
    /** 识别结果状态, 0 为成功 */
    private int resultStatus;
    private List<RecognizeStock> resultObj;

    public int getResultStatus() {
        return resultStatus;
    }

    public List<RecognizeStock> getResultObj() {
        return resultObj;
    }
}
