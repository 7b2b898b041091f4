package com.elveza.home.bean;

import android.support.annotation.Nullable;

import com.elveza.permission.PermissionHolder;

import java.util.Map;

public class HomeModuleContent {

    public static class BaseContentData extends PermissionHolder {
        protected int position;
        @Nullable
        protected Map<String, String> permission;

        public int getPosition() {
            return position;
        }

        /**
         * A non-null permissionDic from PermissionHolder takes precedence; this class's own
         * permission map is used only when it is null.
         */
        @Nullable
        @Override
        public Map<String, String> getPermission() {
            if(permissionDic != null){
                return permissionDic;
            }
            return permission;
        }
    }
}
