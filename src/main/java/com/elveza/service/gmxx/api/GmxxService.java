package com.elveza.service.gmxx.api;

import c.b_2;

import c.b.f;
import c.b.s;
import c.b.u;

import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;

import java.util.Map;

/**
 * Package-private, so only code in this package, such as GmxxApi, can use it.
 */
interface GmxxService {

  /**
   * The file name follows {host} with no separator. Whatever fills {host} must therefore supply
   * any trailing slash.
   */
  @f(a = "{host}Menu.aspx")
  b_2<GmxxMenu> requestMenu(@s(a = "host", b = true) String host,
                            @u Map<String, Object> param);


  @f(a = "{host}ArticleList.aspx")
  b_2<GmxxArticleList> requestArticleList(@s(a = "host", b = true) String host,
                                          @u Map<String, Object> param);

  @f(a = "{host}ArticleContent.aspx")
  b_2<GmxxArticle> requestArticle(@s(a = "host", b = true) String host,
                                  @u Map<String, Object> param);
}
