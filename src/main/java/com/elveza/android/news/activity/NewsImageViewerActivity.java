/*
 * Shows the image URLs passed in the launching intent as a swipeable pager with a title and "n/N"
 * counter, and saves the current image to a public Pictures subfolder. onCreate runs readIntent,
 * which fills the arrays from extras and finishes when there are no URLs, then initViews builds
 * the pager, the save button and an optional overlay fragment chosen by the type extra. Each page
 * downloads its file through ImageLoader and records completion in its view's tag; the itemViews
 * array is shared between the adapter and saveCurrentImage. Saving goes from the button or context
 * menu through a storage permission request to SaveImageTask, which copies the cached file into
 * saveDir and asks the media scanner to index it.
 */
package com.elveza.android.news.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.GbPostImageViewerFragment;
import com.elveza.android.gubainfo.fragment.GbReplyImageViewerFragment;
import com.elveza.android.gubainfo.util.SubsamplingScaleHelper;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.news.ui.ZoomViewPager;
import com.elveza.android.ui.view.ZoomImageView;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * @title NewsImageViewerActivity
 * @description 图片浏览
 */

public class NewsImageViewerActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private TextView titleText;
    private TextView sortText;
    private ZoomViewPager viewPager;
    private TextView saveView;
    /**
     * Starting page index from the "pos" extra; 0 when absent.
     */
    private int pos = 0;
    private String[] imageUrls;
    private String[] titles;
    /**
     * One weak reference per URL index, filled lazily by instantiateItem; each referenced view's
     * tag is a Boolean that is true once its image file has arrived, which saveCurrentImage reads
     * before saving.
     */
    private WeakReference<View>[] itemViews;
    /**
     * From the "type" extra: 1 adds GbPostImageViewerFragment, 2 adds GbReplyImageViewerFragment,
     * any other value adds no fragment.
     */
    private int type;

    /**
     * Set only for type 1, so that finish can let that fragment set the activity result.
     */
    private GbPostImageViewerFragment postFragment;

    /**
     * Folder under the public Pictures directory; SaveImageTask creates it on first save if it is
     * missing.
     */
    final File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "example_app");

    /**
     * Drawable shown in the subsampling view when a download fails; the "errorRes" extra can
     * replace it.
     */
    private int errorRes = R.drawable.news_viewer_img_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_image_viewer);
        // readIntent has already called finish when it returns false; returning here keeps
        // initViews from indexing into a null or empty imageUrls.
        if (!readIntent()) {
            return;
        }
        initViews();
    }

    /**
     * Empty body with no super call, so none of BaseActivity's handling for this hook runs here.
     */
    @Override
    protected void onSetStatusBar(Activity activity) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registered on both image views of every page, so a single tap anywhere on an image closes
     * the viewer.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Opens the context menu registered in instantiateItem; returns true in every case so the long
     * press is consumed, and any exception from showContextMenu is only printed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (isFinishing()) {
            return true;
        }
        try {
            v.showContextMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (!isFinishing()) {
            // Adds one item with id 0, which onContextItemSelected treats as save; a finishing
            // activity gets an empty menu.
            menu.add(0, 0, 0, StringResUtil.getString3(R.string.save));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        final int id = item.getItemId();
        if (id == 0) {
            checkPermissionAndSave();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Returns false and finishes when there are no URLs; if the intent is null, imageUrls stays
     * null and takes that same path.
     */
    private boolean readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            titles = intent.getStringArrayExtra("titles");
            imageUrls = intent.getStringArrayExtra("imageUrls");
            pos = intent.getIntExtra("pos", 0);
            errorRes = intent.getIntExtra("errorRes", R.drawable.news_viewer_img_default);
            type = intent.getIntExtra("type", 0);
        }
        if (imageUrls == null || imageUrls.length <= 0) {
            EMToast.show(StringResUtil.getString3(R.string.unable_view));
            finish();
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        // Sized to the URL count so array indices match pager positions one for one.
        itemViews = new WeakReference[imageUrls.length];
        titleText = (TextView) findViewById(R.id.imgTitle);
        sortText = (TextView) findViewById(R.id.imgSort);
        viewPager = (ZoomViewPager) findViewById(R.id.view_pager);

        // Only the first title is set here; the listener is added before setCurrentItem, so a
        // nonzero pos updates title and counter through onPageSelected.
        if (titles != null && titles[0] != null) {
            titleText.setText(titles[0]);
        }

        // Counter starts as "1/N", e.g. "1/5" for five URLs.
        sortText.setText(String.format(Locale.getDefault(), "%d/%d", 1, imageUrls.length));

        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(pos);

        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("picture.download", view).send();
                checkPermissionAndSave();
            }
        });

        // Types 1 and 2 pass all intent extras to the fragment, commit it immediately, show its
        // container and hide the title text.
        if (type == 1) {

            postFragment = new GbPostImageViewerFragment();
            postFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.frag_content, postFragment).commitNowAllowingStateLoss();
            findViewById(R.id.frag_content).setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else if (type == 2) {
            final GbReplyImageViewerFragment fragment = new GbReplyImageViewerFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.frag_content, fragment).commitNowAllowingStateLoss();
            findViewById(R.id.frag_content).setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        }
        // With a single image the "1/1" counter is hidden.
        if (imageUrls.length < 2) {
            sortText.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the post fragment set the result first, then clears the fullscreen window flag before
     * the activity closes.
     */
    @Override
    public void finish() {
        if (postFragment != null) {
            postFragment.setActivityResult(this);
        }
        final Window window = this.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.finish();
    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Reuses a page view still held for this position, so returning to a page does not
            // inflate it again or restart its download.
            WeakReference<View> viewRef = itemViews[position];
            View itemView;
            //防止同一position 多次创建新的实例
            if (viewRef != null && viewRef.get() != null) {
                itemView = viewRef.get();
            } else {
                itemView = createItemView(container, imageUrls[position]);
                itemViews[position] = new WeakReference<>(itemView);
            }

            // Both image views are registered each time a page is attached, since either one may
            // be visible.
            registerForContextMenu(itemView.findViewById(R.id.zoom_image));
            registerForContextMenu(itemView.findViewById(R.id.subsamping_image));

            container.addView(itemView);

            return itemView;
        }

        @SuppressWarnings("unchecked")
        private View createItemView(ViewGroup parent, String mImageSource) {
            final View view = LayoutInflater.from(NewsImageViewerActivity.this).inflate(R.layout.layout_zoom_image, parent, false);
            final ZoomImageView zoomImage = (ZoomImageView) view.findViewById(R.id.zoom_image);
            final SubsamplingScaleImageView subsamplingImage = (SubsamplingScaleImageView) view.findViewById(R.id.subsamping_image);
            final LinearLayout loadingView = (LinearLayout) view.findViewById(R.id.loading);
            // False means not yet loaded; saveCurrentImage refuses to save a page whose tag is not
            // true.
            view.setTag(false);

            // Receives the downloaded file, not a decoded image; the callbacks swallow exceptions
            // from hiding the loading view.
            SimpleTarget<File> target = new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    try {
                        //加载完成后 tag 置为 true
                        view.setTag(true);
                        loadingView.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    if (resource == null) {
                        return;
                    }
                    String imagePath = resource.getAbsolutePath();
                    // GIF files go to the ZoomImageView through ImageUtil.loadFile, all others to
                    // the subsampling view through SubsamplingScaleHelper; only the chosen view is
                    // left visible.
                    if (SubsamplingScaleHelper.isGif(imagePath)) {
                        zoomImage.setVisibility(View.VISIBLE);
                        subsamplingImage.setVisibility(View.GONE);
                        ImageUtil.loadFile(resource, zoomImage);
                    } else {
                        zoomImage.setVisibility(View.GONE);
                        subsamplingImage.setVisibility(View.VISIBLE);
                        SubsamplingScaleHelper.setImage(imagePath, subsamplingImage);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    try {
                        // Tag stays false on failure, so a save attempt on this page shows the
                        // wait-to-load message instead.
                        view.setTag(false);
                        loadingView.setVisibility(View.GONE);
                        zoomImage.setVisibility(View.GONE);
                        subsamplingImage.setImage(ImageSource.resource(errorRes));
                        subsamplingImage.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                    super.onLoadFailed(errorDrawable);
                }
            };
            // downloadOnly delivers a file to the target; a null or empty source is passed as "",
            // any other is trimmed first.
            ImageLoader.with(NewsImageViewerActivity.this)
                    .downloadOnly()
                    .load(TextUtils.isEmpty(mImageSource) ? "" : mImageSource.trim())
                    .into(target);

            zoomImage.setOnClickListener(NewsImageViewerActivity.this);
            zoomImage.setOnLongClickListener(NewsImageViewerActivity.this);
            subsamplingImage.setOnClickListener(NewsImageViewerActivity.this);
            subsamplingImage.setOnLongClickListener(NewsImageViewerActivity.this);

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view only while the weak reference still holds it; the array slot is
            // kept so instantiateItem can reuse the view later.
            View view = itemViews[position].get();
            if (view == null) {
                return;
            }
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }
    }

    /**
     * On grant saves the current page; on denial shows a toast only when no rationale should be
     * shown, or when that check throws.
     */
    private void checkPermissionAndSave() {

        PermissionCompat
                .createRequest(NewsImageViewerActivity.this)
                .requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .onGranted(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> list) {
                        saveCurrentImage();
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> list) {
                        try {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(NewsImageViewerActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                EMToast.show("获取文件读写权限失败");
                            }
                        } catch (Throwable throwable) {
                            EMToast.show("获取文件读写权限失败");
                        }
                    }
                })
                .execute();
    }

    private void saveCurrentImage() {
        int currentIndex = viewPager.getCurrentItem();
        // Guards the itemViews index before reading it.
        if (currentIndex < 0 || currentIndex >= itemViews.length) {
            EMToast.show(R.string.save_faild);
            return;
        }
        WeakReference<View> viewRef = itemViews[currentIndex];
        // A missing slot, a collected view or a false tag all mean the image is not ready yet; the
        // cast relies on createItemView always setting a Boolean tag.
        if (viewRef == null || viewRef.get() == null || !(Boolean) viewRef.get().getTag()) {
            EMToast.show(StringResUtil.getString3(R.string.wait_to_load_image));
            return;
        }
        // Only the index is passed; the task reads the URL from the activity itself.
        new SaveImageTask(NewsImageViewerActivity.this, currentIndex).execute();
    }

    /**
     * Switches the save button between VISIBLE and GONE.
     */
    public void setSaveVisible(boolean visible) {
        saveView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Static, holding the activity only weakly, so a running save does not keep a closed activity
     * in memory.
     */
    private static class SaveImageTask extends AsyncTask<Void, Void, String> {

        private final WeakReference<NewsImageViewerActivity> activityRef;
        /**
         * Page index captured when saving started, so swiping afterwards does not change which URL
         * is saved.
         */
        private int position;

        SaveImageTask(NewsImageViewerActivity context, int position) {
            activityRef = new WeakReference<>(context);
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... params) {
            return loadImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * Runs on the background thread via doInBackground and returns the message string that
         * showResult toasts on the main thread.
         */
        protected String loadImage(Void... params) {
            NewsImageViewerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return StringResUtil.getString3(R.string.save_faild_try_again);
            }
            try {
                String url = activity.imageUrls[position];
                if (TextUtils.isEmpty(url)) {
                    return StringResUtil.getString3(R.string.image_saved_album);
                }
                // Extension comes from the last dot in the URL and must be png, jpg, jpeg or gif,
                // otherwise png: "a/b.JPG" gives "jpg", "a/b.webp" gives "png", and "a/b.jpg?w=1"
                // gives "jpg?w=1", which also falls back to "png".
                String suffix = "png";
                if (url.lastIndexOf(".") > 0) {
                    suffix = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
                    if (!"png".equals(suffix) && !"jpg".equals(suffix) && !"jpeg".equals(suffix) && !"gif".equals(suffix)) {
                        suffix = "png";
                    }
                }
                // The name depends only on the URL's hashCode, so saving the same URL again finds
                // the same file; a negative hash gives a name like "-12345.png".
                String fileName = url.hashCode() + "." + suffix;

                if (!activity.saveDir.exists() && !activity.saveDir.mkdirs()) {
                    return StringResUtil.getString3(R.string.save_and_cache_faild);
                }
                //目标file
                File dest = new File(activity.saveDir, fileName);
                // An existing file of that name is reported as already saved without copying
                // again.
                if (dest.exists()) {
                    return StringResUtil.getString3(R.string.image_saved_album);
                }

                //缓存file
                String cachePath = ImageUtil.getCachedFilePath(url.trim());

                if (cachePath == null) {
                    return StringResUtil.getString3(R.string.save_faild_try_again);
                }
                // The copy goes to a temporary file that is renamed only when complete, so dest
                // never exists in a partial state.
                File tmp = new File(activity.saveDir, fileName + ".tmp");
                // The rename runs only after a successful copy because of short-circuit
                // evaluation; on either failure the temporary file is deleted.
                if (!copyFile(new File(cachePath), tmp) || !tmp.renameTo(dest)) {
                    tmp.delete();
                    return StringResUtil.getString3(R.string.save_faild_try_again);
                }
                //通知媒体库
                broadcastAlbum(activity, dest);
            } catch (Exception e) {
                // Any exception in the save path is logged and turned into the generic failure
                // message.
                Logger3.error("NewsImageViewerActivity", "doInBackground exception", e);
                return StringResUtil.getString3(R.string.save_faild);
            }
            return StringResUtil.getString3(R.string.image_saved_album);
        }

        /**
         * Calls the base onPostExecute, then shows the message from loadImage as a toast.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            EMToast.show(result);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Clears the title when none exists for this page, so the previous page's title does
            // not linger.
            if (titles != null && titles[position] != null) {
                titleText.setText(titles[position]);
            } else {
                titleText.setText("");
            }
            // Counter is one-based: position 2 of 5 images shows "3/5".
            sortText.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, imageUrls.length));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


    //通知系统媒体库扫描保存的图片
    private static void broadcastAlbum(Context context, File destFile) {
        try {
            // KitKat and later ask the media scanner to scan just this file; older versions send
            // ACTION_MEDIA_MOUNTED with the file's URI. Failures are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(destFile);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(destFile)));
            }
        } catch (Exception e) {
            Logger3.error("NewsImageViewerActivity", "broadcastAlbum exception", e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and returns true only if the whole stream
     * was written; both streams are closed in finally, and close errors are printed without
     * changing the result.
     */
    private static boolean copyFile(File src, File dest) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            Logger3.error("NewsImageViewerActivity", "copyFile exception", e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
