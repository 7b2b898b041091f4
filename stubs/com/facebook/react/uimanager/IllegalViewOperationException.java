// Stand-in for the React Native runtime's IllegalViewOperationException (React Native is not served by any registry in a matching version).
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String msg) {
        super(msg);
    }
}
