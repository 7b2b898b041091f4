/*
 * Builds a shareable image from a source bitmap and shows it in a share dialog, with optional top
 * logo bar, QR code card and shadow strip. Setters configure one builder; build() resolves the
 * title bar colour and returns a handle, and perform() renders on a worker thread, shows a
 * progress dialog while that runs, then posts the preview and dialog to the UI thread. The source
 * bitmap is taken from setBitmap or pulled once from a BitmapSupplier and kept in the field, but
 * the composite is redrawn on every render. A tapped dialog item is routed to a share call or to
 * saving the image in the gallery.
 */
package com.elveza.android.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.WorkerThread;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elveza.android.base.R;
import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ShareConfig;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.google.zxing.EncodeHintType;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class QRCodeShareDialogBuilder {

  /**
   * Any value other than 1 selects composeLongPressImage for the QR section; 1 selects
   * composeCardImage.
   */
  private int style = 1; // 1-名片式，其他-截图式长按
  /**
   * Cap on preview height, five times the screen's long side; for example, a long side of 2340
   * gives 11700 px.
   */
  private final int maxImageHeight = DeviceUtils.getScreenLongSide() * 5;
  private Activity activity;
  private Bitmap bitmap;
  private BitmapSupplier bitmapSupplier;
  @ColorInt
  private int backgroundColor;
  @ColorInt
  private int qrcodeBgColor;
  @ColorInt
  private int qrcodeArcTextColor;
  private DialogItemClickListener shareClickListener;
  private DialogInterface.OnDismissListener dismissListener;
  private String url;
  /**
   * Decoded once per builder and embedded in the centre of every generated QR code.
   */
  private Bitmap logoBitmap =
      BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.em_qrcode_logo);
  private String longPressText = "长按识别二维码";
  private String title = ""; //默认为空,外部可自行设置
  private String subtitle = ""; //默认为空,外部可自行设置
  private String savedToAlbumText = "图片已保存至相册";
  /**
   * Accumulated across setShareTypes calls and never cleared; null means the default list in
   * getShareTypes is used.
   */
  private Set<Integer> shareTypes;
  private SocialShareScene shareScene;
  @DrawableRes
  private int arrowRes;
  @DrawableRes
  private int sloganRes;
  @DrawableRes
  private int bgStyleRes;
  @DrawableRes
  private int topLogoRes;
  private boolean withImage = true;
  private boolean showTopBar = true;
  /**
   * Integer.MAX_VALUE marks "not set"; build() replaces it with the activity's status bar colour.
   */
  @ColorInt
  private int titleBarColor = Integer.MAX_VALUE;
  private boolean useCustomBitmap = false;
  private boolean showQrCode = true;
  private boolean showSpacing = false;
  private boolean showShadow = true;
  @ColorInt
  private int imageShadowColor;
  @ColorInt
  private int qrcodeShadowColor;

  /**
   * Colours and drawable ids start from the current skin so the image matches the app; the theme
   * methods below may overwrite them.
   */
  public QRCodeShareDialogBuilder(Activity activity) {
    this.activity = activity;
    this.url = CustomURL.Home.toString();
    topLogoRes = R.drawable.share_top_logo;
    backgroundColor = SkinManager.getCurrentTheme().getColor(R.color.share_image_bg);
    qrcodeBgColor = SkinManager.getCurrentTheme().getColor(R.color.qrcode_bg);
    qrcodeArcTextColor = SkinManager.getCurrentTheme().getColor(R.color.qrcode_arc_text);
    arrowRes = SkinManager.getCurrentTheme().getId(R.drawable.arrow_qrcode_share);
    sloganRes = SkinManager.getCurrentTheme().getId(R.drawable.slogan);
    bgStyleRes = SkinManager.getCurrentTheme().getId(R.drawable.share_qrcode_bg_style_screenshot);
    imageShadowColor = SkinManager.getCurrentTheme().getColor(R.color.image_shadow);
    qrcodeShadowColor = SkinManager.getCurrentTheme().getColor(R.color.qrcode_shadow);
  }

  /**
   * Runnables posted here are dropped silently once the activity is null or finishing.
   */
  private void postToUiThread(Runnable runnable) {
    if (activity != null && !activity.isFinishing()) activity.runOnUiThread(runnable);
  }

  public QRCodeShareDialogBuilder setShowSpacing(boolean showSpacing) {
    this.showSpacing = showSpacing;
    return this;
  }

  public QRCodeShareDialogBuilder setShowShadow(boolean showShadow) {
    this.showShadow = showShadow;
    return this;
  }

  public QRCodeShareDialogBuilder setShowQrCode(boolean showQrCode) {
    this.showQrCode = showQrCode;
    return this;
  }

  public QRCodeShareDialogBuilder setUseCustomBitmap(boolean useCustomBitmap) {
    this.useCustomBitmap = useCustomBitmap;
    return this;
  }

  public QRCodeShareDialogBuilder setShowTopBar(boolean showTopBar) {
    this.showTopBar = showTopBar;
    return this;
  }

  /**
   * Passing Integer.MAX_VALUE is ignored, so the sentinel can only be cleared, never set, through
   * this method.
   */
  public QRCodeShareDialogBuilder setTitleBarColor(@ColorInt int titleBarColor) {
    if (titleBarColor != Integer.MAX_VALUE) {
      this.titleBarColor = titleBarColor;
    }
    return this;
  }

  public QRCodeShareDialogBuilder setStyle(int style) {
    this.style = style;
    return this;
  }

  public QRCodeShareDialogBuilder setTheme(int theme) {
    return applyTheme(theme, true);
  }

  /**
   * Theme 1 switches all image colours and drawables to the BLACK skin, but with applyToSkinTheme
   * only while the current skin is DEFAULT. Theme 2 switches to WHITE only when applyToSkinTheme
   * is false. Any other value changes nothing.
   */
  public QRCodeShareDialogBuilder applyTheme(int theme, boolean applyToSkinTheme) {
    if (theme == 1) {
      if (applyToSkinTheme) {
        if (SkinManager.getCurrentTheme() == SkinTheme.DEFAULT) {
          backgroundColor = SkinTheme.BLACK.getColor(R.color.share_image_bg);
          bgStyleRes = SkinTheme.BLACK.getId(R.drawable.share_qrcode_bg_style_screenshot);
          imageShadowColor = SkinTheme.BLACK.getColor(R.color.image_shadow);
          qrcodeShadowColor = SkinTheme.BLACK.getColor(R.color.qrcode_shadow);
          sloganRes = SkinTheme.BLACK.getId(R.drawable.slogan);
          arrowRes = SkinTheme.BLACK.getId(R.drawable.arrow_qrcode_share);
          qrcodeBgColor = SkinTheme.BLACK.getColor(R.color.qrcode_bg);
          qrcodeArcTextColor = SkinTheme.BLACK.getColor(R.color.qrcode_arc_text);
        }
      } else {
        backgroundColor = SkinTheme.BLACK.getColor(R.color.share_image_bg);
        bgStyleRes = SkinTheme.BLACK.getId(R.drawable.share_qrcode_bg_style_screenshot);
        imageShadowColor = SkinTheme.BLACK.getColor(R.color.image_shadow);
        qrcodeShadowColor = SkinTheme.BLACK.getColor(R.color.qrcode_shadow);
        sloganRes = SkinTheme.BLACK.getId(R.drawable.slogan);
        arrowRes = SkinTheme.BLACK.getId(R.drawable.arrow_qrcode_share);
        qrcodeBgColor = SkinTheme.BLACK.getColor(R.color.qrcode_bg);
        qrcodeArcTextColor = SkinTheme.BLACK.getColor(R.color.qrcode_arc_text);
      }
    } else if (theme == 2) {
      if (!applyToSkinTheme) {
        backgroundColor = SkinTheme.WHITE.getColor(R.color.share_image_bg);
        imageShadowColor = SkinTheme.WHITE.getColor(R.color.image_shadow);
        qrcodeShadowColor = SkinTheme.WHITE.getColor(R.color.qrcode_shadow);
        bgStyleRes = SkinTheme.WHITE.getId(R.drawable.share_qrcode_bg_style_screenshot);
        sloganRes = SkinTheme.WHITE.getId(R.drawable.slogan);
        arrowRes = SkinTheme.WHITE.getId(R.drawable.arrow_qrcode_share);
        qrcodeBgColor = SkinTheme.WHITE.getColor(R.color.qrcode_bg);
        qrcodeArcTextColor = SkinTheme.WHITE.getColor(R.color.qrcode_arc_text);
      }
    }
    return this;
  }

  public QRCodeShareDialogBuilder setLogoTheme(int theme) {
    return applyLogoTheme(theme, true);
  }

  /**
   * Same pattern as applyTheme, but only for the top logo and bar colour: 1 and 3 apply on any
   * non-matching skin when applyToSkinTheme is set (1 only on DEFAULT, 3 on anything but BLACK),
   * while 2 applies only when applyToSkinTheme is false.
   */
  public QRCodeShareDialogBuilder applyLogoTheme(int theme, boolean applyToSkinTheme) {
    if (theme == 1) {
      if (applyToSkinTheme) {
        if (SkinManager.getCurrentTheme() == SkinTheme.DEFAULT) {
          topLogoRes = R.drawable.share_top_logo;
          titleBarColor = SkinTheme.WHITE.getColor(R.color.title_bar_bg);
        }
      } else {
        topLogoRes = R.drawable.share_top_logo;
        titleBarColor = SkinTheme.WHITE.getColor(R.color.title_bar_bg);
      }
    } else if (theme == 3) {
      if (applyToSkinTheme) {
        if (SkinManager.getCurrentTheme() != SkinTheme.BLACK) {
          topLogoRes = R.drawable.share_top_logo_white_bg;
          titleBarColor = SkinTheme.WHITE.getColor(R.color.em_skin_color_5);
        }
      } else {
        topLogoRes = R.drawable.share_top_logo_white_bg;
        titleBarColor = SkinTheme.WHITE.getColor(R.color.em_skin_color_5);
      }
    } else if (theme == 2) {
      if (!applyToSkinTheme) {
        topLogoRes = R.drawable.share_top_logo;
        titleBarColor = SkinTheme.BLACK.getColor(R.color.title_bar_bg);
      }
    }
    return this;
  }

  public QRCodeShareDialogBuilder setWithImage(boolean withImage) {
    this.withImage = withImage;
    return this;
  }

  public QRCodeShareDialogBuilder setShareScene(SocialShareScene scene) {
    this.shareScene = scene;
    return this;
  }

  public QRCodeShareDialogBuilder setBitmapSupplier(BitmapSupplier bitmapSupplier) {
    this.bitmapSupplier = bitmapSupplier;
    return this;
  }

  public QRCodeShareDialogBuilder setShareClickListener(DialogItemClickListener listener) {
    this.shareClickListener = listener;
    return this;
  }

  public QRCodeShareDialogBuilder setDismissListener(
      DialogInterface.OnDismissListener listener) {
    this.dismissListener = listener;
    return this;
  }

  /**
   * Null or empty input keeps the previous URL, which starts as the home URL set in the
   * constructor.
   */
  public QRCodeShareDialogBuilder setUrl(String shareUrl) {
    if (!TextUtils.isEmpty(shareUrl)) this.url = shareUrl;
    return this;
  }

  public QRCodeShareDialogBuilder setTitle(String title) {
    if (!TextUtils.isEmpty(title)) this.title = title;
    return this;
  }

  public QRCodeShareDialogBuilder setSubtitle(String subtitle) {
    if (!TextUtils.isEmpty(subtitle)) this.subtitle = subtitle;
    return this;
  }

  /**
   * Values go into a set, so duplicates collapse. Calling this with null still creates an empty
   * set, which later yields an empty type list rather than the defaults.
   */
  public QRCodeShareDialogBuilder setShareTypes(int[] shareTypes) {
    if (this.shareTypes == null) this.shareTypes = new HashSet<Integer>();
    if (shareTypes != null) {
      for (int type : shareTypes) {
        this.shareTypes.add(type);
      }
    }
    return this;
  }

  public QRCodeShareDialogBuilder setBitmap(final Bitmap bitmap) {
    this.bitmap = bitmap;
    return this;
  }

  /**
   * Once the supplier returns a bitmap it is cached in the field, so later calls skip the
   * supplier. A throwing supplier is logged and treated as null, and null makes the whole render
   * return null.
   */
  private Bitmap renderBitmap() {
    if (bitmap == null) {
      if (bitmapSupplier != null) {
        try {
          bitmap = bitmapSupplier.supply();
        } catch (Throwable thr) {
          thr.printStackTrace();
        }
      }
      if (bitmap == null) return null;
    }
    return composeShareImage(bitmap);
  }

  /**
   * A finishing activity yields a handle that does nothing and previews null. The title bar colour
   * is resolved here, before any rendering, so composeShareImage always sees a real colour.
   */
  public ShareHandle build() {
    if (activity == null || activity.isFinishing()) return new ShareHandle() {
      @Override
      public void perform() {
      }

      @Override
      public Bitmap getPreviewBitmap() {
        return null;
      }
    };
    if (titleBarColor == Integer.MAX_VALUE) {
      titleBarColor = getStatusBarColor2();
    }
    return new ShareHandle() {
      @Override
      public void perform() {
        showPreview();
      }

      @Override
      public Bitmap getPreviewBitmap() {
        // Renders synchronously on the caller's thread, so the supplier and all drawing run
        // wherever this is called.
        return renderBitmap();
      }
    };
  }

  public void show() {
    ShareHandle handle = build();
    if (handle != null) handle.perform();
  }

  private void showPreview() {
    // Rendering happens off the UI thread; only the view and dialog creation is posted back.
    EMThreadFactory.newThread().start(new Runnable() {
      @Override
      public void run() {
        // The same task object is posted here and again in the finally block; its first run shows
        // the progress dialog and its second run dismisses it, so the finally keeps the dialog
        // from staying up on early return or error.
        ShareProgressTask progressTask = createProgressTask();
        try {
          final int[] shareTypes = getShareTypes();
          final Bitmap bitmap = renderBitmap();
          if (bitmap == null) return;
          final Bitmap preview;
          // With withImage false the dialog still opens and the composite is still shared, but the
          // image view is hidden.
          if (withImage) {
            if (useCustomBitmap) {
              // In custom-bitmap mode the preview is the raw source bitmap rather than the
              // composite, though the composite is still what gets shared. Example: a 1080x15000
              // image with a 11700 cap scales by 0.78 to about 842x11700.
              if (QRCodeShareDialogBuilder.this.bitmap.getHeight() > maxImageHeight) { // 最多显示5屏
                float scale =
                    (float) maxImageHeight / QRCodeShareDialogBuilder.this.bitmap.getHeight();
                preview = scaleBitmap(QRCodeShareDialogBuilder.this.bitmap, scale, true);
              } else {
                preview = QRCodeShareDialogBuilder.this.bitmap;
              }
            } else if (bitmap.getHeight() > maxImageHeight) { // 最多显示5屏
              float scale = (float) maxImageHeight / bitmap.getHeight();
              preview = scaleBitmap(bitmap, scale, true);
            } else {
              preview = bitmap;
            }
          } else {
            preview = null;
          }
          postToUiThread(new Runnable() {
            @Override
            public void run() {
              try {
                HorizontalScrollImageView view = new HorizontalScrollImageView(AppContextHolder.getContext());
                // -1 is MATCH_PARENT for both dimensions; weight 1 lets the view take the space
                // left in the dialog's vertical layout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                params.weight = 1;
                view.setLayoutParams(params);
                if (preview != null) {
                  view.getImageView().setImageBitmap(preview);
                } else {
                  view.getImageView().setVisibility(View.GONE);
                }
                ListDialogUtil.showShareDialog(R.color.white, activity, shareTypes, null, view,
                    new DialogItemClickListener() {
                      @Override
                      public void onClick(int position) {
                        try {
                          // The full composite `bitmap`, not the possibly scaled preview, is
                          // attached to the scene. A scene created here is stored in the field, so
                          // later clicks reuse it.
                          if (QRCodeShareDialogBuilder.this.shareScene != null) {
                            QRCodeShareDialogBuilder.this.shareScene.setShareBitmap(bitmap);
                            QRCodeShareDialogBuilder.this.shareScene.setShareImg(true);
                          } else {
                            QRCodeShareDialogBuilder.this.shareScene =
                                new SocialShareScene(hashCode(), "",
                                    bitmap);
                          }
                          // An empty description falls back to the app's label.
                          QRCodeShareDialogBuilder.this.shareScene.setDesc(
                              TextUtils.isEmpty(QRCodeShareDialogBuilder.this.shareScene.getDesc())
                                  ? AppUtil2.getAppLabel(AppContextHolder.getContext())
                                  : QRCodeShareDialogBuilder.this.shareScene.getDesc());
                          // 默认的分享图最大尺寸调大
                          if (QRCodeShareDialogBuilder.this.shareScene.getShareBitmapMaxSize()
                              == 200) {
                            QRCodeShareDialogBuilder.this.shareScene.setShareBitmapMaxSize(400);
                          }
                          // The share runs before the external listener, so the listener sees the
                          // scene already filled in.
                          shareTo(position, QRCodeShareDialogBuilder.this.shareScene);
                          if (QRCodeShareDialogBuilder.this.shareClickListener != null) {
                            QRCodeShareDialogBuilder.this.shareClickListener.onClick(position);
                          }
                        } catch (Throwable thr) {
                          thr.printStackTrace();
                        }
                      }
                    }, new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                        if (QRCodeShareDialogBuilder.this.dismissListener != null) {
                          QRCodeShareDialogBuilder.this.dismissListener.onDismiss(dialog);
                        }
                      }
                    });
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        } finally {
          hideProgress(progressTask);
        }
      }
    });
  }

  /**
   * Positions are the share type ids from getShareTypes: 1, 2, 3, 5 and 6 call the matching
   * SocialSdk method, 12 saves to the gallery, and anything else does nothing.
   */
  private void shareTo(final int position, final SocialShareScene scene) {
    switch (position) {
      case 1: {
        if (activity != null && !activity.isFinishing()) {
          SocialSdk.shareToWechat(activity, scene);
        }
        break;
      }
      case 2: {
        if (activity != null && !activity.isFinishing()) {
          SocialSdk.shareToWechatTimeline(activity, scene);
        }
        break;
      }
      case 3: {
        if (activity != null && !activity.isFinishing()) {
          SocialSdk.shareToWeibo(activity, scene);
        }
        break;
      }
      case 5: {
        if (activity != null && !activity.isFinishing()) {
          SocialSdk.shareToQq(activity, scene);
        }
        break;
      }
      case 6: {
        if (activity != null && !activity.isFinishing()) {
          SocialSdk.shareToQqFavorite(activity, scene);
        }
        break;
      }
      case 12: {
        // Gallery insertion does disk I/O, so it runs on its own thread; the toast is posted back
        // to the UI thread.
        EMThreadFactory.newThread().start(new Runnable() {
          @Override
          public void run() {
            try {
              // Second-resolution timestamp; two saves within the same second get the same display
              // name.
              SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
              String fileName = "Eastmoney_" + s.format(new Date());
              //通知相册更新
              String uriString = MediaStore.Images.Media.insertImage(
                  AppContextHolder.getContext().getContentResolver(), scene.getShareBitmap(), fileName,
                  null);
              // insertImage returns null on failure, in which case no scan broadcast or toast is
              // sent.
              if (uriString != null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(uriString));
                FileUriUtil.addUriGrantFlags(intent);
                AppContextHolder.getContext().sendBroadcast(intent);
                postToUiThread(new Runnable() {
                  @Override
                  public void run() {
                    EMToast.show(savedToAlbumText);
                  }
                });
              }
            } catch (Throwable thr) {
              thr.printStackTrace();
            }
          }
        });
        break;
      }
      default:
        break;
    }
  }

  /**
   * Sorts the configured set ascending, so dialog order is by id and not insertion order. For
   * example, {12, 1, 5} becomes [1, 5, 12].
   */
  private int[] getShareTypes() {
    int[] shareTypes;
    if (this.shareTypes != null) {
      List<Integer> shareTypeList = new LinkedList<Integer>(this.shareTypes);
      Collections.sort(shareTypeList);
      shareTypes = new int[shareTypeList.size()];
      int i = 0;
      for (Integer integer : shareTypeList) {
        shareTypes[i] = integer;
        i++;
      }
    } else {
      // Default types when none were ever set; the ids match the cases handled in shareTo.
      shareTypes = new int[] {1, 2, 3, 5, 6, 12};
    }
    return shareTypes;
  }

  /**
   * Stacks, top to bottom, an optional logo bar, the source scaled to screen width, an optional
   * spacer, and the QR section, then draws a shadow strip at the top of the part below the image.
   * Example with width 1080: the bar is round(77.76) = 78 px and a 1000x2000 source scales by 1.08
   * to 1080x2160.
   */
  private Bitmap composeShareImage(Bitmap bitmap) {
    final int width = DeviceUtils.getScreenWidth();
    //生成Banner图
    Matrix matrix = new Matrix();
    float scale = width / (float) bitmap.getWidth();
    matrix.postScale(scale, scale);
    Bitmap scaledBitmap = scaleBitmap(bitmap, scale, true);
    @ColorInt
    final int finalTitleBarColor = this.titleBarColor;
    float logoLeft = 0;
    float logoTop = 0;
    int height1 = 0;
    Bitmap logoBitmap = null;
    if (showTopBar) {
      //Top logo
      height1 = Math.round(0.072f * width);
      Bitmap workBitmap =
          BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), topLogoRes);
      // height1 / 4 is integer division, so the logo fills half the bar minus rounding. With
      // height1 78: 78/4 = 19, so the logo height becomes 78 - 38 = 40 px.
      float scale1 = (height1 - height1 / 4 * 2.0f) / workBitmap.getHeight();
      logoBitmap = scaleBitmap(workBitmap, scale1, false);
      logoLeft = (width - logoBitmap.getWidth()) / 2.0f;
      logoTop = (height1 - logoBitmap.getHeight()) / 2.0f;
    }
    //生成底部二维码图
    Bitmap bottomBitmap = null;
    int spaceBarHeight = 0;
    if (showQrCode) {
      Map<EncodeHintType, Object> hintMap;
      // Maps the configured level to an error correction hint: 2 medium, 3 quartile, 4 low, and
      // anything else high.
      switch (ShareConfig.qrcodeLevel.get().intValue()) {
        case 2:
          hintMap = QrCodeUtil.mediumCorrectionHints;
          break;
        case 3:
          hintMap = QrCodeUtil.quartileCorrectionHints;
          break;
        case 4:
          hintMap = QrCodeUtil.lowCorrectionHints;
          break;
        default:
          hintMap = QrCodeUtil.highCorrectionHints;
          break;
      }
      final Bitmap qrCodeBitmap = QrCodeUtil.createQrCodeWithLogoAndHints(url,
          QRCodeShareDialogBuilder.this.logoBitmap, hintMap);
      final Bitmap share;
      if (style == 1) {
        share = composeCardImage(qrCodeBitmap);
      } else {
        share = composeLongPressImage(qrCodeBitmap);
      }
      bottomBitmap = share;
      if (showSpacing) spaceBarHeight = ScreenUtils.dpToPx(10f);
    }

    // The bar height counts only when showTopBar is set, the spacer only when showQrCode and
    // showSpacing are both on, and the QR section only when it was built.
    final int finalHeight = (showTopBar ? height1 : 0) + scaledBitmap.getHeight() +
        spaceBarHeight + (bottomBitmap != null ? bottomBitmap.getHeight() : 0);

    // RGB_565 has no alpha channel, so every pixel must be painted; the full background fill that
    // follows does that.
    Bitmap b = Bitmap.createBitmap(width, finalHeight, Bitmap.Config.RGB_565);
    Canvas c = new Canvas(b);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    //绘制背景色
    paint.setColor(backgroundColor);
    c.drawRect(0, 0, width, finalHeight, paint);
    //绘制Banner
    if (showTopBar && logoBitmap != null) {
      paint.setColor(finalTitleBarColor);
      c.drawRect(0, 0, width, height1, paint);
      c.drawBitmap(logoBitmap, logoLeft, logoTop, paint);
      // This translation is never undone, so the scaled image is drawn directly below the bar
      // later on.
      c.translate(0, height1);
    }
    // The canvas moves past the image first so the spacer, QR section and shadow can be drawn at
    // local y = 0; translatedHeight records the distance for the step back.
    c.translate(0, scaledBitmap.getHeight());
    // 不含顶部栏的高度，最后只回退到顶部栏下方
    int translatedHeight = scaledBitmap.getHeight();

    if (spaceBarHeight != 0) {
      paint.setColor(qrcodeBgColor);
      c.drawRect(0, 0, width, spaceBarHeight, paint);
      c.translate(0, spaceBarHeight);
      translatedHeight += spaceBarHeight;
    }
    if (bottomBitmap != null) c.drawBitmap(bottomBitmap, 0, 0, paint);
    // The gradient fades from the shadow colour to transparent over 8 dp, starting at the image's
    // lower edge and running over the top of the spacer or QR section.
    if (showShadow) {
      int shadowHeight = ScreenUtils.dpToPx(8f);
      paint.setShader(
          (new LinearGradient(0, 0, 0, shadowHeight, imageShadowColor, SkinManager.getCurrentTheme().getColor(R.color.transparent), Shader.TileMode.CLAMP)));
      c.drawRect(new RectF(0, 0, width, shadowHeight), paint);
      paint.setShader(null);
    }
    // Returns to just below the bar and draws the scaled image last; none of the earlier drawing
    // overlaps its area.
    c.translate(0, -translatedHeight);
    c.drawBitmap(scaledBitmap, 0, 0, paint);

    return b;
  }

  /**
   * Card layout sized from the screen's short side. With 1080: height 475, margin 86, QR 291 px at
   * x = 1080 - 377 = 703 and y = (475 - 291) / 2 = 92, with title and subtitle on the left around
   * the vertical middle.
   */
  private Bitmap composeCardImage(Bitmap bitmap) {
    int width = DeviceUtils.getScreenShortSide();
    int height = (int) (width * 0.44);
    int margin = (int) (width * 0.08);
    Bitmap bg1 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), bgStyleRes);
    // The style background is scaled to the card height with its aspect ratio kept; it is drawn
    // from the left edge and may be narrower or wider than the card.
    bg1 = scaleBitmap(bg1, height / (float) bg1.getHeight(), false);

    Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    Canvas c = new Canvas(b);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    //绘制背景色
    paint.setColor(backgroundColor);
    c.drawRect(0, 0, width, height, paint);
    c.drawBitmap(bg1, 0, 0, paint);
    //绘制文字
    int titleColor =
        AppContextHolder.getContext().getResources().getColor(R.color.qrcode_main_text);
    float titleTextSize = width * 0.05f;
    final String title1 = title;
    String title2 = subtitle;
    paint.setAntiAlias(true);
    paint.setColor(titleColor);
    paint.setTextSize(titleTextSize);
    paint.setFakeBoldText(true);
    // height / 2 is integer division. The title baseline sits 0.2 text sizes above the middle and
    // the subtitle one text size plus 0.1 below it; with size 54 that is 226.2 and 296.4.
    c.drawText(title1, margin, height / 2 - titleTextSize * 0.2f, paint);
    c.drawText(title2, margin, height / 2 + titleTextSize + titleTextSize * 0.1f, paint);
    paint.setFakeBoldText(false);
    //画二维码
    int qrCodeWidth = (int) (width * 0.27);
    // The scale is based on the QR bitmap's height alone, so a non-square input would not end up
    // exactly qrCodeWidth wide.
    float scale = (float) qrCodeWidth / bitmap.getHeight();
    float qrCodeX = width - (margin + qrCodeWidth);
    float qrCodeY = (height - qrCodeWidth) / 2;
    Bitmap qrBitmap = scaleBitmap(bitmap, scale, false);
    Logger3.log("qrcode", "scale:" + scale + " qrCodeX:" + qrCodeX + " qrCodeY:" + qrCodeY);
    int shadowHeight = ScreenUtils.dpToPx(4f);
    // A white rectangle with a shadow layer is drawn under the QR code, and the shadow is cleared
    // before the QR itself so only the frame casts the glow.
    paint.setColor(Color.WHITE);
    paint.setShadowLayer(shadowHeight, 0, 0, qrcodeShadowColor);
    c.drawRect(new RectF(qrCodeX, qrCodeY, qrCodeX + qrBitmap.getWidth(),
        qrCodeY + qrBitmap.getHeight()), paint);
    paint.clearShadowLayer();
    c.drawBitmap(qrBitmap, qrCodeX, qrCodeY, paint);

    return b;
  }

  /**
   * Long-press layout: an inset panel with the QR code on the right, the long-press hint under it,
   * and the title, curved subtitle, slogan and arrow to its left. With short side 1080: height
   * 648, marginTop 66, margin 27, panel 1026x516, QR 318 px at x = 1026 - 369 = 657.
   */
  private Bitmap composeLongPressImage(Bitmap bitmap) {
    int width = DeviceUtils.getScreenShortSide();
    int height = (int) (width * 0.6);
    int marginTop = (int) (width * 0.062);
    int margin = (int) (width * 0.025);
    int ww = width - margin * 2;
    int hh = height - marginTop * 2;
    int qrCodeBgColor = this.qrcodeBgColor;

    int qrCodeRawSize = (int) (ww * 0.31);
    int sideMargin = (int) (ww * 0.05);
    Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    Canvas c = new Canvas(b);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    //绘制背景色
    paint.setColor(backgroundColor);
    c.drawRect(0, 0, width, height + marginTop * 2, paint);
    // From here, coordinates are relative to the inset panel, not the bitmap.
    c.translate(margin, marginTop);
    //绘制背景
    paint.setColor(qrCodeBgColor);
    c.drawRect(0, 0, ww, hh, paint);
    final String longPressText = QRCodeShareDialogBuilder.this.longPressText;
    final float longClickTextSize = ww * 0.04f;
    final float longClickSpacing = longClickTextSize / 3f;
    // The int cast happens before the division, so the result is whole. With hh 516, QR 318, text
    // 41.04 and spacing 13.68: (int) 143.28 = 143, and 143 / 2 = 71, which vertically centres the
    // QR plus hint block.
    final float longClickTextY =
        ((int) (hh - qrCodeRawSize - longClickTextSize - longClickSpacing)) / 2; // 长按二维码的开始位置
    final float sourceX = sideMargin;
    float scale = qrCodeRawSize / (float) bitmap.getHeight();
    float qrCodeX = ww - (sourceX + qrCodeRawSize);
    float qrCodeY = longClickTextY;
    Bitmap workBitmap = scaleBitmap(bitmap, scale, false);
    paint.setColor(Color.WHITE);
    paint.setShadowLayer(ScreenUtils.dpToPx(4f), 0, 0, qrcodeShadowColor);
    c.drawRect(new RectF(qrCodeX, qrCodeY, qrCodeX + workBitmap.getWidth(),
        qrCodeY + workBitmap.getHeight()), paint);
    paint.clearShadowLayer();
    c.drawBitmap(workBitmap, qrCodeX, qrCodeY, paint);
    paint.setColor(AppContextHolder.getContext().getResources().getColor(R.color.qrcode_longclick_text));
    paint.setTextSize(longClickTextSize);
    paint.setAntiAlias(true);
    paint.setTypeface(Typeface.DEFAULT);
    paint.setTextAlign(Paint.Align.CENTER);
    // With center alignment, x is the QR's horizontal middle; the baseline is one spacing plus one
    // text size below the QR's bottom.
    c.drawText(longPressText, qrCodeX + qrCodeRawSize / 2,
        longClickTextY + qrCodeRawSize + longClickSpacing + longClickTextSize,
        paint);

    //绘制箭头
    Bitmap arrow1 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), arrowRes);
    float arrowWidth = ww * 0.1f;
    arrow1 = scaleBitmap(arrow1, arrowWidth / arrow1.getWidth(), false);
    // The arrow sits a 1.6% gap to the left of the QR. With ww 1026: 657 - 16 - 102.6 = 538.4, and
    // this is the right limit for the title area.
    float arrowLeft = qrCodeX - Math.round(0.016f * ww) - arrowWidth;
    //绘制标题
    int titleColor =
        AppContextHolder.getContext().getResources().getColor(R.color.qrcode_main_text);
    float titleTextSize = ww * 0.047f;
    final String source = title;
    paint.setColor(titleColor);
    paint.setTextSize(titleTextSize);
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setAntiAlias(true);
    float textWidth = paint.measureText(source);
    String et = "";
    // A title narrow enough to fit within arrowLeft minus two side margins gets a space between
    // each character. If the spaced version is wider than arrowLeft minus one margin, the plain
    // title is used instead.
    if (textWidth < arrowLeft - sideMargin * 2) {
      for (int i = 0; i < source.length(); i++) {
        et += source.charAt(i);
        if (i == source.length() - 1) {
          break;
        }
        et += " ";
      }
      float ettw = paint.measureText(et);
      if (ettw > arrowLeft - sideMargin) {
        et = ""; //放弃
      }
    }
    if (!TextUtils.isEmpty(et)) {
      textWidth = paint.measureText(et);
    } else {
      et = source;
    }
    float titleTextX;
    // With more than two margins of free room the title is centred in [0, arrowLeft]; otherwise it
    // is centred in [sideMargin, arrowLeft]. Example: arrowLeft 538.4 and textWidth 300 give
    // 119.2.
    if (arrowLeft - textWidth > sideMargin * 2) {
      titleTextX = (arrowLeft - textWidth) / 2;
    } else {
      titleTextX = sideMargin + (arrowLeft - sideMargin - textWidth) / 2;
    }

    // The baseline sits at about a quarter of the panel height plus one text line; the arc text,
    // slogan and arrow are all placed from this.
    float titleY = hh * 0.256f + titleTextSize;
    paint.setFakeBoldText(true);
    c.drawText(et, titleTextX, titleY, paint);
    paint.setFakeBoldText(false);
    //绘制弧度size
    String arcTextSource = subtitle;
    paint.setColor(qrcodeArcTextColor);
    paint.setTextSize(longClickTextSize);
    // The arc box is 1.2 times the subtitle width, so the text has room along the curve. It is
    // centred under the title when the title is wider, and left aligned with it otherwise.
    float arcTextWidth = paint.measureText(arcTextSource);
    arcTextWidth = arcTextWidth * 1.2f;
    Path arcPath = new Path();
    float arcL = titleTextX + (textWidth > arcTextWidth ? (textWidth - arcTextWidth) / 2 : 0);
    float arcT = titleY + 2.5f * titleTextSize;
    float arcR = arcL + arcTextWidth;
    float arcB = arcT + arcTextWidth * 0.4f;
    RectF arcBounds = new RectF(arcL, arcT, arcR, arcB);
    // Starts at 215 degrees and sweeps 180 across the upper half of the flat oval, which is the
    // path the subtitle follows.
    arcPath.addArc(arcBounds, 215f, 180.0f);
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setTypeface(Typeface.DEFAULT);
    float arrowLeft1 = arcBounds.left;
    float arrowTop1 = arcBounds.top + 10;
    float arrowRight1 = arrowLeft1 + arcBounds.width() * 0.9f;
    // The slogan box is the arc box shifted down 10 px and shrunk to 90%; only its left, top and
    // width are used afterwards.
    float arrowBottom1 = arrowTop1 + arcBounds.height() * 0.9f;
    RectF arrowBounds1 = new RectF(arrowLeft1, arrowTop1, arrowRight1, arrowBottom1);
    float arrowWidth2 = arrowBounds1.width();
    paint.setTextAlign(Paint.Align.LEFT);
    Bitmap slogan = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), sloganRes);
    slogan = scaleBitmap(slogan, arrowWidth2 / slogan.getWidth(), false);
    // arrowHeight2, sloganL and sloganT serve only as the pivot for the small rotation of the arc
    // text.
    float arrowHeight2 = slogan.getWidth() * 1.33f;
    float sloganL = arrowBounds1.left + 0.6f * slogan.getWidth();
    float sloganT = arrowBounds1.top + arrowHeight2;
    // Each shift and rotation is undone in reverse order, so the arrow drawn after them uses panel
    // coordinates again.
    c.translate((int) longClickTextSize, 0);
    c.rotate(-5.0f, sloganL, sloganT);
    c.drawTextOnPath(arcTextSource, arcPath, 0.0f, -5.0f, paint);
    c.rotate(5.0f, sloganL, sloganT);
    c.translate(-(int) longClickTextSize, 0);
    //画slogan
    c.translate((int) longClickTextSize, 0);
    c.drawBitmap(slogan, arrowBounds1.left, arrowBounds1.top, paint);
    c.translate(-(int) longClickTextSize, 0);

    // The arrow top is 0.2 text sizes above the title baseline, roughly level with the title.
    c.drawBitmap(arrow1, arrowLeft, titleY - titleTextSize * 0.2f, paint);

    return b;
  }

  /**
   * On any failure the source is returned unscaled, so callers must not assume the result has the
   * requested size.
   */
  private Bitmap scaleBitmap(Bitmap src, float scale, boolean filter) {
    try {
      Matrix matrix = new Matrix();
      int w = src.getWidth();
      int h = src.getHeight();
      matrix.postScale(scale, scale);
      return Bitmap.createBitmap(src, 0, 0, w, h, matrix, filter);
    } catch (Throwable thr) {
      thr.printStackTrace();
    }
    return src;
  }

  /**
   * On Lollipop and later the window's status bar colour is read; on older versions, the
   * background colour of the fake status bar view. A value of 0 counts as unset, and any error or
   * unset value falls back to the skin's title bar colour.
   */
  private int getStatusBarColor2() {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        int color = activity.getWindow().getStatusBarColor();
        if (color != 0) return color;
      } else {
        View view =
            ((ViewGroup) activity.getWindow().getDecorView()).findViewById(R.id.statusbarutil_fake_status_bar_view);
        if (view != null && view.getBackground() instanceof ColorDrawable) {
          int color = ((ColorDrawable) view.getBackground()).getColor();
          if (color != 0) return color;
        }
      }
    } catch (Throwable thr) {
      thr.printStackTrace();
    }
    // default
    return SkinManager.getCurrentTheme().getColor(R.color.title_bar_bg);
  }

  /**
   * Returns null when the activity is gone, in which case no progress dialog is shown.
   */
  private ShareProgressTask createProgressTask() {
    if (activity == null || activity.isFinishing()) return null;
    ShareProgressTask progressTask = new ShareProgressTask(activity);
    AppUtil2.post(progressTask);
    return progressTask;
  }

  private void hideProgress(ShareProgressTask progressTask) {
    AppUtil2.post(progressTask);
  }

  public interface BitmapSupplier {

    @WorkerThread
    Bitmap supply();
  }

  public interface ShareHandle {

    void perform();

    Bitmap getPreviewBitmap();
  }

  /**
   * A toggle: the first run creates and shows the dialog, and later runs dismiss it if it is still
   * showing. It does nothing when the context is not an Activity or is finishing.
   */
  private static final class ShareProgressTask implements Runnable {

    private final Context context;
    private ProgressDialog progressDialog;

    public ShareProgressTask(Context context) {
      this.context = context;
    }

    @Override
    public void run() {
      if (context == null || !Activity.class.isAssignableFrom(context.getClass())) return;
      Activity activity = (Activity) context;
      if (activity.isFinishing()) return;
      // 首次运行显示进度框，再次运行时关闭
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("图片生成中......");
        DialogUtils.showDialogSafely(activity, progressDialog);
      } else if (progressDialog.isShowing()) {
        DialogUtils.dismissDialogSafely(activity, (DialogInterface) progressDialog);
      }
    }
  }

  /**
   * A vertical ScrollView holding a FrameLayout with one image view inset by 20 dp on each side,
   * so a tall preview can be scrolled inside the dialog.
   */
  static final class HorizontalScrollImageView extends ScrollView {

    private final String tag = HorizontalScrollImageView.class.getSimpleName();
    private final int imageMargin = ScreenUtils.dpToPx(20f);
    private InnerImageView imageView;

    public HorizontalScrollImageView(Context context) {
      super(context);
      setupLayout(context);
    }

    private void setupLayout(Context context) {
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
      this.setLayoutParams(params);
      this.setBackgroundColor(Color.TRANSPARENT);
      this.setVerticalScrollBarEnabled(false);
      FrameLayout layout = new FrameLayout(context);
      this.addView(layout, params);
      layout.setBackgroundColor(Color.TRANSPARENT);
      imageView = new InnerImageView(context);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setBackgroundColor(Color.TRANSPARENT);
      FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-1, -1);
      params2.topMargin = imageMargin;
      params2.bottomMargin = imageMargin;
      params2.leftMargin = imageMargin;
      params2.rightMargin = imageMargin;
      params2.gravity = Gravity.CENTER_HORIZONTAL;
      layout.addView(imageView, params2);
    }

    public ImageView getImageView() {
      return imageView;
    }

    class InnerImageView extends AppCompatImageView {

      /**
       * Width cap for tall images: two thirds of the screen's short side, for example 720 px on a
       * 1080 px side.
       */
      private final int maxWidth = DeviceUtils.getScreenShortSide() * 2 / 3;

      public InnerImageView(Context context) {
        super(context);
      }

      /**
       * Only a drawable taller than wide, inside a box relatively wider than the drawable, is
       * resized: width becomes min(box width, maxWidth) and height follows the aspect ratio.
       * Otherwise the full spec sizes are used. Example: drawable 1080x3000 in 1000x1500 with cap
       * 720 gives ratio 0.667 and 720x2000, which the ScrollView then scrolls.
       */
      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          return;
        }
        int maxWidth = this.maxWidth;
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        float drawWidth = drawable.getIntrinsicWidth();
        float drawHeight = drawable.getIntrinsicHeight();
        float drawScale = drawWidth / drawHeight;
        Logger2.log(tag, " width:" + width + " height:" + height + " drawWidth:" + drawWidth
            + " drawHeight:" + drawHeight + " drawScale:" + drawScale);
        boolean scale = (drawScale < 1);
        if (scale) {
          if ((float) width / (float) height > drawScale) {
            float ratio = Math.min(width, maxWidth) / drawWidth;
            width = (int) Math.ceil(drawWidth * ratio);
            height = (int) Math.ceil(drawHeight * ratio);
          }
        }
        setMeasuredDimension(width, height);
      }
    }
  }
}
