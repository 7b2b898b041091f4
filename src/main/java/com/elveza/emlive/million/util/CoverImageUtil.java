package com.elveza.emlive.million.util;

import android.text.TextUtils;
import android.view.View;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 整幅封面: 图片完整显示在视图中 (不裁剪); 本地文件路径与网络地址都可
 */
public class CoverImageUtil {

    public static void showCover(SimpleDraweeView view, String urlOrPath) {
        if (view == null || TextUtils.isEmpty(urlOrPath)) {
            return;
        }
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        if (urlOrPath.startsWith(File.separator)) {
            view.setImageURI(UriUtil.getUriForFile(new File(urlOrPath)));
        } else {
            view.setImageURI(urlOrPath);
        }
        view.setVisibility(View.VISIBLE);
    }
}
