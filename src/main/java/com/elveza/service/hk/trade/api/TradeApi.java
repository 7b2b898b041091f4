package com.elveza.service.hk.trade.api;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.hk.trade.request.BaseRequest;

import java.util.Map;

/**
 * 港股交易API接口
 */
public interface TradeApi {
    
    /**
     * 获取公钥
     */
    EMRequest getPublicKey(String token, String url, BaseRequest request);
    
    /**
     * 获取客户
     */
    EMRequest getCustomer(String token, String url, BaseRequest request);
    
    /**
     * 查询用户信息
     */
    EMRequest getCustomerInfo(String token, BaseRequest request);
    
    /**
     * 获取手机验证码
     */
    EMRequest getPhoneCaptcha(String token, BaseRequest request);
    
    /**
     * 验证手机验证码
     */
    EMRequest verifyPhoneCaptcha(String token, BaseRequest request);
    
    /**
     * 注册设备
     */
    EMRequest registerDevice(String token, BaseRequest request);
    
    /**
     * 语音验证码
     */
    EMRequest sendVoicePhoneCaptcha(String token, BaseRequest request);
    
    /**
     * 获取当日委托
     */
    EMRequest getDailyEntrust(String token, BaseRequest request);
    
    /**
     * 获取股票仓位
     */
    EMRequest getPosition(String token, BaseRequest request);
    
    /**
     * 获取当日成交
     */
    EMRequest getDailyDeal(String token, BaseRequest request);
    
    /**
     * 买入卖出股票
     */
    EMRequest getBuySellEntrust(String token, BaseRequest request);
    
    /**
     * 撤单
     */
    EMRequest getRevokeResult(String token, BaseRequest request);
    
    /**
     * 批量撤单
     */
    EMRequest batchRevoke(String token, BaseRequest request);
    
    /**
     * 获取股票信息
     */
    EMRequest getStockInfo(String token, BaseRequest request);

    /**
     * 获取某只股票买卖数量
     */
    EMRequest getBuySellCount(String token, BaseRequest request);
    
    /**
     * 获取股票可撤单委托
     */
    EMRequest getRevocableEntrust(String token, BaseRequest request);
    
    /**
     * 获取账户资产汇总
     */
    EMRequest getTotalAccountInfo(String token, BaseRequest request);
    
    /**
     * 获取可用资金信息
     */
    EMRequest getUsableMoney(String token, BaseRequest request);
    
    /**
     * 获取新股信息
     */
    EMRequest getIpoCount(String token, BaseRequest request);
    
    /**
     * 获取历史委托
     */
    EMRequest getDailyEntrustHistory(String token, BaseRequest request);
    
    /**
     * 获得历史成交
     */
    EMRequest getHistoryDeal(String token, BaseRequest request);
    
    /**
     * 开通快捷登录
     */
    EMRequest getQuickLoginOpenResult(String token, BaseRequest request);
    
    /**
     * 快捷登录解锁
     */
    EMRequest getQuickLoginUnlockResult(String token, BaseRequest request);
    
    /**
     * 超时续期
     */
    EMRequest getTimeOutUpdateResult(String token, BaseRequest request);
    
    /**
     * 获取港股杂项信息
     */
    EMRequest getHkMisc(String token, BaseRequest request);
    
    /**
     * 查询融资白名单
     */
    EMRequest getRzWhiteList(String token, BaseRequest request);
    
    /**
     * 获取问卷
     */
    EMRequest getQuestionnaire(String token, Map<String, String> params);

}
