/*
 * Request handle with an id from one static counter and an optional canceler. bindCall or
 * bindTarget picks the canceler through CancelFactory; cancel does nothing until a target is
 * bound.
 */
package com.elveza.android.network.connect;

import retrofit2.Call;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带有自增requestId的请求，可通过绑定的对象取消请求
 */

    public class EMRequest {

    private static AtomicInteger idGenerator = new AtomicInteger(1);

    public int requestId;

    private Canceler canceler;

    public EMRequest(){
        // getAndIncrement hands out 1, 2, 3 and so on without repeats, even across threads.
        requestId=idGenerator.getAndIncrement();
    }

    public EMRequest bindCall(Call call){
        bindTarget(call);
        return this;
    }


    /**
     * 将async退出与标识结合，并且封装其中
     *
     */
    @SuppressWarnings("unchecked")
    public void bindTarget(Object target){
        // A later bind replaces the earlier canceler.
        canceler = CancelFactory.createCanceler(target);
    }

    @SuppressWarnings("unchecked")
    public void cancel(){
        if(canceler!=null){
            canceler.cancel();
        }
    }


    interface Canceler{
        void cancel();
    }

}
