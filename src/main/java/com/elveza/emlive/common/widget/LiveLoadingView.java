package com.elveza.emlive.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The cover of a play screen while its stream is not showing: the anchor's avatar blurred over the
 * whole view, a spinner with a line of text (which turns to the "too slow" text when loading
 * drags on), and the anchor's trailer message when the live has not begun.
 */
public class LiveLoadingView extends FrameLayout {

    private static final long TOO_SLOW_DELAY = 10000;
    private static final int BLUR_ITERATIONS = 3;
    private static final int BLUR_RADIUS = 25;
    private static final int BLUR_SIZE = 100;
    private static String prefetchedUrl;
    private static int prefetchedSide = BLUR_SIZE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimpleDraweeView backgroundView;
    private final LinearLayout waitLayout;
    private final TextView messageView;
    private final TextView trailerView;
    private String tooSlowText;
    private boolean netBusy;

    private final Runnable tooSlowTask = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(tooSlowText)) {
                messageView.setText(tooSlowText);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    };

    public LiveLoadingView(Context context) {
        this(context, null);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        backgroundView = new SimpleDraweeView(context);
        addView(backgroundView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        waitLayout = new LinearLayout(context);
        waitLayout.setOrientation(LinearLayout.VERTICAL);
        waitLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        waitLayout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setVisibility(View.GONE);
        waitLayout.addView(messageView);
        addView(waitLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        trailerView = new TextView(context);
        trailerView.setTextColor(Color.WHITE);
        trailerView.setGravity(Gravity.CENTER);
        trailerView.setVisibility(View.GONE);
        addView(trailerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static ImageRequest blurRequest(String url, int size) {
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(size, size))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(BLUR_ITERATIONS, BLUR_RADIUS))
                .build();
    }

    /**
     * Decodes the blurred avatar ahead, so the play screen shows it at once. size is the avatar's
     * side in pixels as the list passed it on (a string extra); none or a bad one takes the default.
     */
    public static void prefetchBlurBackground(String url, String size) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int side = BLUR_SIZE;
        try {
            if (!TextUtils.isEmpty(size) && Integer.parseInt(size.trim()) > 0) {
                side = Integer.parseInt(size.trim());
            }
        } catch (NumberFormatException e) {
            side = BLUR_SIZE;
        }
        prefetchedUrl = url;
        prefetchedSide = side;
        Fresco.getImagePipeline().prefetchToBitmapCache(blurRequest(url, side), null);
    }

    public void setBlurBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            backgroundView.setImageURI((Uri) null);
            return;
        }
        backgroundView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(blurRequest(url, url.equals(prefetchedUrl) ? prefetchedSide : BLUR_SIZE))
                .setOldController(backgroundView.getController())
                .build());
    }

    /** The cover with its spinner, while the stream loads. */
    public void showLoadingView() {
        setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        handler.removeCallbacks(tooSlowTask);
        handler.postDelayed(tooSlowTask, TOO_SLOW_DELAY);
    }

    /** The text shown when loading takes too long. */
    public void setLoadingTooSlowView(String text) {
        tooSlowText = text;
    }

    public void hiddenLoadingView() {
        handler.removeCallbacks(tooSlowTask);
        netBusy = false;
        setVisibility(View.GONE);
    }

    /** A spinner over the playing stream while the network is slow; no cover behind it. */
    public void showLoadingViewByNetBusy(boolean show) {
        netBusy = show;
        if (!show) {
            hiddenLoadingViewByNetBusy();
            return;
        }
        setVisibility(View.VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        backgroundView.setVisibility(View.GONE);
        trailerView.setVisibility(View.GONE);
        waitLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        handler.removeCallbacks(tooSlowTask);
        handler.postDelayed(tooSlowTask, TOO_SLOW_DELAY);
    }

    public void hiddenLoadingViewByNetBusy() {
        if (netBusy || backgroundView.getVisibility() != View.VISIBLE) {
            netBusy = false;
            handler.removeCallbacks(tooSlowTask);
            setBackgroundColor(Color.BLACK);
            setVisibility(View.GONE);
        }
    }

    /** The stream shows: the cover and its spinner go. */
    public void setWaitViewStatusLivePlaying() {
        handler.removeCallbacks(tooSlowTask);
        waitLayout.setVisibility(View.GONE);
        trailerView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /** The live has not begun: the anchor's message over the cover, no spinner. */
    public void showTrailer(String message) {
        handler.removeCallbacks(tooSlowTask);
        setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        trailerView.setText(message);
        trailerView.setVisibility(View.VISIBLE);
    }

    public void dismissTrailer() {
        trailerView.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tooSlowTask);
        super.onDetachedFromWindow();
    }
}
