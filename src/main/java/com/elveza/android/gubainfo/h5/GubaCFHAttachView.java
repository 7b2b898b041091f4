/*
 * Abstract base that joins BaseH5View with the CFHView and IWebAppCommonView contracts.
 */
package com.elveza.android.gubainfo.h5;

import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.base.BaseH5View;

public abstract class GubaCFHAttachView extends BaseH5View implements CFHView, IWebAppCommonView {

}
