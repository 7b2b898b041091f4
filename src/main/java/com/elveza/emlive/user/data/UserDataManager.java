package com.elveza.emlive.user.data;

public class UserDataManager {
    private static final UserDataManager INSTANCE = new UserDataManager();

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    public Object clear() {
        return null;
    }
}
