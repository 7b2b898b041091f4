package com.elveza.server.kaihu.bean;

import java.io.Serializable;

/**
 * 开户选择职业时的一项: 职业名称、代码(小类另带中登代码)和是否选中
 */
public class Vocation implements Serializable {
    private final String name;
    private final String code;
    private final String zdCode;
    private boolean selected;

    public Vocation(String name, String code) {
        this(name, code, null);
    }

    public Vocation(String name, String code, String zdCode) {
        this.name = name;
        this.code = code;
        this.zdCode = zdCode;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getZdCode() {
        return zdCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
