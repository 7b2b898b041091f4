/*
 * Callbacks a credit-account trading page implements: going back, tips and status messages,
 * account capital and pledgeable positions with a caption, entrust, revoke, order-detail and
 * transferability query results, buy and sell quotes, form reset and a start/stop pair. Query
 * results arrive as separate strings, not as entity objects, so the page formats each field
 * itself.
 */
package com.elveza.android.common.view;

import com.elveza.service.trade.bean.credit.CreditCustomerCapital;
import com.elveza.service.trade.bean.credit.CreditMoneyFundPosition;

import java.util.List;

public interface CreditTradeView {
    /**
     *  返回
     */
    void onBack();

    /**
     *  显示顶部提示信息
     */
    void showTip(String msg);

    /**
     *  显示信用账户资金
     */
    void showCapital(CreditCustomerCapital capital, String strcaption);
    /**
     * Each of these result callbacks takes one string to display.
     */
    void showSubmitted(String wtrq);
    void showFailure(String msg);
    void showSuccess2(String msg);
    void showConfirmMessage(String msg);
    void showWarn(String msg);
    void showProgressText(String msg);
    void showCancelled(String msg);

    //委托查询
    void showEntrustResult(String wtrq,String wtsj,String cjsl,String wtjg,String wtms, String cjzt);
    //撤单查询
    void showRevokeResult(String wtrq,String wtsj,String cjsl);
    //订单详查
    void showOrderDetail(String wtrq, String wtsj,String wtjg, String cjsl,String zxsl, String wtlb, String wtms);
    //可转出性查询
    void showOrderResult(String zcj, String newLabel, String zczqsl,String zczq, String dyzqsl, String dyzq);

    //获取报价
    void showQuote(String strbuy, String strsell);

    //可用担保证券查询
    void showPositions(List<CreditMoneyFundPosition> entity, String strcaption);

    /**
     * Four more message-only callbacks, each given the text to show.
     */
    void showDenied(String message);
    void showPending(String message);
    void showLimit(String message);
    void showNotice(String message);

    /**
     *
     * 重置界面
     */
    void clearForm();


    void onStart3();

    void onStop3();
}
