// Stand-in for the React Native runtime's JavascriptException (React Native is not served by any registry in a matching version).
package com.facebook.react.common;

public class JavascriptException extends RuntimeException {
    public JavascriptException(String jsStackTrace) {
        super(jsStackTrace);
    }
}
