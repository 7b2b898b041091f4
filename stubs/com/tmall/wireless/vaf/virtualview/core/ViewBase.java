// Stand-in for the VirtualView engine's view base, ViewBase (the engine is not rebuilt here): keeps a virtual view's attributes, cache, data and native view.
package com.tmall.wireless.vaf.virtualview.core;

import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

public class ViewBase implements IView {
    /** The context. */
    public VafContext W;
    /** The view cache. */
    public ViewCache c;
    /** The native view. */
    public View a;
    /** The tag. */
    public Object ab;

    protected String name;
    /** the template the view was built from */
    protected String template;
    protected int measuredWidth;
    protected int measuredHeight;
    protected String action;
    protected String actionParam;
    protected int animTime;
    protected int animDelay;
    protected int state;
    protected ViewBase parent;
    protected Object data;
    protected final Params params = new Params();
    protected final List<ViewBase> children = new ArrayList<>();

    public ViewBase(VafContext context, ViewCache viewCache) {
        this.W = context;
        this.c = viewCache;
    }

    /** Builder of a view type. */
    public interface IBuilder {
        ViewBase a(VafContext context, ViewCache viewCache);
    }

    /** Layout params: width, height, and the margins. */
    public static class Params {
        public int a;
        public int b;
        public int c;
        public int d_3;
        public int f;
        public int h;
        public int j;
    }

    /** setAttribute(int) */
    public boolean a_(int key, int value) {
        return false;
    }

    /** setAttribute(float) */
    public boolean a(int key, float value) {
        return false;
    }

    /** setAttribute(String) */
    public boolean a(int key, String value) {
        return false;
    }

    /** onParseValueFinished */
    public void a() {
    }

    /** onSetData */
    public void a(Object data) {
        this.data = data;
    }

    /** setVData */
    public void b(Object data) {
        a(data);
    }

    /** the view's own action */
    public void b() {
    }

    /** destroy */
    public void c() {
        children.clear();
    }

    /** isContainer */
    public boolean d() {
        return false;
    }

    /** getNativeView */
    public View e() {
        return a;
    }

    /** setAttribute(int) through the int overload */
    public void g(int key, int value) {
        a_(key, value);
    }

    /** setState */
    public void i(int state) {
        this.state = state;
    }

    /** getAnimTime */
    public int k() {
        return animTime;
    }

    /** getAnimDelay */
    public int l() {
        return animDelay;
    }

    /** getAction */
    public String n() {
        return action;
    }

    /** getViewCache */
    public ViewCache o() {
        return c;
    }

    /** getActionParam */
    public String p() {
        return actionParam;
    }

    /** getName */
    public String L() {
        return name;
    }

    /** getParent */
    public ViewBase y() {
        return parent;
    }

    /** findViewBaseByName */
    public ViewBase c(String name) {
        if (name != null && name.equals(this.name)) {
            return this;
        }
        for (ViewBase child : children) {
            ViewBase found = child.c(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** getComLayoutParams */
    public Params aa() {
        return params;
    }

    /** setComLayoutParams */
    public void a(Params p) {
        params.a = p.a;
        params.b = p.b;
        params.c = p.c;
        params.d_3 = p.d_3;
        params.f = p.f;
        params.h = p.h;
        params.j = p.j;
    }

    /** getDisplayViewContainer */
    public View m() {
        return a;
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        onComMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void comLayout(int left, int top, int right, int bottom) {
        onComLayout(true, left, top, right, bottom);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (a != null) {
            a.measure(widthMeasureSpec, heightMeasureSpec);
            measuredWidth = a.getMeasuredWidth();
            measuredHeight = a.getMeasuredHeight();
        }
    }

    @Override
    public void onComLayout(boolean changed, int left, int top, int right, int bottom) {
        if (a != null) {
            a.layout(left, top, right, bottom);
        }
    }

    @Override
    public int getComMeasuredWidth() {
        return measuredWidth;
    }

    @Override
    public int getComMeasuredHeight() {
        return measuredHeight;
    }

    /** reset the state of the subtree */
    public void A_() {
        state = 0;
        for (ViewBase child : children) {
            child.A_();
        }
    }
}
