package com.elveza.emlive.common.util;

import android.app.Activity;
import com.elveza.emlive.common.navigation.model.PageSegue;

public class PageRouter {

    public PageRouter(Activity arg0) {
    }

    public Object go(PageSegue arg0) {
        return null;
    }
}
