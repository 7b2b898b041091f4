package com.elveza.android.network.connect;

import okhttp3.Call;

public class CancelFactory {

    /**
     * Only retrofit2 Call and okhttp3 Call targets are accepted. Anything else throws
     * RuntimeException naming its class, and null throws NullPointerException while that message
     * is built.
     */
    static EMRequest.Canceler createCanceler(Object target){
        if(target instanceof retrofit2.Call){
            return new RetrofitCallCanceler((retrofit2.Call<?>) target);
        }else if(target instanceof Call){
            Call call = (Call) target;
            return new CallCanceler(call);
        }else{
            throw new RuntimeException("nonsupport "+target.getClass().getSimpleName()+" to generate EMRequest.Cancel");
        }
    }

    /**
     * Cancels the okhttp3 Call directly.
     */
    static class CallCanceler implements EMRequest.Canceler{

        private Call call;
        public CallCanceler(Call call) {
            this.call = call;
        }

        @Override
        public void cancel() {
            if(call!=null){
                call.cancel();
            }
        }
    }

    /**
     * Cancels a retrofit2 Call (the services' APIs return these).
     */
    static class RetrofitCallCanceler implements EMRequest.Canceler{

        private retrofit2.Call<?> call;
        public RetrofitCallCanceler(retrofit2.Call<?> call) {
            this.call = call;
        }

        @Override
        public void cancel() {
            if(call!=null){
                call.cancel();
            }
        }
    }
}
