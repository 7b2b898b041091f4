/*
 * Extends RequestHandler with read access to the current AuthInfo2 and a Deferred that completes
 * with it. The nested event classes wrap an AuthInfo2 so that auth results can be dispatched to
 * other handlers.
 */
package com.elveza.android.lib.im.auth.model;

import android.support.annotation.AnyThread;

import com.elveza.android.lib.im.Deferred;
import com.elveza.android.lib.im.ImEvent;
import com.elveza.android.lib.im.RequestHandler;

public interface Auth extends RequestHandler {

    @AnyThread
    AuthInfo2 getAuthInfo();

    /** 请求认证 */
    @AnyThread
    Deferred<AuthInfo2> getAuthHolder();

    abstract class AuthEvent extends ImEvent {

        /**
         * Shared payload, which both LoginEvent and RefreshEvent pass through unchanged.
         */
        public final AuthInfo2 authInfo;

        public AuthEvent(AuthInfo2 authInfo) {
            this.authInfo = authInfo;
        }
    }

    /**
     * Token 刷新后的认证数据
     */
    class LoginEvent extends AuthEvent{

        public LoginEvent(AuthInfo2 authInfo) {
            super(authInfo);
        }
    }

    /**
     * 认证成功后的认证数据
     */
    class RefreshEvent extends AuthEvent{

        public RefreshEvent(AuthInfo2 authInfo) {
            super(authInfo);
        }

    }
}
