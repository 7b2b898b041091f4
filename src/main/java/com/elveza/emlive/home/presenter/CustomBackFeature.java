package com.elveza.emlive.home.presenter;

/**
 * What a web page may call to take over the back key: the JavaScript function to run on back,
 * empty to give the back key back.
 */
public interface CustomBackFeature {

    void setCustomBack(String jsFunction);
}
