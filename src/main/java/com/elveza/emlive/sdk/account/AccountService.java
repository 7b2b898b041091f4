package com.elveza.emlive.sdk.account;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.model.BindPhoneResponse;
import com.elveza.emlive.sdk.account.model.GetCountriesResponse;
import com.elveza.emlive.sdk.account.model.GetLoginUrlForQQResponse;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.account.model.UploadAvatarResponse;

import java.io.File;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The account calls of the live module (sign-in, verify codes, profile changes). Each answer is
 * posted as an AccountEvent of its type, success telling whether the server answered; the
 * screens read the response in event.data.
 */
public class AccountService {

    public static final int TYPE_VERIFY_IMAGE = 1;
    public static final int TYPE_LOGIN = 2;
    public static final int TYPE_SMS_CODE = 5;
    public static final int TYPE_LOGIN_BY_SMS = 7;
    public static final int TYPE_REGISTER = 8;
    public static final int TYPE_AUTHORIZE = 9;
    public static final int TYPE_UPDATE_NICKNAME = 12;
    public static final int TYPE_UPDATE_GENDER = 13;
    public static final int TYPE_UPDATE_BIRTHDAY = 14;
    public static final int TYPE_UPDATE_INTRODUCE = 15;
    public static final int TYPE_UPDATE_CITY = 16;
    public static final int TYPE_BIND_SMS = 17;
    public static final int TYPE_BIND_PHONE = 18;
    public static final int TYPE_PROVINCES = 19;
    public static final int TYPE_VERIFY_CODE = 20;
    public static final int TYPE_TOKEN_LOGIN = 21;
    public static final int TYPE_UPLOAD_AVATAR = 23;
    public static final int TYPE_QQ_LOGIN_URL = 24;
    public static final int TYPE_THIRD_PARTY_LOGIN = 26;
    public static final int TYPE_COUNTRIES = 27;

    private <T> void call(final int type, String path, Map<String, String> params, Class<T> responseType) {
        ApiClient.post(path, params, responseType, new ApiClient.ResultCallback<T>() {
            @Override
            public void onResult(boolean ok, T data) {
                post(type, ok, data, null);
            }
        });
    }

    private void callImage(final int type, String path, Map<String, String> params) {
        ApiClient.bytes(path, params, new ApiClient.BytesCallback() {
            @Override
            public void onResult(boolean ok, byte[] data, String context) {
                post(type, ok, data, context);
            }
        });
    }

    static void post(int type, boolean ok, Object data, Object extra) {
        AccountEvent event = new AccountEvent();
        event.type = type;
        event.code = type;
        event.success = ok;
        event.data = data;
        event.extra = extra;
        event.context = extra;
        EventBus.getDefault().post(event);
    }

    // sign-in

    public void login(String account, String password) {
        call(TYPE_LOGIN, "account/login", ApiClient.params("account", account, "password", password), LoginResponse.class);
    }

    public void loginWithVerifyCode(String account, String password, String verifyCode, String verifyToken, String apiContext) {
        call(TYPE_LOGIN, "account/login", ApiClient.params("account", account, "password", password,
                "verifycode", verifyCode, "verifytoken", verifyToken, "apicontext", apiContext), LoginResponse.class);
    }

    public void loginBySms(String phone, String smsCode, String codeContext, String apiContext) {
        call(TYPE_LOGIN_BY_SMS, "account/loginbysms", ApiClient.params("phone", phone, "smscode", smsCode,
                "codecontext", codeContext, "apicontext", apiContext), LoginResponse.class);
    }

    public void loginByToken(String ctoken, String utoken) {
        call(TYPE_TOKEN_LOGIN, "account/loginbytoken", ApiClient.params("ctoken", ctoken, "utoken", utoken), LoginResponse.class);
    }

    public void autoLogin(String ctoken, String utoken) {
        loginByToken(ctoken, utoken);
    }

    public void register(String phone, String password, String nickname, int gender, String apiContext) {
        call(TYPE_REGISTER, "account/register", ApiClient.params("phone", phone, "password", password,
                "nickname", nickname, "gender", gender, "apicontext", apiContext), LoginResponse.class);
    }

    /** First sign-in of an account: the nickname and gender it starts with. */
    public void authorize(String nickname, int gender, String apiContext, String registerTime) {
        call(TYPE_AUTHORIZE, "account/authorize", ApiClient.params("nickname", nickname, "gender", gender,
                "apicontext", apiContext, "registertime", registerTime), LoginResponse.class);
    }

