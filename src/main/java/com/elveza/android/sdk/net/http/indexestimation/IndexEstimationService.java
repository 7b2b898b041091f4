package com.elveza.android.sdk.net.http.indexestimation;

import c.b.a_2;
import c.b.o;
import c.b.w;
import c.b_2;

import com.elveza.android.sdk.net.http.indexestimation.protocol.IndexEstimation;

/**
 * IndexEstimationRequest passes itself as data, so subclass fields carry the request parameters.
 */
public interface IndexEstimationService {
    @o
    b_2<IndexEstimation.ResponseBody> fetch(@w String url, @a_2 Object data);
}
