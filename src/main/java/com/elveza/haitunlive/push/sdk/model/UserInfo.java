package com.elveza.haitunlive.push.sdk.model;

public class UserInfo {
}
