/*
 * Callback for a click on a fold or unfold item, receiving that item.
 */
package com.elveza.android.module.launcher.internal.home;

import com.elveza.sdk.home.bean.GubaFoldItem;

public interface GubaFoldListener {
     /**
      * 收起/展开项发生点击时触发
      * @param item 数据项
      */
    void onFoldItemSelected(GubaFoldItem item);

}
