/*
 * Requests SetFocusedThemes entries filtered by a keyword and by whether system themes are
 * included. It is a BaseRequest typed to List<SetFocusedThemes> and built with a RequestCallback
 * of the same type, so it keeps no data list and has no fill step.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.SetFocusedThemes;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description: 设置界面选择概念列表请求
 */
public class SetFocusedThemesModel extends BaseRequest<List<SetFocusedThemes>> {
    /**
     * Set together through setParams and read back by the getters; they stay false and null until
     * then.
     */
    private boolean includeSystem;
    private String keyword;

    public SetFocusedThemesModel(RequestCallback<List<SetFocusedThemes>> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestSetFocusedThemes(keyword, includeSystem);
    }

    /**
     * 设置请求参数
     *
     * @param keyword       关键字
     * @param includeSystem 是否包括系统的概念
     */
    public void setParams(String keyword, boolean includeSystem) {
        this.keyword = keyword;
        this.includeSystem = includeSystem;
    }

    public boolean isIncludeSystem() {
        return includeSystem;
    }

    public String getKeyword() {
        return keyword;
    }
}
