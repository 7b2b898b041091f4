/*
 * Builds a URL by appending key=value pairs to a mutable string. The first pair gets '?' and later
 * pairs get '&'. toString also adds a flutterTest flag taken from FlutterConfig.
 */
package com.elveza.android.util;

import com.elveza.config.FlutterConfig;

/**
 * URL构造
 */
public class UrlBuilder {
    private String url ;

    public UrlBuilder(String url){
        this.url = url ;
    }

    /**
     * 拼接参数
     */
    public UrlBuilder appendParam(String key , String value){
        if(url != null) {
            if(url.contains("?")){
                url+= "&" ;
                url+= key ;
                url+= "=" ;
                url+= value ;
            }else{
                url+= "?" ;
                url+= key ;
                url+= "=" ;
                url+= value ;
            }
        }
        return this ;
    }

    @Override
    public String toString() {
        if(url != null){
            // The contains check appends the flag only once. Because url itself changes, "a?k=v"
            // becomes "a?k=v&flutterTest=1" with the switch on, and any later parameters land
            // after the flag.
            if(!url.contains("flutterTest")){
                appendParam("flutterTest" , FlutterConfig.flutterSwitchForTest.get() ? "1" : "0") ;
            }
        }
        return url;
    }
}
