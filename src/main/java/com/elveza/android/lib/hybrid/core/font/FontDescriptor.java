package com.elveza.android.lib.hybrid.core.font;

import android.support.annotation.Nullable;

/**
 * 字体描述。
 * <p>
 * 描述字体的接口，表示该字体的入口信息，包括 Family 名、Style、字体文件地址以及备用字体文件地址。
 */
public interface FontDescriptor {

    /**
     * 字体 Family 名。
     */
    String getFamily();

    /**
     * 字体 Style。
     */
    int getStyle();

    /**
     * 字体 URL。
     */
    String getUrl();

    /**
     * 备用字体 URL。
     */
    @Nullable
    String getFallbackUrl();
}
