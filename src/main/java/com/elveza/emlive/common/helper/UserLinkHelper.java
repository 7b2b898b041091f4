package com.elveza.emlive.common.helper;

public class UserLinkHelper {

    public static String getInstance() {
        return null;
    }
}
