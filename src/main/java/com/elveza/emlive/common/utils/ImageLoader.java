package com.elveza.emlive.common.utils;

public class ImageLoader {
}
