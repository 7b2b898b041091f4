package com.elveza.emlive.user.remark;

public class RemarkNameManager {

    public static Object getInstance() {
        return null;
    }
}
