package com.elveza.emlive.million.util;

public class ShareUrlHelper {

    public interface ShareUrlCallback {
    }
}
