// Small working replacement of the renamed PDF viewer library (no registry serves this name): shows each page of a PDF file, rendered by the platform's PdfRenderer, one under another in a scrolling column.
package com.elveza.android.lib.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elveza.android.lib.pdfviewer.handle.IndexHandle;
import com.elveza.android.lib.pdfviewer.listener.OnErrorListener;
import com.elveza.android.lib.pdfviewer.listener.OnLoadCompleteListener;
import com.elveza.android.lib.pdfviewer.listener.OnLoadErrorListener;
import com.elveza.android.lib.pdfviewer.listener.OnPageChangeListener;
import com.elveza.android.lib.pdfviewer.listener.OnPreloadListener;
import com.elveza.android.lib.pdfviewer.scroll.ScrollStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends ScrollView {
    private static final long SCROLL_END_DELAY = 150;

    private final LinearLayout pages;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPageChangeListener onPageChange;
    private ScrollStateListener onScrollState;
    private IndexHandle indexHandle;
    private boolean scrolling;
    private int currentPage = -1;

    private final Runnable scrollEnd = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (onScrollState != null) {
                onScrollState.onScrollEnd();
            }
            if (indexHandle != null) {
                indexHandle.hideDelayed();
            }
        }
    };

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Starts configuring the display of a PDF file. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** PdfRenderer always draws the pages' annotations, so there is nothing to switch here. */
    public void enableAnnotationRendering(boolean enable) {
    }

    /** The page shown now, counted from 0. */
    public int getCurrentPage() {
        return Math.max(currentPage, 0);
    }

    /** Scrolls to the top of the page, counted from 0. */
    public void jumpTo(int page) {
        if (page >= 0 && page < pages.getChildCount()) {
            scrollTo(0, pages.getChildAt(page).getTop());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling) {
            scrolling = true;
            if (onScrollState != null) {
                onScrollState.onScrollStart();
            }
        }
        if (indexHandle != null) {
            indexHandle.onScroll();
        }
        handler.removeCallbacks(scrollEnd);
        handler.postDelayed(scrollEnd, SCROLL_END_DELAY);
        updateCurrentPage();
    }

    private void updateCurrentPage() {
        int middle = getScrollY() + getHeight() / 2;
        int count = pages.getChildCount();
        int page = 0;
        for (int k = 0; k < count; k++) {
            if (pages.getChildAt(k).getTop() <= middle) {
                page = k;
            }
        }
        if (count > 0 && page != currentPage) {
            currentPage = page;
            if (onPageChange != null) {
                onPageChange.onPageChanged(page + 1, count);
            }
        }
    }

    private void show(List<Bitmap> rendered) {
        pages.removeAllViews();
        for (Bitmap bitmap : rendered) {
            ImageView page = new ImageView(getContext());
            page.setAdjustViewBounds(true);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setImageBitmap(bitmap);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 8;
            pages.addView(page, params);
        }
        currentPage = -1;
    }

    /** Renders every page of the file, as wide as the view (or the screen before layout). */
    private List<Bitmap> render(File file) throws Exception {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        List<Bitmap> rendered = new ArrayList<>();
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(descriptor);
        try {
            for (int k = 0; k < renderer.getPageCount(); k++) {
                PdfRenderer.Page page = renderer.openPage(k);
                try {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    rendered.add(bitmap);
                } finally {
                    page.close();
                }
            }
        } finally {
            renderer.close();
            descriptor.close();
        }
        return rendered;
    }

    /** The settings of one display; load() starts it. */
    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoad;
        private OnPreloadListener onPreload;
        private OnErrorListener onError;
        private OnLoadErrorListener onLoadError;
        private IndexHandle handle;
        private OnPageChangeListener pageChange;
        private ScrollStateListener scrollState;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPreload(OnPreloadListener listener) {
            onPreload = listener;
            return this;
        }

        public Configurator onLoadError(OnLoadErrorListener listener) {
            onLoadError = listener;
            return this;
        }

        public Configurator indexHandle(IndexHandle indexHandle) {
            handle = indexHandle;
            return this;
        }

        public Configurator onScrollState(ScrollStateListener listener) {
            scrollState = listener;
            return this;
        }

        /** Renders the pages off the main thread, then shows them and tells the listeners. */
        public void load() {
            onPageChange = pageChange;
            onScrollState = scrollState;
            indexHandle = handle;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<Bitmap> rendered = render(file);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                show(rendered);
                                if (onLoad != null) {
                                    onLoad.loadComplete();
                                }
                                if (onPreload != null) {
                                    onPreload.preloadOver();
                                }
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateCurrentPage();
                                    }
                                });
                            }
                        });
                    } catch (final Throwable t) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (onError != null) {
                                    onError.onError(t);
                                }
                                if (onLoadError != null) {
                                    onLoadError.loadError(t);
                                }
                            }
                        });
                    }
                }
            }, "PDFView-render").start();
        }
    }
}
