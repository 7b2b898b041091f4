package com.elveza.emlive.user.manager;

public class UserManager {

    public static String getInstance() {
        return null;
    }
}
