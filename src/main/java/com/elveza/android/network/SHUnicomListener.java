/*
 * Sets the process-wide flag MyApp.isShanghaiUnicom when a string response begins with 上海. Any
 * other response, or a failure, leaves the flag as it was, so nothing here resets it. The listener
 * removes itself from NetworkManager after either outcome.
 */
package com.elveza.android.network;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.net.NetworkManager;

public class SHUnicomListener implements ResponseListener {
    @Override
    public void completed(HttpResponse3 httpResponse) {

        if(httpResponse != null){
            if(httpResponse instanceof StringResponse){
                StringResponse stringResponse = (StringResponse) httpResponse;
                if(stringResponse.content != null && stringResponse.content.startsWith("上海")){
                    MyApp.isShanghaiUnicom = true;
                }
            }
        }
        // Removal runs on every completion path, including null and non-string responses.
        NetworkManager.getInstance().removeListener(this);
    }
    @Override
    public void exception(Exception e, NetworkError error) {
        NetworkManager.getInstance().removeListener(this);
    }
    @Override
    public boolean acceptResponse(HttpRequest request) {
        return true;
    }
}
