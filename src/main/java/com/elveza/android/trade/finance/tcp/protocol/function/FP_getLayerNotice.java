package com.elveza.android.trade.finance.tcp.protocol.function;

import android.os.Build;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.util.StringResUtil;
import com.elveza.connect.trade.R;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the other commands, this one names a separate service, EM_DC_MC_Push, in its annotation.
 */
@FinanceCommand(command = "getLayerNotice", service = "EM_DC_MC_Push")
public class FP_getLayerNotice extends FinanceBaseProtocol<FP_getLayerNotice.Request, FP_getLayerNotice.Response> {

    public static final FP_getLayerNotice INSTANCE = new FP_getLayerNotice();

    /**
     * Extends BaseNoticeRequest, so every device field below is filled in when the request object
     * is created.
     */
    public static class Request extends BaseNoticeRequest {
        /**
         * This function code is fixed and must stay constant.
         */
        public String funCode = "pullNotice";// 固定
        // 获取通知类型（1:所有信息推送）
        public int type = 1; // type string 是 获取消息的类型: 1 所有推送
        /**
         * 0 means normal notices and 1 means extra ones. The response echoes subType, and each
         * item's IsExtra uses the same meaning.
         */
        public int subType; // 是否额外的信息 0 不是 1 额外信息
        public String fundId; // 产品ID
    }

    /**
     * 公共请求类
     */
    public static class BaseNoticeRequest extends FinanceBaseRequest {
        // productType string 是 产品类型 如 cfw
        public String productType = StringResUtil.getStringOrDefault(R.string.emkey_appconfig_apptype, "cfw");
        // productVersionCode int 是 产品编码 如 2610706 转int，需要后台string转int；
        public String productVersionCode = String.valueOf(AppUtil2.getVersionCode());
        // productVersionName string 是 产品名称 如 7.7.1
        public String productVersionName = AppUtil2.getVersionName();
        // platformType int 是 设备系统类型 1：Iphone,2：Ipad,3：韩系机,4:Android平台
        public int platformType = 4;
        // deviceOSstring 是 设备系统的版本编号 如 Android_4.0.3
        public String deviceOS = "Android_" + Build.VERSION.RELEASE;
        // deviceBrand string 是 设备品牌类型 如 Apple
        public String deviceBrand = Build.BRAND;
        // deviceModel string 是 设备型号 如 iPhone 5S
        public String deviceModel = Build.MODEL;
        // deviceId string 是 设备号 客户端设备号，如果是IOS就是idfa
        public String deviceId = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());
        // carrier int 是 运营商 1.移动 2.联通 3.电信
        public int carrier = getProvider();

        /**
         * @return 1.移动 2.联通 3.电信
         */
        private int getProvider() {
            // Runs during field initialisation, so the carrier name is read again for every new
            // request object.
            String carrierName = PhoneInfoHelper.getCarrierName(AppContextHolder.getContext());
            if ("中国移动".equals(carrierName)) {
                return 1;
            } else if ("中国联通".equals(carrierName)) {
                return 2;
            } else if ("中国电信".equals(carrierName)) {
                return 3;
            } else {
                // Reached for null or any name that does not match one of the three exactly. 0
                // lies outside the documented 1 to 3 range.
                return 0;
            }
        }
    }

    public static class Response extends FinanceBaseResponse<Response.NoticeResponse> {
        public static class NoticeResponse implements Serializable {
            // types int 是 通知类型major：1;minor:2
            public int type;
            // subType 是否额外的信息 0 不是 1 额外信息
            public int subType;
            // data
            public List<NoticeData> data;
        }

        /**
         * StartTime and EndTime are second-based timestamps sent as strings with no time zone
         * applied. Multiply by 1000 before building a Java Date.
         */
        public static class NoticeData implements Serializable {
            // 	eid 是 通知ID（int）
            public long EID;
            //		title 否 通知标题
            public String Title;
            //        content string	否 内容区域
            public String Content;
            //        startTime long	否 起始时间戳（秒级时间戳，无时区处理)
            public String StartTime;
            //        endTime long	否 结束时间戳（秒级时间戳，无时区处理）
            public String EndTime;
            //        urlAndroid string	否 Android目的钛Url或者H5 URL
            public String UrlAndroid;
            //        urlIos string	否 Ios目的钛Url或者H5 URL
            public String UrlIos;
            public String UrlMac; // Mac
            public String UrlPC; // PC
            public String UrlWeb; // WEB
            public String UrlH5; // H5
            //        linkText		S 外显链接文字
            public String LinkText;
            //        btnText		S 按钮文字
            public String BtnText;
            //        isEnable		I 通知消息状态,是否有效,1：有效,默认为：1
            public int IsEnable;
            //        showType		I 通知展示类型，0不展示 1：banner;2:弹出框 ,默认为：2
            public int ShowType;
            //        showCount		I 通知消息点击按钮展示类型,默认为： 1 展示1次;2:每次
            public int ShowCount;
            //        canClose		I 标题区域关闭按钮点击展示类型0:不包含关闭按钮;1:包含右上角关闭按钮,默认为：1
            public int CanClose;
            //        isExtra		I 是否额外的信息 0 不是 1 额外信息
            public int IsExtra;
        }
    }
}
