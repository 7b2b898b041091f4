package com.elveza.android.tradefp.callback;

/**
 * 手势指纹宿主activity: 认证、设置各步骤的结果由此交回宿主。
 * 宿主实现onAuthResult(FingerprintGestureActivity)或finishWithResult(FingerprintGestureActivityV2)之一,
 * 另一个与各别名都转给它。
 */
public interface FingerprintHostActivity {

    /**
     * 认证或设置结束
     *
     * @param code                结果码
     * @param isNeedVerifyAccount 是否需要验证交易账号
     */
    default void onAuthResult(int code, boolean isNeedVerifyAccount) {
        finishWithResult(code, isNeedVerifyAccount);
    }

    default void finishWithResult(int code, boolean isNeedVerifyAccount) {
        onAuthResult(code, isNeedVerifyAccount);
    }

    default void onFingerprintResult(int code, boolean isNeedVerifyAccount) {
        onAuthResult(code, isNeedVerifyAccount);
    }

    default void onAuthEvent(int code, boolean isNeedVerifyAccount) {
        onAuthResult(code, isNeedVerifyAccount);
    }

    default void notifyStep(int code, boolean isNeedVerifyAccount) {
        onAuthResult(code, isNeedVerifyAccount);
    }

    /**
     * 指纹库已变更, 原指纹密钥失效
     */
    default void setKeyInvalidated(boolean keyInvalidated) {
        setFingerprintKeyInvalidated(keyInvalidated);
    }

    default void setFingerprintKeyInvalidated(boolean keyInvalidated) {
        setKeyInvalidated(keyInvalidated);
    }

    default void setFingerprintChanged(boolean changed) {
        setKeyInvalidated(changed);
    }
}
