package com.elveza.stock.bean;

import java.io.Serializable;

/**
 * 一个编码与名称的条目(如自选股分组: 分组 Id 与分组名; 操作菜单: 动作编码与文字); 编码相同即相等
 */
public class Bean implements Serializable {

    private final String code;
    private final String name;

    public Bean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Bean)) {
            return false;
        }
        String other = ((Bean) o).code;
        return code == null ? other == null : code.equals(other);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
