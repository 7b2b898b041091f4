package com.elveza.android.common.view;

/**
 * The buy/sell order screen as the order presenter drives it: the confirm, risk and split-order
 * dialogs before an order goes out, and the replies to entrust, revoke, holder and funds queries.
 */
public interface BuySellView {
    /**
     * 特殊证券风险提示
     */
    void showTszqRiskTips(String tips, String quantity, String totalQuantity, String splitMinQuantity,
                          String splitFlag, String splitCount);

    /**
     * 买入前风险提示
     */
    void showPreBuyRisk(String title, String content, String limit, String quantity, String totalQuantity,
                        String splitMinQuantity, String splitFlag, String splitCount);

    /**
     * 拆单提示
     */
    void showSplitOrder(String totalQuantity, String splitMinQuantity, String splitFlag, String splitCount);

    /**
     * 委托确认
     */
    void confirmSubmit();

    /**
     * 关闭所有弹窗
     */
    void dismissAll();

    /**
     * 委托成功
     */
    void showEntrustSuccess(String entrustNo, String message);

    /**
     * 委托受限，可重试
     */
    void showLimitRetry(String title, String detail, String message);

    void showMessage(String message);

    /**
     * 会话过期
     */
    void showSessionExpired();

    /**
     * 撤单成功
     */
    void showRevokeSuccess(String message, int count);

    /**
     * 撤单失败，可重试
     */
    void showRevokeRetry(String message, int count);

    /**
     * 股东信息
     */
    void showHolderInfo(String code, String holderLimit);

    void showHolderError(String message);

    /**
     * 可用资金
     */
    void showAvailableFunds(String funds);

    void showAssetsError(String message);

    /**
     * 委托编号
     */
    void showOrderNumber(String orderNumber);

    void showOrderError(String message, String orderNumber);

    /**
     * 网络错误
     */
    void showError(String message);
}
