package com.elveza.service.portfolio.bean;

/**
 * 组合持仓饼图的一块：名称与所占比例
 */
public interface IPfPieInfo {
    String getName();

    String getRate();
}
