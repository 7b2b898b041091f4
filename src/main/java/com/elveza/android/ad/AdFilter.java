package com.elveza.android.ad;

import java.util.List;

/**
 * 广告过滤器：返回应保留的广告
 */
public interface AdFilter<T> {

    List<T> filter(List<T> elements);
}
