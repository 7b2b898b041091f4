package com.elveza.emlive.svod;

public class RelatedVideoPresenterImpl {

    public RelatedVideoPresenterImpl(RecVideoView arg0) {
    }
}
