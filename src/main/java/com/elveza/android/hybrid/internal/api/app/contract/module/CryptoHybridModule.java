/*
 * Declares two encryption-related calls, desDecrypt and emPassportEncrypt. getMethods registers
 * each with its request class, and each entry forwards the request and callback unchanged to an
 * abstract method that a subclass implements. Requests and responses are plain public-field
 * classes.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * Crypto Module。加密相关能力。
 */
public abstract class CryptoHybridModule implements HybridModule2 {

    /**
     * Returns a new fixed-size list of two entries on each call, and the registered strings match
     * the abstract method names.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
            new ModuleMethod<DesDecryptRequest, DesDecryptResponse>("desDecrypt", DesDecryptRequest.class) {
                @Override
                public void invoke(DesDecryptRequest ignore, Callback2<DesDecryptResponse> callback) {
                    desDecrypt(ignore, callback);
                }
            },
            new ModuleMethod<EmPassportEncryptRequest, EmPassportEncryptResponse>("emPassportEncrypt",
                EmPassportEncryptRequest.class) {
                @Override
                public void invoke(EmPassportEncryptRequest ignore, Callback2<EmPassportEncryptResponse> callback) {
                    emPassportEncrypt(ignore, callback);
                }
            }
        );
    }

    /**
     * des 批量解密。
     *
     * @param request decrypt request.
     * @param callback decrypt result.
     */
    public abstract void desDecrypt(DesDecryptRequest request, Callback2<DesDecryptResponse> callback);

    /**
     * EmPassport 加密。
     *
     * @param request encrypt request.
     * @param callback encrypt result.
     */
    public abstract void emPassportEncrypt(EmPassportEncryptRequest request,
                                    Callback2<EmPassportEncryptResponse> callback);

    /**
     * des 解密返回数据结构。
     */
    @ExposedMethod
    public static class DesDecryptResponse {

        /**
         * outputs is a list too, but this contract does not itself tie its length or order to
         * inputs.
         */
        public List<String> outputs;
    }

    /**
     * des 解密请求参数。
     */
    @ExposedMethod
    public static class DesDecryptRequest {

        /**
         * inputs is a list, so one call can carry many strings, while secret is a single String
         * for the whole call.
         */
        public List<String> inputs;
        public String secret;
    }

    /**
     * em_passport_encrypt method parameter class.
     */
    @ExposedMethod
    public static class EmPassportEncryptRequest {

        /**
         * One input string per call, unlike the list in DesDecryptRequest.
         */
        public String input;
    }

    /**
     * em_passport_encrypt method return value class.
     */
    @ExposedMethod
    public static class EmPassportEncryptResponse {

        public String output;
    }
}
