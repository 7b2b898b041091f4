package com.elveza.android.h5.model;

/**
 * The methods a page calls on the common H5 presenter (by prompt or JS interface); the presenter
 * answers through the callback names the page passes in its JSON arguments.
 */
public interface H5Model {

    void emH5GetLoginStatus(String str);

    void emH5NativeLogin(String json);

    void onShareClicked(String str);

    void onWebShareClicked(String title, String desc, String url, String img);

    void onWebShareClicked(String str);

    void emH5WeChatAuth(String json);

    void emH5Title(String json);

    void emH5ShareNeed(int info);

    void emH5ShareNeed(String str);

    void emH5toNativeAlterView(String json);

    void goWhere();

    void goWhere(String str);

    void emH5ClipBoard(String json);

    void getDeviceInfo(String str);

    void jsGetAppInfo();

    void jsGetAppInfo(String str);

    void callTel(String tel);

    void emH5GetLocation(String str);

    void emH5NativeSms(String str);

    void emH5toOpenApp(String jsonStr);

    void emH5Close();

    void emH5Close(String pQuaryStr);

    void emH5UploadPhoto(String json);

    void emH5ScreenShot(String json);

    void h5GetModuleInfo(String str);

    void getAppInfo(String str);
}
