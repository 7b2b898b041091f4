package com.elveza.emlive.sdk.social.model;

public class UserManage {
}
