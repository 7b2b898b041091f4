package com.elveza.emlive.common.helper;

import android.content.Intent;
import com.elveza.emlive.common.navigation.model.PageSegue;

public class PageSegueParser {

    public static PageSegue parse(Intent arg0) {
        return null;
    }
}
