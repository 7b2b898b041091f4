package com.elveza.haitunlive.push.manager;

public class PushManager {
}
