package com.elveza.emlive.live.view;

public interface LiveStatusListener {
}
