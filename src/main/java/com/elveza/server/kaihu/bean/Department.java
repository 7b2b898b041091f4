package com.elveza.server.kaihu.bean;

import java.util.List;

/**
 * 一个省的营业部
 */
public class Department {
    private String Province;
    private List<DepartmentInfoModel> DepartmentInfos;

    public String getProvince() {
        return Province;
    }

    public List<DepartmentInfoModel> getDepartmentInfos() {
        return DepartmentInfos;
    }
}
