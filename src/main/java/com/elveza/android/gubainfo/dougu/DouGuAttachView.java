package com.elveza.android.gubainfo.dougu;

import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.base.BaseH5View;

/**
 * <b>功能概要:</b><br>
 * 点股依赖的H5
 */
public abstract class DouGuAttachView extends BaseH5View implements DouGuView, IWebAppCommonView {
}
