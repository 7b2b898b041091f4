package com.elveza.emlive.user.manager;

public class DisplayNameManager {

    public static Object getInstance() {
        return null;
    }
}
