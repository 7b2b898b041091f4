package com.elveza.recognize.beans;

import com.elveza.recognize.consts.RecogConsts;

import java.io.Serializable;

/**
 * 调用方处理识别结果后回传给识别页的结果(如上传是否成功)
 */
public class CallBackData implements Serializable {

    public RecogConsts.RECOG_RESULTCODE result_code;
}
