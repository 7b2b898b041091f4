package com.elveza.android.kaihu.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

/**
 * 开户H5交互方法定义
 */
@JsBridgeMethod
public interface IWebKaihuH5Methods {
    /**
     * 开户隐私政策-获取
     */
    @JsBridgeMethod
    void isKaihuAgreePrivacy();

    /**
     * 开户隐私政策-同意
     */
    @JsBridgeMethod
    void saveKaihuAgreePrivacy();

    /**
     * 打开本地相机
     * @param cbname 回调名称
     * @param type 类型
     * @param max 最大值
     * @param cardid 标识ID
     */
    @JsBridgeMethod
    void openLocalCamera(String cbname, String type, int max, String cardid);

    /**
     * 打开本地图库
     * @param cbname 回调名称
     * @param type 类型
     * @param max 最大值
     * @param cardid 标识ID
     */
    @JsBridgeMethod
    void openLocalGallery(String cbname, String type, int max, String cardid);

    /**
     * 身份证识别
     * @param idCardNum 身份证号码
     * @param cardWebCbname 身份证扫描回调
     * @param cameraType 相机类型
     * @param max 最大值
     * @param cardid 标识ID
     */
    @JsBridgeMethod
    void openLocalIDScanner(String idCardNum, String cardWebCbname, int cameraType, String max, String cardid);

    /**
     * 银行卡识别
     * @param bankCardNum 银行卡号码
     * @param bankBcWebCbname 银行卡扫描回调
     * @param cameraType 相机类型
     * @param max 最大值
     * @param cardid 标识ID
     */
    @JsBridgeMethod
    void openLocalBcScanner(String bankCardNum, String bankBcWebCbname, int cameraType, String max, String cardid);

    /**
     * 自定义相机拍照
     */
    @JsBridgeMethod
    void emH5CustomCamera(String json);

    /**
     * Anychat播放视频
     * @param params 参数
     */
    @JsBridgeMethod
    void openAnyChatVideo(String params);

    /**
     * 播放视频
     * @param params 参数
     */
    @JsBridgeMethod
    void playVideo(String params);

    /**
     * 打开人脸识别
     */
    @JsBridgeMethod
    void  openLinkFace(String params);

    /**
     * 密码校验
     * @param password 密码
     */
    @JsBridgeMethod
    void loginPassCheck(String password);

    /**
     * 开户H5 跳转开户首页
     */
    @JsBridgeMethod
    void openKaihuHomePage(String routerKey);

    /**
     * 重填补录信息回调
     */
    @JsBridgeMethod
    void reFillOpenData();
}
