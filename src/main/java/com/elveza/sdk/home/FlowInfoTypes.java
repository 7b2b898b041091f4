/*
 * Static predicates that each compare an infoType with one fixed constant, so callers can test for
 * a type without repeating the literal.
 */
package com.elveza.sdk.home;

/**
 * 信息流
 */

public class FlowInfoTypes {

    public static boolean isInfoType1401(int infoType) {
        return infoType == 1401;
    }

    public static boolean isInfoType1402(int infoType) {
        return infoType == 1402;
    }

    public static boolean isInfoType1403(int infoType) {
        return infoType == 1403;
    }

    public static boolean isInfoType2002(int infoType) {
        return infoType == 2002;
    }

    public static boolean isInfoType2005(int infoType) {
        return infoType == 2005;
    }

    public static boolean isInfoType2003(int infoType) {
        return infoType == 2003;
    }

}
