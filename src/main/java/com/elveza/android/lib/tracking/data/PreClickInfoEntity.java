/*
 * Serializable record of one click: the previous page's activity and fragment names, the clicked
 * resource id and text, the declaring class and the time as text.
 */
package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.core.data.BaseEntity;

import java.io.Serializable;

/**
 * 界面点击保存的数据对象; 上个界面的Activity,Fragment;点击事件的ID,内容
 */
public class PreClickInfoEntity extends BaseEntity implements Serializable {
    public String act;//上个页面的Activity名字
    public String frg;//上个页面的Fragment名字
    public String id;//点击的resid,
    public String txt;//点击的文字
    public String cls;// 声明类
    public String time;//发生时间
}
