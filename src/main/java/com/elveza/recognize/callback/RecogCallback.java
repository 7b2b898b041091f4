package com.elveza.recognize.callback;

import com.elveza.recognize.beans.BaseBean;
import com.elveza.recognize.beans.BaseBean2;
import com.elveza.recognize.beans.RecogBean;

/**
 * 识别结果回调。调用方实现onResult、onRecogResult、onRecognize三者之一, 其余两个转给它;
 * 交出的结果是CardBean或BcCardBean。
 */
public interface RecogCallback {

    default void onResult(BaseBean bean) {
        onRecogResult((BaseBean2) bean);
    }

    default void onRecogResult(BaseBean2 bean) {
        onRecognize(bean);
    }

    default void onRecognize(RecogBean bean) {
        onResult((BaseBean) bean);
    }
}
