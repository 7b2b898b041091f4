package com.elveza.recognize.beans;

/**
 * 识别结果(RecogBean的另一名称)
 */
public class BaseBean extends RecogBean {
}
