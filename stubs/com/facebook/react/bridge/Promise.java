// Stand-in for the React Native runtime's Promise (React Native is not served by any registry in a matching version).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable e);

    void reject(String code, String message, Throwable e);

    void reject(Throwable e);
}
