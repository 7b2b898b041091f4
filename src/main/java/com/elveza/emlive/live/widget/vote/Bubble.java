package com.elveza.emlive.live.widget.vote;

public class Bubble {
    private long delays;
    private int alphaValue;
    private float x;
    private float y;
    private float radius;

    public static class Builder {
    }

    public long getDelays() {
        return delays;
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRadius() {
        return radius;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setAlphaValue(int alphaValue) {
        this.alphaValue = alphaValue;
    }
}
