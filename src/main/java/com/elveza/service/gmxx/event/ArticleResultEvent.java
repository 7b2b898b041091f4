package com.elveza.service.gmxx.event;

import com.elveza.android.network.connect.ResultPoster;

/**
 * 股民学校请求（907 菜单等）的结果事件，由 GmxxManager 发出。
 */
public class ArticleResultEvent extends ResultPoster {
}
