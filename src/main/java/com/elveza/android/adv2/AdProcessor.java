package com.elveza.android.adv2;

import android.support.annotation.NonNull;

import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;

import java.util.List;

/**
 * 当需要处理对 广告数据 转化为 目标数据的时候，可以自己实现一个 AdProcessor 来完成自己的工作
 *
 * @param <T> 广告处理器 要将 广告数据处理成的 目标类型
 * @see AdRequestCallBuilder
 */
public interface AdProcessor<T> {

    /**
     * 将广告的{@link AdResponse.Data}数据，处理为 {@link T}类型的对象
     *
     * @param request 生成{@link AdResponse.Data}的{@link AdRequest}
     * @param data    广告数据
     * @return 处理完毕的数据
     * @throws Exception 在过程中，任何异常都会导致{@link AdRequestCall#notifyFailure(AdRequest, Exception)}对应
     *                   的 {@link AdRequestFailListener}回调
     */
    @NonNull
    T process(@NonNull AdRequest<?> request, @NonNull AdResponse.Data data);

    /**
     * 筛选出仍需要请求的广告位
     *
     * @param positions 初始情况下包含所有的 positionKey，如果不需要请求 某个广告，可以直接从该列表中移除对应的Key
     * @param request   正在请求的 广告
     */
    void filterPositions(@NonNull List<String> positions, @NonNull AdRequest<?> request);

    /**
     * @return 返回一个空的实体类，用于当所有的广告位关闭等等情形下，告知请求者，没有广告，并不是错误。
     * @see AdRequestCall#requestWithType(AdRequest, AdRequestType)
     */
    @NonNull
    T emptyResult();
}
