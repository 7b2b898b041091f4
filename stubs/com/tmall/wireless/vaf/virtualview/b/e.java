// Stand-in for the VirtualView engine's measurable view interface (IView) under its short name.
package com.tmall.wireless.vaf.virtualview.b;

public interface e {
    void measureComponent(int widthMeasureSpec, int heightMeasureSpec);

    void comLayout(int left, int top, int right, int bottom);

    void onComMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onComLayout(boolean changed, int left, int top, int right, int bottom);

    int getComMeasuredWidth();

    int getComMeasuredHeight();
}
