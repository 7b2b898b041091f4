package com.elveza.emlive.million.view.contract;

public interface MillionLiveView {
}
