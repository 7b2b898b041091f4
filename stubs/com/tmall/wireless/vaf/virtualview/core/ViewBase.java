// Stand-in for the VirtualView engine's view base, ViewBase (the engine is not rebuilt here): keeps a virtual view's attributes, cache, data and native view.
package com.tmall.wireless.vaf.virtualview.core;

import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

public class ViewBase implements IView {
    /** The context. */
    public VafContext mContext;
    /** The view cache. */
    public ViewCache mViewCache;
    /** The native view. */
    public View a;
    /** The tag. */
    public Object mTag;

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
        this.mContext = context;
        this.mViewCache = viewCache;
    }

    /** Builder of a view type. */
    public interface IBuilder {
        ViewBase a(VafContext context, ViewCache viewCache);
    }

    /** Layout params: width, height, and the margins. */
    public static class Params {
        public int mLayoutWidth;
        public int mLayoutHeight;
        public int mLayoutMargin;
        public int mLayoutMarginLeft;
        public int mLayoutMarginRight;
        public int mLayoutMarginTop;
        public int mLayoutMarginBottom;
    }

    public boolean setAttribute(int key, int value) {
        return false;
    }

    public boolean setAttribute(int key, float value) {
        return false;
    }

    public boolean setAttribute(int key, String value) {
        return false;
    }

    public void onParseValueFinished() {
    }

    public void onSetData(Object data) {
        this.data = data;
    }

    public void setVData(Object data) {
        onSetData(data);
    }

    /** the view's own action */
    public void b() {
    }

    public void destroy() {
        children.clear();
    }

    public boolean isContainer() {
        return false;
    }

    public View getNativeView() {
        return a;
    }

    /** setAttribute(int) through the int overload */
    public void g(int key, int value) {
        setAttribute(key, value);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAnimTime() {
        return animTime;
    }

    public int getAnimDelay() {
        return animDelay;
    }

    public String getAction() {
        return action;
    }

    public ViewCache getViewCache() {
        return mViewCache;
    }

    public String getActionParam() {
        return actionParam;
    }

    public String getName() {
        return name;
    }

    public ViewBase getParent() {
        return parent;
    }

    public ViewBase findViewBaseByName(String name) {
        if (name != null && name.equals(this.name)) {
            return this;
        }
        for (ViewBase child : children) {
            ViewBase found = child.findViewBaseByName(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Params getComLayoutParams() {
        return params;
    }

    public void setComLayoutParams(Params p) {
        params.mLayoutWidth = p.mLayoutWidth;
        params.mLayoutHeight = p.mLayoutHeight;
        params.mLayoutMargin = p.mLayoutMargin;
        params.mLayoutMarginLeft = p.mLayoutMarginLeft;
        params.mLayoutMarginRight = p.mLayoutMarginRight;
        params.mLayoutMarginTop = p.mLayoutMarginTop;
        params.mLayoutMarginBottom = p.mLayoutMarginBottom;
    }

    public View getDisplayViewContainer() {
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