    public void initUser(String nickname, int gender, String apiContext, String registerTime) {
        authorize(nickname, gender, apiContext, registerTime);
    }

    public void initAccount(String nickname, int gender, String apiContext, String registerTime) {
        authorize(nickname, gender, apiContext, registerTime);
    }

    public void requestQqLoginUrl() {
        call(TYPE_QQ_LOGIN_URL, "account/qqloginurl", ApiClient.params(), GetLoginUrlForQQResponse.class);
    }

    public void loginWithQqToken(String accessToken) {
        call(TYPE_AUTHORIZE, "account/qqlogin", ApiClient.params("accesstoken", accessToken), LoginResponse.class);
    }

    public void thirdPartyLogin(int loginTypeId, String nickname, String loginTypeName, String imageUrl, String accessToken) {
        call(TYPE_THIRD_PARTY_LOGIN, "account/thirdpartylogin", ApiClient.params("logintype", loginTypeId,
                "nickname", nickname, "logintypename", loginTypeName, "imageurl", imageUrl,
                "accesstoken", accessToken), LoginResponse.class);
    }

    // verify codes

    public void requestVerifyImage(String phone) {
        callImage(TYPE_VERIFY_IMAGE, "account/verifyimage", ApiClient.params("phone", phone));
    }

    public void requestCaptcha(String phone) {
        requestVerifyImage(phone);
    }

    public void requestVerifyCode(String apiContext) {
        callImage(TYPE_VERIFY_CODE, "account/verifycode", ApiClient.params("apicontext", apiContext));
    }

    public void requestSmsCode(String phone, String countryCode) {
        call(TYPE_SMS_CODE, "account/smscode", ApiClient.params("phone", phone, "countrycode", countryCode), SmsResponse.class);
    }

    public void requestSmsCodeWithVerifyCode(String phone, String countryCode, String verifyCode, String verifyContext) {
        call(TYPE_SMS_CODE, "account/smscode", ApiClient.params("phone", phone, "countrycode", countryCode,
                "verifycode", verifyCode, "verifycontext", verifyContext), SmsResponse.class);
    }

    // phone binding

    public void requestBindSms(String phone, String countryCode) {
        call(TYPE_BIND_SMS, "account/bindsms", ApiClient.params("phone", phone, "countrycode", countryCode), SmsResponse.class);
    }

    public void requestBindSmsWithCaptcha(String phone, String countryCode, String verifyCode, String captchaToken) {
        call(TYPE_BIND_SMS, "account/bindsms", ApiClient.params("phone", phone, "countrycode", countryCode,
                "verifycode", verifyCode, "verifycontext", captchaToken), SmsResponse.class);
    }

    public void bindPhone(String phone, String smsCode, String apiContext, String codeContext) {
        call(TYPE_BIND_PHONE, "account/bindphone", ApiClient.params("phone", phone, "smscode", smsCode,
                "apicontext", apiContext, "codecontext", codeContext), BindPhoneResponse.class);
    }

    // profile

    public void updateNickname(String nickname) {
        updateProfile(TYPE_UPDATE_NICKNAME, ApiClient.params("nickname", nickname));
    }

    public void updateGender(int gender) {
        updateProfile(TYPE_UPDATE_GENDER, ApiClient.params("gender", gender));
    }

    public void updateBirthday(String birthday) {
        updateProfile(TYPE_UPDATE_BIRTHDAY, ApiClient.params("birthday", birthday));
    }

    public void updateIntroduce(String introduce) {
        updateProfile(TYPE_UPDATE_INTRODUCE, ApiClient.params("introduce", introduce));
    }

    public void updateCity(String provinceCode, String cityCode) {
        updateProfile(TYPE_UPDATE_CITY, ApiClient.params("province", provinceCode, "city", cityCode));
    }

    private void updateProfile(int type, Map<String, String> params) {
        call(type, "account/updateprofile", params, UpdateProfileResponse.class);
    }

    public void uploadAvatar(String path) {
        ApiClient.upload("account/uploadavatar", ApiClient.params(), new File(path), UploadAvatarResponse.class,
                new ApiClient.ResultCallback<UploadAvatarResponse>() {
                    @Override
                    public void onResult(boolean ok, UploadAvatarResponse data) {
                        post(TYPE_UPLOAD_AVATAR, ok, data, null);
                    }
                });
    }

    public void requestProvinces() {
        call(TYPE_PROVINCES, "account/provinces", ApiClient.params(), GetProvinceResponse.class);
    }

    public void loadCountries() {
        call(TYPE_COUNTRIES, "account/countries", ApiClient.params(), GetCountriesResponse.class);
    }
}
