/*
 * Generic envelope holding an int Status, an int Count set independently of Data's size, and a
 * List of T.
 */
package com.elveza.service.trade.bean;

import java.io.Serializable;
import java.util.List;

public class FPListResponse<T> implements Serializable {
    public int Status;
    public int Count;
    public List<T> Data;
}
