package com.elveza.mars.im.service;

public class LivenessUploadTask {
}
