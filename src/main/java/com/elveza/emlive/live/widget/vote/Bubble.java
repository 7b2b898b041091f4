package com.elveza.emlive.live.widget.vote;

public class Bubble {
    private long delays;
    private int alphaValue;
    private float x;
    private float y;
    private float radius;

    public static class Builder {
        private final Bubble bubble = new Bubble();

        public Builder radius(float radius) {
            bubble.radius = radius;
            return this;
        }

        public Builder delays(long delays) {
            bubble.delays = delays;
            return this;
        }

        public Builder x(float x) {
            bubble.x = x;
            return this;
        }

        public Builder y(float y) {
            bubble.y = y;
            return this;
        }

        public Bubble build() {
            return bubble;
        }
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
