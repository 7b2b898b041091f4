package com.elveza.emlive.home.presenter;

/**
 * What a web page of the live module may call to hand in a suggestion (through the prompt bridge).
 */
public interface SuggestFeature {

    void suggest(String message);
}
