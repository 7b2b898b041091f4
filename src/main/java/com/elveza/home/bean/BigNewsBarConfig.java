/*
 * Holds an on/off flag, a prompt text and a set of float values for a news bar. Each field starts
 * at a built-in default, so an instance created without any input still carries usable values. The
 * getters and setters read and replace the fields with no checks.
 */
package com.elveza.home.bean;

/**
 * 实现功能：大新闻开关bean
 */
public class BigNewsBarConfig{
    /**
     * Defaults to 0, and nothing in this class interprets it, so the caller decides which values
     * count as on.
     */
    private int isopen = 0;
    private String text = "您有要闻更新，刷新查看";
    /**
     * The fields chuxian through shanghua carry no unit here; their defaults 0.5, 10, 5, 0.5, 60
     * and 15 stay until a setter replaces them.
     */
    private float chuxian = 0.5f;
    private float tingliu = 10f;
    private float tingliu2 = 5f;
    private float xiaoshi = 0.5f;
    private float guanbi = 60f;
    private float shanghua = 15f;

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getChuxian() {
        return chuxian;
    }

    public void setChuxian(float chuxian) {
        this.chuxian = chuxian;
    }

    public float getTingliu() {
        return tingliu;
    }

    public void setTingliu(float tingliu) {
        this.tingliu = tingliu;
    }

    public float getTingliu2() {
        return tingliu2;
    }

    public void setTingliu2(float tingliu2) {
        this.tingliu2 = tingliu2;
    }

    public float getXiaoshi() {
        return xiaoshi;
    }

    public void setXiaoshi(float xiaoshi) {
        this.xiaoshi = xiaoshi;
    }

    public float getGuanbi() {
        return guanbi;
    }

    public void setGuanbi(float guanbi) {
        this.guanbi = guanbi;
    }

    public float getShanghua() {
        return shanghua;
    }

    public void setShanghua(float shanghua) {
        this.shanghua = shanghua;
    }
}
