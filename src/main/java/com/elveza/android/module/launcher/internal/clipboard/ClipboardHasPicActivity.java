/*
 * Shows a dialog-style screen with a title, body, header picture and separate cancel and confirm
 * buttons, all driven by intent extras. Setup follows a fixed order: layout, extras, views,
 * listeners, then content. Creation is reported to ClipboardMonitor as 1 and destruction as 0. The
 * header picture loads asynchronously as a Bitmap into a target that holds the ImageView only
 * weakly. That target rounds the picture's top corners before showing it. Confirm opens the jump
 * URL and closes the screen; cancel only closes it.
 */
package com.elveza.android.module.launcher.internal.clipboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.lib_image.ImageRequestBuilder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;

import java.lang.ref.WeakReference;

public class ClipboardHasPicActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    private String content;
    private String jumpUrl;
    private String cancelBtnTxt;
    private String confirmBtnTxt;
    private String picUrl;
    private TextView titleView;
    private TextView contentView;
    private TextView acceptView;
    private ImageView headImage;
    private TextView cancelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_em_clipboard_has_pic);
        loadExtras();
        bindViews();
        bindListeners();
        fillViews();
        // Outside touches do not close the screen, so closing goes through one of the two buttons.
        setFinishOnTouchOutside(false);

        ClipboardMonitor.getInstance(this).notifyLifecycle(1);
    }

    private void loadExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("clipboardTitle");
            content = intent.getStringExtra("clipboardContent");
            jumpUrl = intent.getStringExtra("clipboardJumpUrl");
            cancelBtnTxt = intent.getStringExtra("clipboardCancelBtnTxt");
            confirmBtnTxt = intent.getStringExtra("clipboardConfirmBtnTxt");
            picUrl = intent.getStringExtra("clipboardPicUrl");
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_clipboard_title);
        contentView = (TextView) findViewById(R.id.tv_clipboard_content);
        acceptView = (TextView) findViewById(R.id.tv_accepted);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        headImage = (ImageView) findViewById(R.id.iv_head);
    }

    private void bindListeners() {
        acceptView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void fillViews() {
        titleView.setText(title);
        contentView.setText(content);
        // Each button falls back to a fixed default label when StringUtil.isBlank reports its
        // extra as blank.
        cancelView.setText(StringUtil.isBlank(cancelBtnTxt) ? "取消" : cancelBtnTxt);
        acceptView.setText(StringUtil.isBlank(confirmBtnTxt) ? "确定" : confirmBtnTxt);
        // 10 becomes the pixel radius roundCorners uses for the top corners.
        loadHeadImage(picUrl, headImage, 10);
    }

    /**
     * The target is a static class that reaches the view only through a WeakReference. A pending
     * load therefore keeps no strong reference to the view or to this activity.
     */
    private static void loadHeadImage(String url, ImageView imageView, int corner) {
        ImageRequestBuilder<Bitmap> builder = ImageLoader.with(AppContextHolder.getContext()).asBitmap().load(url);
        WeakReference<ImageView> reference = new WeakReference<>(imageView);
        builder.into(new RoundedImageTarget(reference, corner));
    }

    /**
     * Builds a new ARGB_8888 bitmap the size of the source. It first paints an opaque mask: a
     * rounded rectangle with its two bottom corners squared off by small rects. It then draws the
     * source with SRC_IN, so only the pixels under the mask remain, and only the top corners end
     * up rounded. Example: a 200x100 source with corner 10 gets a rounded rect over
     * (0,0)-(200,100) plus squares at (0,90)-(10,100) and (190,90)-(200,100).
     */
    private static Bitmap roundCorners(Bitmap source, int corner) {
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        final RectF rectF = new RectF(rect);
        final float radius = corner;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // 画圆角矩形
        paint.setColor(0xff424242);
        // The mask colour's alpha is what counts here: SRC_IN keeps source pixels wherever this
        // opaque paint has been drawn.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 画左下角直角
        canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        // 画右下角直角
        canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        // 显示bitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A recycled source is skipped, and the returned bitmap is then just the mask shape.
        if (!source.isRecycled()) {
            canvas.drawBitmap(source, rect, rect, paint);
        }
        return target;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sending 0 releases the monitor's task callback, while the 1 sent on create keeps it.
        ClipboardMonitor.getInstance(this).notifyLifecycle(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_accepted) {
            ActivityLauncher.openUrl(this, jumpUrl);
            finish();
        }
    }

    @Override
    public boolean isTranslucentSupport() {
        return false;
    }

    /**
     * Receives the decoded bitmap from the image loader and shows a rounded copy of it.
     */
    private static class RoundedImageTarget extends SimpleTarget<Bitmap> {
        private WeakReference<ImageView> imageRef;
        private int radius;

        public RoundedImageTarget(WeakReference<ImageView> ref, int radius) {
            this.imageRef = ref;
            this.radius = radius;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            ImageView imageView = imageRef.get();
            // If the ImageView has already been collected, the bitmap is dropped without being
            // shown.
            if (imageView == null) {
                return;
            }
            imageView.setImageBitmap(radius > 0 ? roundCorners(resource, radius) : null);
        }
    }
}
