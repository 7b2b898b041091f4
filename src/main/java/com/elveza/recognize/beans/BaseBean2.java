package com.elveza.recognize.beans;

/**
 * 身份证、银行卡识别结果的基类
 */
public class BaseBean2 extends BaseBean {
}
