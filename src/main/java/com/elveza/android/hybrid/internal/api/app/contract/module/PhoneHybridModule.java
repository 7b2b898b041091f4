/*
 * Declares the telephony bridge with four calls. isPhoneAvailable and selectContactsContract take
 * no request and answer through their response classes, while dial and sendMessage take a
 * phone-number request and reply with Void. getMethods binds each name to its request class and
 * forwards invoke to the matching abstract method, which leaves all device work to a subclass.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

public abstract class PhoneHybridModule implements HybridModule2 {

    /**
     * Fixed-size list built on each call; entries with Void as request type drop params and pass
     * only the callback.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(new ModuleMethod<Void, IsPhoneAvailableResponse>("isPhoneAvailable", Void.class) {

            @Override
            public void invoke(Void params, Callback2<IsPhoneAvailableResponse> callback) {
                isPhoneAvailable(callback);
            }
        }, new ModuleMethod<DialRequest, Void>("dial", DialRequest.class) {

            @Override
            public void invoke(DialRequest request, Callback2<Void> callback) {
                dial(request, callback);
            }
        }, new ModuleMethod<SendMessageRequest, Void>("sendMessage", SendMessageRequest.class) {

            @Override
            public void invoke(SendMessageRequest request, Callback2<Void> callback) {
                sendMessage(request, callback);
            }
        }, new ModuleMethod<Void, SelectContactsContractResponse>("selectContactsContract", Void.class) {

            @Override
            public void invoke(Void params, Callback2<SelectContactsContractResponse> callback) {
                selectContactsContract(callback);
            }
        });
    }

    public abstract void isPhoneAvailable(Callback2<IsPhoneAvailableResponse> callback);

    public abstract void dial(DialRequest request, Callback2<Void> callback);

    public abstract void sendMessage(SendMessageRequest request, Callback2<Void> callback);

    public abstract void selectContactsContract(Callback2<SelectContactsContractResponse> callback);

    @ExposedMethod
    public static class IsPhoneAvailableResponse {

        /**
         * 是否可以拨打电话号码
         */
        public boolean available;
    }

    /**
     * phoneNumber is a String, so spaces, separators or prefixes pass through as given; no
     * validation happens in this class.
     */
    @ExposedMethod
    public static class DialRequest {

        /**
         * 手机号码
         */
        public String phoneNumber;
    }

    /**
     * Shares the phoneNumber field with DialRequest and adds body for the message text.
     */
    @ExposedMethod
    public static class SendMessageRequest {

        /**
         * 手机号码
         */
        public String phoneNumber;

        /**
         * 短信内容
         */
        public String body;
    }

    /**
     * Describes one contact, with name and number as Strings, not a list of contacts.
     */
    @ExposedMethod
    public static class SelectContactsContractResponse {

        /**
         * 联系人姓名
         */
        public String name;

        /**
         * 联系人电话号码
         */
        public String phoneNumber;
    }
}
