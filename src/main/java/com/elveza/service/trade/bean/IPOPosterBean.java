/*
 * Plain holder of a security code, name, sub-code, type and float issue price.
 */
package com.elveza.service.trade.bean;

public class IPOPosterBean {

    public String SecurityCode;
    public String SecurityName;
    public String SubCode;
    public String Type;
    public float IssuePrice;

}
