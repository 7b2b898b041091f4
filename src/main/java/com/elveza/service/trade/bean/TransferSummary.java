/*
 * Serializable holder for one public String field, fundsum.
 */
package com.elveza.service.trade.bean;

import java.io.Serializable;

public class TransferSummary implements Serializable {

    public String fundsum;
}
