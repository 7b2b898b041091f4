/*
 * App-update push parsed from six '=='-separated fields: URL, message, MD5, size in bytes, version
 * name and version code. It counts as valid only when the pushed version code is newer than the
 * installed one.
 */
package com.elveza.android.push.bean;

import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.interfaces.IPushMessage;
import com.elveza.android.util.AppUtil2;

public class EmUpdateMessage extends EmPushMessage {

    private String url;
    private String md5;
    private int size;// 字节
    private String versionName;// 版本名称
    private int versionCode;// 版本号

    @Override
    public IPushMessage parse(String cmdMessage) {
        try {
            String[] result = cmdMessage.split(divide());// 分割成多个字段
            url = result[0];
            msg = result[1];
            md5 = result[2];
            size = Integer.parseInt(result[3]);
            versionName = result[4];
            // Example: installed 120 and pushed 121 leaves isOk true; a pushed code of 120 or
            // lower sets it false even though parsing succeeded.
            versionCode = Integer.parseInt(result[5]);
            /* 版本比较 ：如果当前版本更旧则提示升级更新，否则不理会 设isOk */
            isOk = AppUtil2.getVersionCode() < versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public String divide() {
        return "==";
    }

    public String getUrl() {
        return PushUtils.resolveUrl(url);
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

}
