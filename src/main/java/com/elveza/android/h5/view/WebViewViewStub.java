package com.elveza.android.h5.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.elveza.android.h5.calendar.H5Log2;
import com.elveza.android.module.h5.api.R;

/**
 * Invisible placeholder that is replaced by a WebView (or the error layout) on inflate().
 */

public class WebViewViewStub extends View{

    private CreateWebViewListener createListener;
    private int errorLayoutId;
    private LayoutInflater layoutInflater;

    public WebViewViewStub(Context context) {
        this(context,0);
    }

    public WebViewViewStub(Context context, @LayoutRes int layoutResId) {
        this(context,null);
        errorLayoutId = layoutResId;
    }

    public WebViewViewStub(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WebViewViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * defStyleAttr and defStyleRes are not passed to super. GONE plus willNotDraw keep the stub
     * out of sight until inflate() replaces it.
     */
    public WebViewViewStub(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
        parseAttributes(context,attrs);

        setVisibility(GONE);
        setWillNotDraw(true);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebViewViewStub);
            if (a != null) {
                // Set here when built from XML. A stub built in code without a layout id keeps
                // errorLayoutId at 0, so its fallback has no layout to inflate.
                errorLayoutId = a.getResourceId(R.styleable.WebViewViewStub_errorlayout, R.layout.viewstub_webview_error_layout);
                a.recycle();
            }
        }
    }

    public void setOnCreateWebViewListener(CreateWebViewListener listener){
        this.createListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The stub draws nothing.
    }

    @Override
    public void draw(Canvas canvas) {
        // The stub draws nothing.
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Zero size so the placeholder takes no room in layout.
        setMeasuredDimension(0, 0);
    }

    /**
     * The listener must return a non-null view. A null would throw at setLayoutParams, and that is
     * caught below, giving the error layout.
     */
    protected View createWebView(){
        View view;
        if(createListener != null){
            view = createListener.create(getContext());
        } else {
            view = new WebView(getContext());
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Any Throwable while creating the view switches to the error layout. attachToRoot is false
     * because addViewInPlace does the adding.
     */
    private View createViewOrFallback(ViewGroup viewParent){
        LayoutInflater inflater = layoutInflater;
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }

        try {
            return createWebView();
        } catch (Throwable e) {
            e.printStackTrace();
            H5Log2.error("[onCreateWebView error] e:"+e.getMessage());
            return inflater.inflate(errorLayoutId, viewParent, false);
        }

    }

    private void addViewInPlace(View view, ViewGroup viewParent) {
        // The index is read before removal so the new view takes the stub's exact slot.
        final int index = viewParent.indexOfChild(this);
        viewParent.removeViewInLayout(this);

        // The stub's own XML layout params, when present, replace the MATCH_PARENT params set in
        // createWebView.
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            viewParent.addView(view, index, layoutParams);
        } else {
            viewParent.addView(view, index);
        }
    }

    /**
     * Creates the view given by {@link #createWebView()} (or the error layout if that fails)
     * and puts it into the view tree in place of this stub.
     *
     * @return the created view
     * @throws IllegalStateException if the parent is not a ViewGroup
     */
    public View inflate() {
        // Works once only. After the first call the stub is detached, its parent is null, and a
        // second call throws.
        final ViewParent viewParent = getParent();

        if (viewParent != null && viewParent instanceof ViewGroup) {

            ViewGroup parent = (ViewGroup) viewParent;
            View view = createViewOrFallback(parent);
            addViewInPlace(view,parent);
            return view;
        } else {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
        }
    }

    public interface CreateWebViewListener {

        /**
         * @return WebView Or extends WebView
         */
        public View create(Context context);

    }
}
