package com.elveza.android.lib.im.protocol.api.model;

/**
 * 请参考 {@link IMApiAuthUserResult}
 * @see IMApiRefreshTokenPayload
 */
public class IMApiRefreshTokenResult extends IMApiAuthUserResult {

}
