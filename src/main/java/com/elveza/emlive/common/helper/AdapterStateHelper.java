package com.elveza.emlive.common.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import com.elveza.emlive.million.view.adapter.WinnerListAdapter;
import com.elveza.emlive.svod.SocialAdapter;
import java.util.List;

public class AdapterStateHelper {

    public static Object initEmptyView(SocialAdapter arg0, Context arg1, RecyclerView arg2, Object arg3) {
        return null;
    }

    public Object setEmptyLayout(WinnerListAdapter arg0, Context arg1, RecyclerView arg2, Object arg3, int arg4) {
        return null;
    }

    public Object setData(WinnerListAdapter arg0, List arg1, String arg2, int arg3) {
        return null;
    }

    public void setError(WinnerListAdapter arg0, boolean arg1, String arg2, int arg3) {
    }

    public static Object handleLoadSuccess(boolean arg0, List arg1, int arg2, SocialAdapter arg3, String arg4, int arg5, boolean arg6, Object arg7, Object arg8, Object arg9) {
        return null;
    }

    public static Object handleLoadSuccess(boolean arg0, List arg1, int arg2, SocialAdapter arg3, String arg4, int arg5, boolean arg6, Object arg7, Object arg8, Object arg9) {
        return null;
    }

    public static Object handleLoadError(SocialAdapter arg0, boolean arg1, String arg2, int arg3) {
        return null;
    }
}
