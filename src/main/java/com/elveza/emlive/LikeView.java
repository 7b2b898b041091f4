package com.elveza.emlive;

public interface LikeView {
}
