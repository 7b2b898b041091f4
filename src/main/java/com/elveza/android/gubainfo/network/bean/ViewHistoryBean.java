package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 浏览历史中的一条：原始字段和展示用的格式化文字（Vo 结尾）
 */
public class ViewHistoryBean implements Serializable {

    private String code;
    private String type;
    private String title;
    private String clickTime;
    private String showTime;
    private transient CharSequence titleVo;
    private transient String clickTimeVo;
    private transient String showTimeVo;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getClickTime() {
        return clickTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public CharSequence getTitleVo() {
        return titleVo;
    }

    public void setTitleVo(CharSequence titleVo) {
        this.titleVo = titleVo;
    }

    public String getClickTimeVo() {
        return clickTimeVo;
    }

    public void setClickTimeVo(String clickTimeVo) {
        this.clickTimeVo = clickTimeVo;
    }

    public String getShowTimeVo() {
        return showTimeVo;
    }

    public void setShowTimeVo(String showTimeVo) {
        this.showTimeVo = showTimeVo;
    }
}
