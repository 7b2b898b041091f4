/*
 * Operation kinds; each constant's name() is sent as the type string and as the param key.
 */
package com.elveza.android.search.sdk.bean;

public enum OperationType {

    search, spots, stock, fund, user

}
