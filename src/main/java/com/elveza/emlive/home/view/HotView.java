package com.elveza.emlive.home.view;

public interface HotView {
}
