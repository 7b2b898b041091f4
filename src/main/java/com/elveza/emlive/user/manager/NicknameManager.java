package com.elveza.emlive.user.manager;

public class NicknameManager {

    public static Object getInstance() {
        return null;
    }
}
