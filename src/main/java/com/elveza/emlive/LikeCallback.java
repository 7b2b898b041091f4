package com.elveza.emlive;

public interface LikeCallback {
}
