/*
 * After a post has been parsed normally, re-parses its gbExtend payload into a class chosen by the
 * post's type code. The factory takes the next adapter Gson would use and wraps it in
 * GbPostTypeAdapter. That adapter's onConvert then replaces gbExtend with the converted object.
 */
package com.elveza.service.guba;

import com.elveza.android.gubainfo.network.bean.GbExtendCFH;
import com.elveza.android.gubainfo.network.bean.GbExtendRedPacket;
import com.elveza.android.gubainfo.network.bean.PostBaseArticle;
import com.elveza.service.guba.bean.GbVote;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class GbPostItemsTypeAdapterFactory implements TypeAdapterFactory {

  @SuppressWarnings("unchecked")
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

    try {
      // Passing this to getDelegateAdapter skips this factory, so the wrapper never wraps itself.
      // Returning null tells Gson to try its other factories.
      return (TypeAdapter<T>) new GbPostTypeAdapter(gson, (TypeAdapter<PostBaseArticle>) gson.getDelegateAdapter(
          this, type));
    } catch (Exception ee) {
      ee.printStackTrace();
      return null;
    }
  }

  public static class GbPostTypeAdapter extends ConvertObjectTypeAdapter<PostBaseArticle> {

    GbPostTypeAdapter(Gson gson, TypeAdapter<PostBaseArticle> delegate) {
      super(gson, delegate);
    }

    @Override
    protected void onConvert(PostBaseArticle result) {
      Class clazz = getClazz(result);
      result.setGbExtend(convert(result.getGbExtend(), clazz));
    }

    // 根据帖子类型选择扩展数据对应的类
    private static Class getClazz(PostBaseArticle article) {
      // Switching on a null String throws NullPointerException, so the post type must be set. For
      // example, "37" gives GbExtendRedPacket, while "0" or any unlisted code gives Object.class,
      // which Gson rebuilds as maps and lists.
      switch (article.getPost_type()) {
        case "20":
        case "55":
          return GbExtendCFH.class;

        case "37":
          return GbExtendRedPacket.class;

        case "38":
          return GbVote.class;

        case "0":
          return Object.class;
        default:
          return Object.class;
      }
    }
  }


}
